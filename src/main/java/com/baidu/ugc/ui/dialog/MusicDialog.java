/*
 * Builds a white bottom sheet of four text rows in code. Each row carries a fixed choice code, and
 * its own click handler closes the sheet and then maps that code to one Listener call. The last
 * row has code -1, which matches no branch, so it only closes the sheet.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ugc.R;
import com.baidu.ugc.utils.DensityUtils;

/**
 * What to do with the chosen background music on the capture screen: edit (trim) it, change it
 * or drop it. Each choice closes the sheet and is reported to the Listener.
 */
public class MusicDialog extends Dialog {

    public interface Listener {
        void onEditMusic();

        void onChangeMusic();

        void onQuitMusic();
    }

    private Listener listener;

    public MusicDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Codes 0, 1 and 2 select onEditMusic, onChangeMusic and onQuitMusic in the row handler,
        // so these codes and those branches must be kept in step.
        root.addView(row(activity, R.string.ugc_capture_music_edit, 0));
        root.addView(row(activity, R.string.ugc_capture_music_change, 1));
        root.addView(row(activity, R.string.ugc_capture_music_quit, 2));
        root.addView(row(activity, R.string.ugc_capture_cancel, -1));
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private TextView row(Activity activity, int text, final int choice) {
        TextView row = new TextView(activity);
        row.setGravity(Gravity.CENTER);
        // Rows are at least 48 dp tall, and text that needs more height makes the row taller.
        row.setMinHeight(DensityUtils.dp(activity, 48));
        row.setText(text);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing comes first, so the sheet closes even with no listener set, and the
                // cancel row needs no listener call.
                dismiss();
                if (listener == null) {
                    return;
                }
                if (choice == 0) {
                    listener.onEditMusic();
                } else if (choice == 1) {
                    listener.onChangeMusic();
                } else if (choice == 2) {
                    listener.onQuitMusic();
                }
            }
        });
        return row;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
