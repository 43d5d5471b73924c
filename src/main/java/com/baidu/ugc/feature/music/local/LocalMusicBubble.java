/*
 * Shows a text tip in a transparent, focusable popup and places it horizontally centred above an
 * anchor view, using the anchor's screen coordinates. The popup's content is measured on demand,
 * each time its width or height is needed. Both showing and dismissing do nothing unless the
 * context is an Activity that is neither finishing nor destroyed.
 */
package com.baidu.ugc.feature.music.local;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.ugc.R;

public class LocalMusicBubble extends PopupWindow {
    private Context mContext;
    private TextView mBubbleTip;

    public LocalMusicBubble(Context context, String text) {
        super();
        mContext = context;

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.local_music_bubble,
                null);
        mBubbleTip = (TextView) layout.findViewById(R.id.local_music_tip);
        mBubbleTip.setText(text);
        setContentView(layout);
    }

    /**
     * 按锚点View在屏幕上的绝对坐标，将气泡水平居中显示在锚点上方
     *
     * @param anchor       锚点View
     * @param yOffset 锚点在Y轴的偏移量
     */
    public void show(View anchor, int yOffset) {
        // With a non-Activity context this guard fails, so the bubble is never shown.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
            if (this.isShowing()) {
                this.dismiss();
            }
            int location[] = new int[2];
            anchor.getLocationOnScreen(location);
            // x centres the bubble on the anchor. For example, anchor x=100, anchor width 200 and
            // bubble width 120 give 100-(120-200)/2=140. y puts the bubble's bottom edge yOffset
            // pixels above the anchor's top. For example, top 500, height 60 and offset 0 give
            // 440.
            this.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - (this.getMeasuredWidth() - anchor.getMeasuredWidth()) / 2, location[1] - this.getMeasureHeight() - yOffset);
        }
    }

    @Override
    public void dismiss() {
        // The same Activity guard applies here, so a bubble whose Activity is finishing or
        // destroyed is never dismissed through this method.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
            super.dismiss();
        }
    }

    private int getMeasureHeight() {
        View contentView = this.getContentView();
        // Passing 0 for both specs means UNSPECIFIED, so the content reports its natural
        // wrap-content size even before the popup has been laid out.
        contentView.measure(0, 0);
        return contentView.getMeasuredHeight();
    }

    private int getMeasuredWidth() {
        View contentView = this.getContentView();
        contentView.measure(0, 0);
        return contentView.getMeasuredWidth();
    }
}
