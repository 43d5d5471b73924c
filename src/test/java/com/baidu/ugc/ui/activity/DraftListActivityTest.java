/*
 * Drives the draft box screen end to end under Robolectric. Each test saves drafts for its own
 * user id through the shared DraftManager, then opens DraftListActivity, either through the router
 * or with a direct intent. It waits for the RecyclerView to fill, then taps, long-presses or uses
 * edit mode on rows. Row 0 of the adapter is a description row, so n drafts show as n + 1 items.
 * The list ignores taps that come too soon after the last one, so the static click clock is reset
 * before each test and between quick taps.
 */
package com.baidu.ugc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.minivideo.plugin.capture.report.ReportProvided;
import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.draft.verify.IdRes;
import com.baidu.ugc.bridge.ViewIds;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import router.RouteRequest;

/** avrecorder://video/localDraft opens the draft box, which lists the user's drafts from the draft database. */
@RunWith(RobolectricTestRunner.class)
public class DraftListActivityTest {

    /** The list drops a tap that comes within 350 ms of the last one: forget another test's tap. */
    @org.junit.Before
    public void forgetEarlierTaps() throws Exception {
        // ClickUtils keeps the last tap time in a static field, which outlives a single test in
        // the same JVM. Setting it to 0 through reflection makes the next tap look far from any
        // earlier one.
        java.lang.reflect.Field last = com.baidu.ugc.utils.ClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /**
     * Polls for up to 1000 rounds of 10 ms (about 10 s), running pending main-looper work each
     * round, until the adapter exists and holds at least items rows. It returns quietly on
     * timeout, so the caller's own assertEquals is what reports a list that never filled.
     */
    private static void waitFor(RecyclerView list, int items) throws InterruptedException {
        for (int i = 0; i < 1000 && (list.getAdapter() == null || list.getAdapter().getItemCount() < items); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void draftRouteListsTheUsersDraftsAndATapOpensOne() throws Exception {
        // Both context holders get the application before DraftManager is touched, an order every
        // test here keeps.
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        CaptureEnvironment.getInstance().initAppContext(app);
        DraftManager drafts = DraftManager.getInstance();
        // Every draft in this file is created with the same trailing arguments and given
        // visibility 1 before it is saved.
        VideoDraftBean saved = drafts.createDraft("dl_open", "u_list", 1, true);
        saved.setVisibility(1);
        // left on the edit screen
        saved.setResumePage(1);
        drafts.saveDraftWithMode(saved, true);
        // UgcSdk is initialised before the route is dispatched, so the draft screen and the
        // preview screen it opens both start after it.
        UgcSdk.getInstance().init(CaptureProvided.instance(), ReportProvided.getInstance());

        new RouteRequest("avrecorder://video/localDraft?userId=u_list").dispatch(app);
        // Under Robolectric a started activity is only recorded, so the intent is taken from the
        // shadow application and then used to build the real screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DraftListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("u_list", started.getStringExtra("userId"));

        DraftListActivity screen = Robolectric.buildActivity(DraftListActivity.class, started).setup().get();
        RecyclerView list = screen.findViewById(IdRes.draft_list_recycler);
        // Two items are expected: one description row plus the single draft u_list owns.
        waitFor(list, 2);
        // row 0 is the description, the user's one draft follows
        assertEquals(2, list.getAdapter().getItemCount());

        // RecyclerView only creates view holders during layout, so without this fixed 1080x1920
        // measure and layout findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertTrue(row.itemView.performClick());

        // The tap makes the tapped draft current in DraftManager and starts the preview screen on
        // it.
        assertEquals("dl_open", drafts.getCurrentDraft().getDraftName());
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(UgcVideoPreviewActivity.class.getName(), edit.getComponent().getClassName());
        // The draft is removed so the shared store does not carry it into later tests. Distinct
        // user ids already keep the row counts of other tests apart.
        drafts.deleteDraftEntry("dl_open", true);
    }

    @Test
    public void delDraftEntryDeletesTheSelectedDraft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        CaptureEnvironment.getInstance().initAppContext(app);
        DraftManager drafts = DraftManager.getInstance();
        for (String name : new String[]{"del_a", "del_b"}) {
            VideoDraftBean saved = drafts.createDraft(name, "u_del", 1, true);
            saved.setVisibility(1);
            drafts.saveDraftWithMode(saved, true);
        }
        // pageFrom=del_draft opens the screen straight into deleting mode.
        new RouteRequest("avrecorder://video/localDraft?userId=u_del&pageFrom=del_draft").dispatch(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        DraftListActivity screen = Robolectric.buildActivity(DraftListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(IdRes.draft_list_recycler);
        // Two drafts plus the description row give 3 items.
        waitFor(list, 3);
        // opened for deleting: no way back to browsing, delete shown once something is picked
        assertEquals(View.GONE, screen.findViewById(IdRes.draft_edit_cancel).getVisibility());
        assertEquals(View.GONE, screen.findViewById(IdRes.draft_list_delete).getVisibility());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking a row reveals the delete button that was hidden above.
        assertEquals(View.VISIBLE, screen.findViewById(IdRes.draft_list_delete).getVisibility());
        screen.findViewById(IdRes.draft_list_delete).performClick();
        // Nothing is removed until the confirm dialog's OK button is pressed.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.ugc_capture_common_dialog_okbtn).performClick();

        // The screen reloads its list on the draft manager's thread after the delete; the store is
        // read only once that is done (a read from here shares the manager's list with that thread).
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() != 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The 3 items minus the deleted draft leave 2: the description row and the surviving
        // draft.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, drafts.loadDraftsByUser("u_del", true).size());
        // The survivor's name is read back from the store rather than assumed, then deleted to
        // leave u_del empty.
        drafts.deleteDraftEntry(drafts.loadDraftsByUser("u_del", true).get(0).getDraftName(), true);
    }

    @Test
    public void aLongPressDeletesThatDraftAfterItsConfirm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        CaptureEnvironment.getInstance().initAppContext(app);
        DraftManager drafts = DraftManager.getInstance();
        for (String name : new String[]{"lp_old", "lp_new"}) {
            VideoDraftBean saved = drafts.createDraft(name, "u_lp", 1, true);
            saved.setVisibility(1);
            drafts.saveDraftWithMode(saved, true);
            // A 5 ms pause between saves gives the two drafts different save times. Newest-first
            // order then puts lp_new at row 1 and lp_old at row 2.
            Thread.sleep(5);
        }
        DraftListActivity screen = Robolectric.buildActivity(DraftListActivity.class,
                new Intent(app, DraftListActivity.class).putExtra("userId", "u_lp")).setup().get();
        RecyclerView list = screen.findViewById(IdRes.draft_list_recycler);
        waitFor(list, 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // newest first: row 2 is the older draft
        list.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        // The long press opens a confirm dialog, and only its OK button starts the delete.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.ugc_capture_common_dialog_okbtn).performClick();

        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() != 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // Only lp_new is left, which shows the long-pressed row was lp_old.
        assertEquals("lp_new", drafts.loadDraftsByUser("u_lp", true).get(0).getDraftName());
        drafts.deleteDraftEntry("lp_new", true);
    }

    @Test
    public void editModeDeletesThePickedDraftsAndTheEmptiedListClosesTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        CaptureEnvironment.getInstance().initAppContext(app);
        DraftManager drafts = DraftManager.getInstance();
        for (String name : new String[]{"ed_a", "ed_b"}) {
            VideoDraftBean saved = drafts.createDraft(name, "u_ed", 1, true);
            saved.setVisibility(1);
            drafts.saveDraftWithMode(saved, true);
        }
        DraftListActivity screen = Robolectric.buildActivity(DraftListActivity.class,
                new Intent(app, DraftListActivity.class).putExtra("userId", "u_ed")).setup().get();
        RecyclerView list = screen.findViewById(IdRes.draft_list_recycler);
        waitFor(list, 3);

        // The edit button switches the list into picking mode and shows the cancel button.
        screen.findViewById(IdRes.draft_list_edit).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(IdRes.draft_edit_cancel).getVisibility());
        row(list, 1).performClick();
        // The second tap would come well within 350 ms of the first and be dropped, so the click
        // clock is reset between them.
        forgetEarlierTaps();
        row(list, 2).performClick();
        screen.findViewById(IdRes.draft_list_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.ugc_capture_common_dialog_okbtn).performClick();

        // Once both drafts are deleted, only the description row would remain, and the screen
        // finishes itself. The loop waits up to about 10 s for that.
        for (int i = 0; i < 1000 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        // Nothing is left to clean up, because both drafts went through the screen's own delete.
        assertEquals(0, drafts.loadDraftsByUser("u_ed", true).size());
    }

    /**
     * Lays the list out at 1080x1920 before each lookup so the holder for a visible position
     * exists. A position outside the laid-out rows would still give null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
