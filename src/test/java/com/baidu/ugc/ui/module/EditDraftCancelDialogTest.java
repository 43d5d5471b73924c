/*
 * Builds the edit screen's back dialog on a real Robolectric activity and wires its three buttons
 * through the chained setters. Each setter returns the dialog, so the wiring reads as one
 * expression. After show the buttons are looked up by view id and clicked directly, and the save
 * button's visibility is then switched off.
 */
package com.baidu.ugc.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.baidu.ugc.resources2.ViewIds;
import com.baidu.ugc.ui.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The back dialog of the edit screen: cancel stays, quit drops, save-and-quit keeps the draft. */
@RunWith(RobolectricTestRunner.class)
public class EditDraftCancelDialogTest {

    @Test
    public void eachButtonRunsItsActionAndHidingSaveHidesItsDivider() {
        // setup takes the activity through create, start and resume, so the dialog has a resumed
        // activity to show on.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        EditDraftCancelDialog dialog = new EditDraftCancelDialog(activity)
                .setCancelButton(com.baidu.ugc.R.string.ugc_capture_remind_draft_cancel, v -> calls.add("cancel"))
                .setQuitListener(v -> calls.add("quit"))
                .setSaveAndQuitButton(com.baidu.ugc.R.string.ugc_draft_save_and_quit, v -> calls.add("save"));
        dialog.show();
        assertTrue(dialog.isShowing());

        dialog.findViewById(ViewIds.ugc_draft_cancel).performClick();
        dialog.findViewById(ViewIds.ugc_draft_quit).performClick();
        dialog.findViewById(ViewIds.ugc_draft_save_and_quit).performClick();
        // Each click ran only its own listener, in click order.
        assertEquals("[cancel, quit, save]", calls.toString());

        // Hiding the save button also hides first_divider, so no separator is left where the
        // button was.
        dialog.setSaveButtonVisible(false);
        assertEquals(View.GONE, dialog.findViewById(ViewIds.ugc_draft_save_and_quit).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(ViewIds.first_divider).getVisibility());
    }
}
