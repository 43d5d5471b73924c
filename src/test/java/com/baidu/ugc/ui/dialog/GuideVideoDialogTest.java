/*
 * Checks the cartoon guide dialog with a local file path given as the guide's video URL. setUp
 * writes that path and a description into the start data's cartoon entity. Each test opens the
 * dialog and idles the main looper so that posted work runs. Whether the file exists when the
 * dialog opens decides the branch: if it exists, the video view shows and the guide image is
 * invisible; if not, the retry button shows until the file appears and retry is clicked.
 */
package com.baidu.ugc.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.Application;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.cartoon.CartoonIdResources;
import com.baidu.ugc.ui.activity.BaseActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cartoon guide on the shoot screen: its video plays, "next" goes on, a failed video can be retried. */
@RunWith(RobolectricTestRunner.class)
public class GuideVideoDialogTest {

    /**
     * The dialog is hosted in a BaseActivity, so Robolectric builds this empty subclass as the
     * host.
     */
    public static class Host extends BaseActivity {
    }

    private Host activity;
    private File video;

    @Before
    public void setUp() throws Exception {
        Application.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Host.class).setup().get();
        // The file is only named here, not created; each test decides whether it exists before or
        // after the dialog opens.
        video = new File(activity.getCacheDir(), "guide.mp4");
        // Parsed again before every test, so video_url always points at the current test's cache
        // file.
        UgcSdk.getInstance().getStartData().mCartoonEnity.parseJson(new JSONObject()
                .put("video_url", video.getAbsolutePath())
                .put("desc", "Turn yourself into a cartoon").toString());
    }

    private GuideVideoDialog open() {
        GuideVideoDialog dialog = new GuideVideoDialog(activity);
        dialog.show();
        // Idling the main looper runs what show posted, so visibility reflects the load result
        // before any assertion reads it.
        shadowOf(activity.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void theGuideVideoPlaysAndNextGoesOn() throws Exception {
        // Creating the file before open makes the video path exist, which takes the playing
        // branch.
        assertTrue(video.createNewFile());
        final int[] next = {0};
        GuideVideoDialog dialog = open();
        // next is a one-element array so the lambda can increment it; one click must count exactly
        // once.
        dialog.setOnNextListener(() -> next[0]++);

        assertEquals("Turn yourself into a cartoon",
                ((TextView) dialog.findViewById(CartoonIdResources.explain_tv)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(CartoonIdResources.ugc_guide_video_view).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(CartoonIdResources.guide_iv).getVisibility());

        dialog.findViewById(CartoonIdResources.go_next_tv).performClick();

        assertEquals(1, next[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aVideoThatFailsShowsRetryAndRetryPlaysIt() throws Exception {
        // No file exists yet, so opening takes the failure branch with retry shown.
        GuideVideoDialog dialog = open();
        View retry = dialog.findViewById(CartoonIdResources.play_iv);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(CartoonIdResources.guide_iv).getVisibility());

        // The file is created only now, so it is the retry click, not the first open, that finds
        // it.
        assertTrue(video.createNewFile());
        retry.performClick();
        // Retry posts its work to the main looper as well, so idle again before checking
        // visibility.
        shadowOf(activity.getMainLooper()).idle();

        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(CartoonIdResources.ugc_guide_video_view).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(CartoonIdResources.guide_iv).getVisibility());
    }
}
