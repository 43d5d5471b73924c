/*
 * Robolectric test that sets the chooser's tab state on a fresh dialog before its first show, then
 * checks that the whole-song label ends up in the brand color.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.record.ColorResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.utils.ResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The k-song whole-song / hot-part chooser of the shoot screen. */
@RunWith(RobolectricTestRunner.class)
public class AllHotSongDialogTest {

    @Test
    public void theModeSetBeforeTheFirstShowIsTheOneItShows() {
        CaptureEnvironment.getInstance().initAppContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AllHotSongDialog dialog = new AllHotSongDialog(activity);
        // the song's data arrives before the chooser is first opened: whole song
        dialog.updateTabState(false);
        dialog.show();
        // Idling the main looper runs any tasks queued during show(), so the label's color is read
        // only after they finish.
        shadowOf(Looper.getMainLooper()).idle();

        TextView whole = dialog.findViewById(ViewIds.ugc_capture_original_sing_tv);
        // Resolved color ints are compared, so this holds only if the whole-song label shows the
        // brand color.
        assertEquals(ResUtils.getColor(ColorResources.brand_color), whole.getCurrentTextColor());
    }
}
