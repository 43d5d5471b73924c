/*
 * Runs a muxing job through RemoteMuxerCallback against the real RemoteMuxerVideoService inside
 * the test process. setUp registers the service's binder under its component name, so the
 * callback's bindService reaches it. clip writes a file of zero bytes and registers its video
 * metadata with the media retriever shadow. mux starts the job and drives the main looper until
 * the success path or the error lands in results, then releases the callback.
 */
package com.baidu.ugc.post.remoteproccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.baidu.ugc.Application;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.report.ErrorCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A muxing job as the publish screen starts it: RemoteMuxerCallback binds the muxing service,
 * hands it the job, and the service's answer reaches the screen's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteMuxerCallbackTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Synchronized because the callback adds to this list while the test's polling loop reads it.
     */
    private final List<Object> results = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Application.init(app);
        UgcSdk.getInstance().setStartData(new UgcSdk.StartData());
        // Robolectric hands out this binder for any bindService call naming the service's
        // component, so the callback binds the same service instance set up here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemoteMuxerVideoService.class),
                Robolectric.setupService(RemoteMuxerVideoService.class).onBind(new Intent()));
    }

    /**
     * The file holds the given number of zero bytes, and the retriever shadow reports rotation 0
     * and a 720x1280 frame for its path, so the muxer reads its size without decoding anything.
     */
    private MultiMediaData clip(String name, int bytes) throws Exception {
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        MultiMediaData data = new MultiMediaData();
        data.type = 1;
        data.path = file.getPath();
        return data;
    }

    private void mux(VideoMuxerData data) throws Exception {
        RemoteMuxerCallback muxer = new RemoteMuxerCallback();
        // Either callback ends the wait in mux: a success adds the output path, a failure adds the
        // ErrorCallback, so the first result tells which happened.
        muxer.setUploadCallback(new RemoteMuxerCallback.UploadCallback() {
            @Override
            public void onSuccess(String path) {
                results.add(path);
            }

            @Override
            public void onFailure(ErrorCallback error) {
                results.add(error);
            }
        });
        muxer.startMuxer(data);
        // At most 1000 rounds of a main-looper idle and a 10 ms sleep, about 10 s, stopping at the
        // first result.
        for (int i = 0; i < 1000 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The callback is released after the result, and the looper is idled so the work queued by
        // the release runs before the test checks the files.
        muxer.release();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void singleClipIsWrittenToTheOutputPath() throws Exception {
        VideoMuxerData data = new VideoMuxerData();
        ArrayList<MultiMediaData> media = new ArrayList<>();
        media.add(clip("clip.mp4", 120 * 1024));
        data.setPhotoDataList(media);
        File out = new File(tmp.getRoot(), "muxed.mp4");
        data.setVideoOutPath(out.getPath());

        mux(data);

        // A failure would put an ErrorCallback first, which fails this equality and shows the
        // error in the message.
        assertEquals(out.getPath(), results.get(0));
        // A single clip of 120 * 1024 = 122880 bytes gives an output of the same length.
        assertEquals(120 * 1024, out.length());
    }

    @Test
    public void severalMediaAreComposedIntoTheOutputPath() throws Exception {
        VideoMuxerData data = new VideoMuxerData();
        ArrayList<MultiMediaData> media = new ArrayList<>();
        media.add(clip("a.mp4", 1024));
        media.add(clip("b.mp4", 1024));
        data.setPhotoDataList(media);
        File out = new File(tmp.getRoot(), "composed.mp4");
        data.setVideoOutPath(out.getPath());

        mux(data);

        // With two clips only the reported path and the file's existence are checked, not its
        // length.
        assertEquals(out.getPath(), results.get(0));
        assertTrue(out.isFile());
    }
}
