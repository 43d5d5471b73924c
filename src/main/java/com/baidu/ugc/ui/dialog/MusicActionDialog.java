/*
 * Shows a bottom-anchored, title-less panel of three text rows built in code. A tap on any row
 * closes the panel first, then calls the matching MusicActionListener method, found by comparing
 * the tapped view with the stored rows. playEntrance runs a slide on the content whether or not
 * the panel is showing. The row getters let callers reach the rows directly, for example to hide
 * one.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ugc.R;

/**
 * The edit screen's music panel when a track is chosen: edit the track's range, change the
 * track, or remove it. Each choice closes the panel and goes to the listener.
 */
public class MusicActionDialog extends Dialog implements View.OnClickListener {

    /** The three choices of the panel. */
    public interface MusicActionListener {
        void onEditClick();

        void onChangeClick();

        void onRemoveClick();
    }

    /**
     * Vertical container that addItem appends to, so it must exist before the first addItem call
     * in the constructor; playEntrance also animates it.
     */
    private final LinearLayout content;
    private final TextView editView;
    private final TextView changeView;
    private final TextView removeView;
    private MusicActionListener listener;

    public MusicActionDialog(Activity activity) {
        super(activity);
        // This must come before setContentView, because a window feature has to be requested
        // before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // The order of these calls is the on-screen order, top to bottom: edit, change, remove.
        editView = addItem(activity, R.string.preview_music_action_edit);
        changeView = addItem(activity, R.string.preview_music_action_change);
        removeView = addItem(activity, R.string.preview_music_action_remove);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private TextView addItem(Activity activity, int textRes) {
        TextView item = new TextView(activity);
        item.setText(textRes);
        item.setGravity(Gravity.CENTER);
        // This is 16 dp in pixels, truncated; at density 2.75 it gives 44 px.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(this);
        content.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return item;
    }

    public void setListener(MusicActionListener listener) {
        this.listener = listener;
    }

    /** The panel slides in from the bottom the next time it shows. */
    public void playEntrance() {
        // The offsets are absolute pixels, not dp: the content starts 300 px below its place and
        // moves up to it, so the slide covers less of the screen on denser displays.
        TranslateAnimation slide = new TranslateAnimation(0, 0, 300, 0);
        slide.setDuration(200);
        content.startAnimation(slide);
    }

    @Override
    public void onClick(View v) {
        // The panel is dismissed before dispatch, so a listener may open another dialog; with no
        // listener set, a tap only closes the panel.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v == editView) {
            listener.onEditClick();
        } else if (v == changeView) {
            listener.onChangeClick();
        } else if (v == removeView) {
            listener.onRemoveClick();
        }
    }

    public View getEditView() {
        return editView;
    }

    public View getChangeView() {
        return changeView;
    }

    public View getRemoveView() {
        return removeView;
    }
}
