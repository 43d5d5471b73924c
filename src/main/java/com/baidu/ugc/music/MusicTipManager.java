/*
 * Shows a text bubble above a view for local music, limited by preference values for the tip text,
 * the maximum number of shows and the display time in seconds. All state is static, so at most one
 * tip timer is tracked process-wide. showTip needs setEnabled(true) and a selected position of
 * zero or more. After a tip is shown it disables itself and increments the stored show count. The
 * timer's onFinish dismisses the popup, and cancelTip triggers it early.
 */
package com.baidu.ugc.music;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.baidu.ugc.utils.PrefUtils;

public class MusicTipManager {

    private static CountDownTimer dismissTimer;
    private static int selectedPosition = -1;
    private static boolean enabled;

    public static void cancelTip() {
        if (dismissTimer != null) {
            // Calls onFinish directly to dismiss the popup now, without cancelling the timer. If
            // the timer fires later, the identity check in onFinish keeps it from clearing a newer
            // timer.
            dismissTimer.onFinish();
            dismissTimer = null;
        }
    }

    public static int getSelectedPosition() {
        return selectedPosition;
    }

    public static void setSelectedPosition(int selectedPosition) {
        MusicTipManager.selectedPosition = selectedPosition;
    }

    public static void setEnabled(boolean enabled) {
        MusicTipManager.enabled = enabled;
    }

    public static void showTip(final View view) {
        if (view == null || !enabled || selectedPosition < 0) {
            return;
        }

        String tipTxt = PrefUtils.getString("local_music_tip_txt", "");
        int tipCountLimit = PrefUtils.getInt("local_music_tip_count",
                0);
        final int tipDuration = PrefUtils.getInt("local_music_tip_duration",
                0);
        int tipShowCount = PrefUtils.getInt("local_music_tip_show_count",
                0);

        // Example: with text set, a limit of 3, 2 shows so far and a duration of 5, a tip is shown
        // for 5000 ms. The defaults of 0 for limit and duration mean no tip is shown.
        if (!TextUtils.isEmpty(tipTxt) && tipShowCount < tipCountLimit && tipDuration > 0) {
            final MusicTipPopup popup = new MusicTipPopup(view.getContext(), tipTxt);
            // Finishing the previous timer dismisses its bubble, so only one tip is visible at a
            // time.
            if (dismissTimer != null) {
                dismissTimer.onFinish();
            }
            // Ticks every 100 ms, but only the finish does any work.
            dismissTimer = new CountDownTimer(tipDuration * 1000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Clears the shared field only while it still points to this timer, so a newer
                    // tip's timer survives.
                    if (dismissTimer == this) {
                        dismissTimer = null;
                    }
                    try {
                        if (popup != null && popup.isShowing()) {
                            popup.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            dismissTimer.start();

            try {
                popup.showAbove(view, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The tip counts as shown even when showAbove threw or skipped the display.
            enabled = false;
            PrefUtils.putInt("local_music_tip_show_count",
                    ++tipShowCount);
        }
    }
}
