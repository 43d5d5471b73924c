/*
 * Checks FollowRecordController's playback of the follow video beside a recording. The test hands
 * the controller its own QMExoWrapperMediaPlayer through the MediaProcessorSdk callback, then
 * moves the controller through resume, recording status changes and player info. Nothing plays
 * until the player reports info 3, which turns on the follow renderer and starts playback at
 * position 0; status 2 pauses both the controller's playback and the player. The info reports
 * reach the test's callback as "info" plus the code.
 */
package com.baidu.ugc.record.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.baidu.ugc.MediaProcessorSdk;
import com.baidu.ugc.editvideo.player.IPlayer;
import com.baidu.ugc.editvideo.record.source.multimedia.exoplayer.QMExoWrapperMediaPlayer;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FollowRecordControllerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // The callback is set on the getInstance object, so it is cleared to keep this test's
        // player out of later tests.
        MediaProcessorSdk.getInstance().setMediaProcessorSdkCallBack(null);
    }

    @Test
    public void followVideoStartsFromTheTopWithTheFirstFrameAndPausesWithTheRecording() throws Exception {
        final QMExoWrapperMediaPlayer player = new QMExoWrapperMediaPlayer();
        MediaProcessorSdk.getInstance().setMediaProcessorSdkCallBack(new MediaProcessorSdk.MediaProcessorSdkCallBack() {
            public Gson getGson() { return null; }
            // Returning the test's own player lets the test feed onInfo with it and read isPlaying
            // from it afterwards.
            public IPlayer getExoPlayer() { return player; }
        });
        // newFile makes an empty file; only its path reaches the controller.
        File video = tmp.newFile("follow.mp4");
        VideoFollowData data = new VideoFollowData();
        data.setFollowType(VideoFollowData.FOLLOW_TYPE_BIG_SMALL);
        data.setFollowRecordVideoPath(video.getAbsolutePath());
        // The small-window size of 270x480 is set on the follow data before the controller is
        // built.
        data.mPreviewSmallWindowWidth = 270;
        data.mPreviewSmallWindowHeight = 480;
        final List<String> infos = new ArrayList<>();
        FollowRecordController controller = new FollowRecordController(new FollowRecordController.FollowRecordCallBack() {
            public void onFollowPlayerComplete() { }
            public void onFollowPlayerInfo(IPlayer p, int what, int extra) { infos.add("info" + what); }
            // A record duration of 0, so the follow video has no recorded time to catch up with.
            public long getRecordDuration() { return 0; }
            public View getRecordPreview() { return null; }
        }, data);
        // Runs whatever the constructor posted to the main looper before the controller is
        // resumed.
        shadowOf(Looper.getMainLooper()).idle();

        controller.resume();
        // Status 1 alone does not start playback; it waits for the first-frame report below.
        controller.onStatusChanged(1);
        // Until the follow video shows its first frame the renderer is off and nothing plays.
        assertFalse(controller.isFollowVideoPlaying());

        // The test calls onInfo directly with code 3. The controller enables the renderer, plays
        // from position 0 and forwards the report, which is logged as "info3".
        controller.onInfo(player, 3, 0);
        assertTrue(controller.isFollowVideoPlaying());
        assertTrue(controller.getFollowVideoRenderer().isEnable());
        assertEquals(0, controller.getFollowVideoPosition());
        assertEquals("[info3]", infos.toString());

        // Status 2 stops the controller's playback and pauses the player itself.
        controller.onStatusChanged(2);
        assertFalse(controller.isFollowVideoPlaying());
        assertFalse(player.isPlaying());
    }
}
