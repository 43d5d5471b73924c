package com.baidu.ugc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.draft.verify.IdRes;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import router.RouteRequest;

/** avrecorder://video/localDraft opens the draft box, which lists the user's drafts from the draft database. */
@RunWith(RobolectricTestRunner.class)
public class DraftListActivityTest {

    private static void waitFor(RecyclerView list, int items) throws InterruptedException {
        for (int i = 0; i < 1000 && (list.getAdapter() == null || list.getAdapter().getItemCount() < items); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void draftRouteListsTheUsersDraftsAndATapOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        CaptureEnvironment.getInstance().initAppContext(app);
        DraftManager drafts = DraftManager.getInstance();
        VideoDraftBean saved = drafts.createDraft("dl_open", "u_list", 1, true);
        saved.setVisibility(1);
        drafts.saveDraftWithMode(saved, true);

        new RouteRequest("avrecorder://video/localDraft?userId=u_list").dispatch(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DraftListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("u_list", started.getStringExtra("userId"));

        DraftListActivity screen = Robolectric.buildActivity(DraftListActivity.class, started).setup().get();
        RecyclerView list = screen.findViewById(IdRes.draft_list_recycler);
        waitFor(list, 2);
        // row 0 is the description, the user's one draft follows
        assertEquals(2, list.getAdapter().getItemCount());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertTrue(row.itemView.performClick());

        assertEquals("dl_open", drafts.getCurrentDraft().getDraftName());
        drafts.deleteDraftEntry("dl_open", true);
    }
}
