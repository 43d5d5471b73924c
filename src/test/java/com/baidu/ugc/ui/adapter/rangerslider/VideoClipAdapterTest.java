/*
 * Checks how VideoClipAdapter maps a position on the thumbnail strip to the clip under it, and to
 * a seek time inside that clip.
 */
package com.baidu.ugc.ui.adapter.rangerslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import com.baidu.ugc.bean.LocalAlbumInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoClipAdapterTest {

    /**
     * Only the trim window is set; its length, end minus start, is the span the clip takes on the
     * strip.
     */
    private static LocalAlbumInfo clip(long start, long end) {
        LocalAlbumInfo info = new LocalAlbumInfo();
        info.startTime = start;
        info.endTime = end;
        return info;
    }

    @Test
    public void timeOnTheStripMapsToItsClipAndTheTimeInsideIt() {
        VideoClipAdapter adapter = new VideoClipAdapter(RuntimeEnvironment.getApplication());
        LocalAlbumInfo first = clip(0, 2000);
        LocalAlbumInfo second = clip(500, 3500);
        // The clips are 2000 and 3000 long, filling the 5000 strip: the first covers 0 to 1999 and
        // the second 2000 to 4999.
        adapter.setLocalAlbumInfoData(Arrays.asList(first, second), 5, 5000);
        // 5 thumbnails plus the header and footer spacers
        assertEquals(7, adapter.getItemCount());

        // The boundaries are half-open: 2000 already belongs to the second clip, and 5000, the
        // strip's end, belongs to no clip.
        assertSame(first, adapter.getCurrentLocalAlbumInfo(1999));
        assertSame(second, adapter.getCurrentLocalAlbumInfo(2000));
        assertNull(adapter.getCurrentLocalAlbumInfo(5000));
        // 2600 on the strip is 600 into the second clip, which is trimmed to start at 500
        assertEquals(1100, adapter.getSeekTime(second, 2600));
    }
}
