/*
 * Shows the current music choice as a scrolling title next to a round icon that can spin. The
 * constructor inflates the layout and puts the view into its placeholder state through
 * setText(""). setData then fills in a real track, while setText with an empty or placeholder
 * string, or setTextAndIcon, returns the view to a still, borderless state. Rotation uses one
 * lazily built ObjectAnimator on the icon, shared by setData, setText and stopRotation and
 * cancelled on detach.
 */
package com.baidu.ugc.ui.module;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.baidu.capture.R;
import com.baidu.ugc.UgcAttrs;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.feature.music.widget.MusicMarqueeView;
import com.baidu.ugc.ui.widget.SimpleDraweeView;

public class MusicDisplayView extends LinearLayout{
    private MusicMarqueeView titleView;
    private SimpleDraweeView iconView;
    private View iconBorder;

    private ObjectAnimator rotateAnimator;
    private boolean autoRotate;

    private int defaultIconRes = R.drawable.ic_record_music;

    public MusicDisplayView(Context context) {
        this(context, null);
    }

    public MusicDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Any exception from attribute reading or inflation is printed and swallowed, so the child
     * view fields may stay null after construction.
     */
    public MusicDisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            initView(context, attrs);
            initDefaults();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDefaults() {
        setText("");
        titleView.setSelected(true);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attribute index 0 of the styleable gives autoRotate, false when absent; the array is
        // recycled before inflation.
        TypedArray array = context.obtainStyledAttributes(attrs, UgcAttrs.UgcStyleable.MusicDisplayView);
        autoRotate = array.getBoolean(0, false);
        array.recycle();
        View.inflate(getContext(), R.layout.ugc_capture_music_display_layout, this);
        titleView = findViewById(R.id.ugc_capture_music_title_tv);
        iconView = findViewById(R.id.ugc_capture_music_icon_iv);
        iconBorder = findViewById(R.id.ugc_capture_music_icon_border);

    }

    /**
     * A null data is ignored. Rotation starts before setText, so an empty title stops it again
     * right away. After that the border is shown and the icon loaded anyway, replacing the default
     * icon that setText put in place; a missing icon path uses the bundled default image.
     */
    public void setData(MusicData data) {
        if (data == null) {
            return;
        }
        startRotation();
        // Followed tracks show musicName, all others show title.
        if(data.isFollow){
            setText(data.musicName);
        }else{
            setText(data.title);
        }

        if (data != null) {
            iconBorder.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(data.icon)) {
                ImageLoader.loadResourceImage(R.drawable.music_default_icon, iconView, R.drawable.music_default_icon);
            } else {
                ImageLoader.loadLocalOrRemoteImage(getContext(), data.icon, iconView, R.drawable.music_default_icon);
            }
        } else {
            iconBorder.setVisibility(View.GONE);
        }
    }

    /**
     * Any text other than an empty string or the placeholder string starts the marquee; those two
     * cases switch to placeholder mode with the current defaultIconRes.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text) && !getResources().getString(R.string.ugc_capture_widget_music).equals(text)) {
            titleView.setText(text);
            titleView.start();
        } else {
            stopRotation();
            titleView.setText(getResources().getString(R.string.ugc_capture_widget_music));
            iconBorder.setVisibility(View.GONE);
            iconView.setImageResource(defaultIconRes);
            titleView.stop();
        }
    }

    /**
     * The icon passed in also becomes defaultIconRes, so a later placeholder call in setText shows
     * it again.
     */
    public void setTextAndIcon(int icon, String text) {
        stopRotation();
        iconBorder.setVisibility(View.GONE);
        titleView.setText(text);
        titleView.stop();
        titleView.setNeedAnimator(false);
        iconView.setImageResource(icon);
        defaultIconRes = icon;
    }

    /**
     * Non-positive ids are ignored; the new id shows only on the next placeholder call, not on the
     * icon already displayed.
     */
    public void setDefaultIconRes(int defaultIconRes) {
        if (defaultIconRes <= 0) {
            return;
        }
        this.defaultIconRes = defaultIconRes;
    }

    public void setImageAlpha(float alpha) {
        if (iconView != null) {
            iconView.setAlpha(alpha);
            titleView.setAlpha(alpha);
        }
    }

    protected void onDetachedFromWindow() {
        if (iconView != null){
            iconView.clearAnimation();
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing unless the animator is running; on stop the icon is reset to upright.
     */
    public void stopRotation() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            iconView.clearAnimation();
            rotateAnimator.cancel();
            iconView.setRotation(0);
        }
    }

    /**
     * Built once as one full turn every 3000 ms at constant speed, repeating forever; calling
     * again while it runs does not restart it.
     */
    public void startRotation() {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 0, 360);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(3000);
        }
        if (!rotateAnimator.isRunning()) {
            rotateAnimator.start();
        }
    }
}
