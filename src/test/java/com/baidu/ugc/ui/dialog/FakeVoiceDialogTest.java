/*
 * Drives the voice dialog through one round trip under Robolectric. It stashes music and origin
 * volumes and a repair-switch state, then shows the dialog in k-song mode with a listener that
 * records what it hears. It then switches to the change-voice panel, turns the repair toggle on
 * and presses back. Every volume and report callback is appended to one list, so the order of its
 * entries shows that the stashed volumes are replayed last, music before origin.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.R;
import com.baidu.ugc.bean.FakeVoiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The volume / voice-change dialog: its tabs switch the panels, and leaving with the back key puts
 * the saved volumes back and the repair switch as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class FakeVoiceDialogTest {

    @Test
    public void backKeyRestoresTheSavedVolumesAndRepairSwitch() {
        // The dialog reads the app context through CaptureEnvironment, so that must be initialised
        // before the dialog is constructed.
        CaptureEnvironment.getInstance().initAppContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        FakeVoiceDialog dialog = new FakeVoiceDialog(activity);
        // The stashed values are set before show; the back key is expected to replay exactly 0.4
        // and 0.9 to the listener, whatever the sliders hold by then.
        dialog.setStashMusicVolume(0.4f);
        dialog.setStashOriginVolume(0.9f);
        dialog.setStashRepairSwitch(false);
        dialog.isKSong(true);
        dialog.setFakeVoiceListener(new FakeVoiceDialog.FakeVoiceListener() {
            @Override
            public void onRepairClick(boolean repairChecked) {
            }

            @Override
            public void onMusicVolume(float backMusicProgress) {
                heard.add("music " + backMusicProgress);
            }

            @Override
            public void onOriginVolume(float originProgress) {
                heard.add("origin " + originProgress);
            }

            @Override
            public void onRightConfirmClick(boolean isChecked, boolean isApplyAll) {
            }

            @Override
            public void onRepairSwitch(boolean isChecked, boolean isCameFromFaceVoiceTab) {
            }

            @Override
            public boolean onRepairCheckable() {
                return true;
            }

            @Override
            public void selectFakeVoice(FakeVoiceInfo item) {
            }

            @Override
            public void dialogShow() {
                heard.add("shown");
            }

            @Override
            public void doReport(String type, String event, List<AbstractMap.SimpleEntry<String, String>> soundStyle) {
                // Each report is flattened to "type:event", so the change-voice tab click appears
                // in heard as "click:sound_change".
                heard.add(type + ":" + event);
            }
        });
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.voice_tune_view).getVisibility());

        dialog.findViewById(R.id.change_voice).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.face_voice_view).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.voice_tune_view).getVisibility());

        ToggleButton repair = dialog.findViewById(R.id.ugc_music_repair_switch_toggle);
        repair.setChecked(true);
        // Only an ACTION_DOWN event is dispatched, with no ACTION_UP; the assertions below show
        // that this alone dismisses the dialog and restores its state.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertFalse(dialog.isShowing());
        // The toggle was set to true just above, so false here shows the stashed false was put
        // back.
        assertFalse(repair.isChecked());
        assertTrue(heard.toString(), heard.contains("click:sound_change"));
        // The last two entries are checked by position, so the restore must be the final
        // callbacks, in this order; "music 0.4" is how string concatenation renders 0.4f.
        assertEquals("music 0.4", heard.get(heard.size() - 2));
        assertEquals("origin 0.9", heard.get(heard.size() - 1));
    }
}
