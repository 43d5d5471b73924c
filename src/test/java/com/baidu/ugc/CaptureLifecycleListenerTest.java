/*
 * Checks that handing back a draft's cartoon progress through CaptureLifecycleHolder.setThumbPath
 * closes that draft's floating job and makes the draft visible. The test sets up the SDK as the
 * host's init would, makes a hidden draft carrying a cartoon job, and calls setThumbPath. It then
 * polls, idling the main looper each time, until the saved draft turns visible or ten seconds
 * pass. The host's current user is saved and restored, and the draft is deleted, because later
 * tests share both.
 */
package com.baidu.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.minivideo.plugin.capture.report.ReportProvided;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.cartoon.draft.DraftItem;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CaptureLifecycleListenerTest {

    /**
     * The host hands back the cartoon progress of a draft (the capture controller's setThumbPath):
     * the job's floating window is closed in that draft and the draft shows in the draft box.
     */
    @Test
    public void handedBackCartoonProgressClosesTheFloatingJobAndShowsTheDraft() throws Exception {
        com.baidu.ugc.Application.init(RuntimeEnvironment.getApplication());
        // what Capture.init does for the host
        UgcSdk.getInstance().setCacheDir(CachePaths.getCaptureDir().getAbsolutePath());
        UgcSdk.getInstance().init(CaptureProvided.instance(), ReportProvided.getInstance());
        // The host's user is kept so it can be restored at the end, since setUser changes shared
        // state.
        String hostUser = CaptureProvided.instance().getUserId();
        CaptureProvided.instance().setUser("u1");
        // A nanoTime suffix gives a draft name that no earlier run or test has used.
        String name = "cartoon_" + System.nanoTime();
        VideoDraftBean draft = DraftManager.getInstance().createDraft(name, "u1", 0, true);
        // Visibility 0 is the starting state; the handler is expected to change it to 1.
        draft.setVisibility(0);
        CartoonDraft job = new CartoonDraft();
        job.produceStatus = 1;
        draft.setCartoonData(job.toJson());
        DraftManager.getInstance().saveDraftWithMode(draft, true);
        // The draft's folder under the SDK cache dir is created, and the assertion requires that
        // it did not already exist.
        assertTrue(new File(UgcSdk.getInstance().getCacheDir(), "draft" + File.separator + name).mkdirs());

        DraftItem item = new DraftItem();
        item.draftName = name;
        item.uid = "u1";
        CaptureLifecycleHolder.getInstance().setThumbPath(
                new JSONObject().put("cartoonProgressStr", item.toString()).toString());

        VideoDraftBean saved = null;
        // the draft is read on the drafts' io thread and answered on the main thread
        long deadline = System.currentTimeMillis() + 10_000;
        // Work passes between the drafts' io thread and the main looper, so each loop sleeps
        // briefly and then idles the looper before looking up the draft again.
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // findDraftByName is called with the user id "u1", as it stands.
            saved = DraftManager.getInstance().findDraftByName("u1");
        } while ((saved == null || saved.getVisibility() != 1) && System.currentTimeMillis() < deadline);
        assertEquals(name, saved.getDraftName());
        assertEquals(1, saved.getVisibility());
        CartoonDraft closed = new CartoonDraft();
        closed.parseJson(saved.getCartoonData());
        assertTrue(closed.floatWindowClosed);
        // the drafts and the host's user are shared by the tests that follow
        DraftManager.getInstance().deleteDraftEntry(name, true);
        CaptureProvided.instance().setUser(hostUser);
    }
}
