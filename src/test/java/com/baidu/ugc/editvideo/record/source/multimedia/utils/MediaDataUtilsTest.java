/*
 * Checks two MediaDataUtils helpers: fillMediaInfo, which copies a video's metadata into a
 * MultiMediaData, and indexOfSegment, which maps a time to the segment that contains it. Metadata
 * for the empty temporary file is supplied through ShadowMediaMetadataRetriever, keyed by the
 * file's path.
 */
package com.baidu.ugc.editvideo.record.source.multimedia.utils;

import static org.junit.Assert.assertEquals;

import android.media.MediaMetadataRetriever;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.ugc.editvideo.data.MultiMediaData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaDataUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static MediaSegment segment(long start, long end) {
        MediaSegment s = new MediaSegment();
        s.start = start;
        s.end = end;
        return s;
    }

    @Test
    public void fillMediaInfoReadsTheVideosLengthSizeAndAngle() throws Exception {
        String path = tmp.newFile("v.mp4").getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4200");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        MultiMediaData md = new MultiMediaData();
        md.path = path;
        md.type = 1;
        MediaDataUtils.fillMediaInfo(md);
        assertEquals(4200, md.originalDuration);
        assertEquals(720, md.width);
        assertEquals(1280, md.height);
        // Rotation 90 lands in angle, while width and height keep the stored values 720 and 1280
        // without swapping them.
        assertEquals(90, md.angle);
        // fillMediaInfo does not set the trim end from the duration, so end stays at 0.
        assertEquals(0, md.end);
    }

    @Test
    public void segmentBoundsBelongToTheNextSegmentExceptTheLastEnd() {
        // A time on a shared boundary belongs to the later segment: 1000 gives index 1, not 0.
        assertEquals(1, MediaDataUtils.indexOfSegment(Arrays.asList(segment(0, 1000), segment(1000, 2000)), 1000));
        // The last segment's end counts as inside it: 2000 still maps to index 1.
        assertEquals(1, MediaDataUtils.indexOfSegment(Arrays.asList(segment(0, 1000), segment(1000, 2000)), 2000));
        // A time past the last end, here 1001 after a 0..1000 segment, has no segment, and -1 is
        // returned.
        assertEquals(-1, MediaDataUtils.indexOfSegment(Arrays.asList(segment(0, 1000)), 1001));
    }
}
