/*
 * Checks the sticker demo page. An intent carries one sticker's VideoInfo as JSON, the page is
 * built through setup, and tests press its record and back controls, then read the result code or
 * finishing state. Each controller is paused, stopped and destroyed at the end, so every page goes
 * through its whole lifecycle before the next one is built.
 */
package com.baidu.ugc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.record.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import common.ShownControls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sticker demo page plays the sticker's sample video and hands RESULT_OK back when the user
 * chooses to shoot with the sticker; a sticker without a video closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerVideoPlayActivityTest {

    /**
     * The page gets the sticker from the "video_info" extra as VideoInfo JSON. The id and name are
     * fixed, and only the video URL varies between tests.
     */
    private static Intent intentFor(String videoUrl) {
        DuStickerItem.VideoInfo info = new DuStickerItem.VideoInfo();
        info.setStickerId("s1");
        info.setName("cat");
        info.setVideoUrl(videoUrl);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerVideoPlayActivity.class);
        intent.putExtra("video_info", info.toJson());
        return intent;
    }

    @Test
    public void playsTheDemoAndShootReturnsOk() {
        ActivityController<StickerVideoPlayActivity> controller = Robolectric.buildActivity(
                StickerVideoPlayActivity.class, intentFor("file:///sdcard/demo.mp4")).setup();
        StickerVideoPlayActivity page = controller.get();
        // Idling runs the work the page posted during start-up, after which the play icon is
        // hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(ViewIds.play_iv).getVisibility());

        page.findViewById(ViewIds.record_tv).performClick();
        // Record hands RESULT_OK back to the caller and finishes the page.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void backLeavesWithoutResultAndMissingVideoCloses() {
        ActivityController<StickerVideoPlayActivity> controller = Robolectric.buildActivity(
                StickerVideoPlayActivity.class, intentFor("file:///sdcard/demo.mp4")).setup();
        controller.get().findViewById(ViewIds.image_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        controller.pause().stop().destroy();

        ActivityController<StickerVideoPlayActivity> empty = Robolectric.buildActivity(
                StickerVideoPlayActivity.class, intentFor("")).setup();
        // With an empty video URL the page finishes during setup, before any click.
        assertTrue(empty.get().isFinishing());
        empty.pause().stop().destroy();
    }

    /** At 360x640 and 360x780 dp no system action bar lies over the full-screen page: the back button shows and a touch at its centre leaves. */
    @Test
    public void backTakesATouchAtItsCentre() {
        for (String size : new String[] {"w360dp-h640dp", "w360dp-h780dp"}) {
            // setQualifiers changes the configuration for the next activity built, so each pass
            // lays the page out at its own screen size.
            RuntimeEnvironment.setQualifiers(size);
            ActivityController<StickerVideoPlayActivity> controller = Robolectric.buildActivity(
                    StickerVideoPlayActivity.class, intentFor("http://127.0.0.1:9/demo.mp4")).setup();
            View back = controller.get().findViewById(ViewIds.image_back);
            ShownControls.assertShown(back);
            ShownControls.press(back, 0);
            // The size string is the failure message, naming the screen size whose back button
            // missed the touch.
            assertTrue(size, controller.get().isFinishing());
            controller.pause().stop().destroy();
        }
    }
}
