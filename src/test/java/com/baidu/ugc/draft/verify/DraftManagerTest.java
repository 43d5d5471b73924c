/*
 * Runs drafts through the process-wide draft.verify.DraftManager: creating, saving, listing,
 * asynchronous lookup by name and user, changing the user, and deleting either directly or in the
 * background. Each test counts the drafts already present first and asserts relative to that
 * count. queryJson turns the listener-based lookup into a plain return value by polling the main
 * looper.
 */
package com.baidu.ugc.draft.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.utils.AppContext;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Drafts as the program keeps them: draft.verify.DraftManager over the drafts database. The manager
 * is a process-wide singleton, so other tests' drafts may already stand in it.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftManagerTest {

    /** Asks for the draft by name and user as the host does, and waits for the answer on the main thread. */
    private static String queryJson(DraftManager drafts, String name, String userId) throws InterruptedException {
        // A one-element array, so the anonymous listener can write the answer that the method then
        // returns.
        final String[] json = {null};
        DraftCallbackAdapter listener = new DraftCallbackAdapter() {
            @Override
            public void onDraftJsonLoaded(String draftStr) {
                json[0] = draftStr;
            }
        };
        drafts.addListener(listener);
        drafts.queryDraftByName(name, userId);
        // Up to 500 rounds of 10 ms, about 5 seconds; an empty string also ends the wait, because
        // only null keeps it going, and null is returned on time-out.
        for (int i = 0; i < 500 && json[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Removed so that later queries do not write into this call's array.
        drafts.removeListener(listener);
        return json[0];
    }

    @Test
    public void savedDraftIsListedFoundUpdatedWithUserIdAndDeleted() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        DraftManager drafts = DraftManager.getInstance();
        int before = drafts.loadDrafts(true).size();
        VideoDraftBean draft = drafts.createDraft("d1", "u1", 1, true);
        draft.setVisibility(1);
        drafts.saveDraftWithMode(draft, true);

        ArrayList<VideoDraftBean> list = drafts.loadDrafts(true);
        assertEquals(before + 1, list.size());
        // The draft just saved is listed first.
        assertEquals("d1", list.get(0).getDraftName());

        VideoDraftBean found = new VideoDraftBean();
        found.parse(queryJson(drafts, "d1", "u1"));
        assertEquals("d1", found.getDraftName());

        drafts.getCurrentDraft().setUserID("u2");
        drafts.saveDraftWithMode(drafts.getCurrentDraft(), true);
        // Once the draft belongs to u2, the lookup under u1 answers with an empty string rather
        // than a draft.
        assertEquals("", queryJson(drafts, "d1", "u1"));
        found.parse(queryJson(drafts, "d1", "u2"));
        assertEquals("u2", found.getUserID());

        drafts.deleteDraftEntry("d1", true);
        // Deleting the entry also clears the current draft.
        assertNull(drafts.getCurrentDraft());
        assertEquals(before, drafts.loadDrafts(true).size());
    }

    @Test
    public void draftDeletedInTheBackgroundLeavesTheTable() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        DraftManager drafts = DraftManager.getInstance();
        int before = drafts.loadDrafts(true).size();
        VideoDraftBean draft = drafts.createDraft("d2", "u1", 1, true);
        draft.setVisibility(1);
        drafts.saveDraftWithMode(draft, true);
        assertEquals(before + 1, drafts.loadDrafts(true).size());

        drafts.deleteDraft("d2", false);
        // The deletion runs in the background, so the count is polled for up to about 5 seconds.
        for (int i = 0; i < 500 && drafts.loadDrafts(true).size() > before; i++) {
            Thread.sleep(10);
        }
        drafts.resetCurrentDrafts();
        assertEquals(before, drafts.loadDrafts(true).size());
    }
}
