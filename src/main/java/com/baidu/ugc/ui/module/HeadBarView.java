/*
 * Builds a relative-layout bar in code. The close button is pinned left, and a horizontal group
 * pinned right holds, in order, the mode, ratio, more-functions, camera-switch and beauty buttons,
 * all 36 dp squares. All buttons share one click handler that forwards by view identity. Flags
 * remember what callers asked for: hfps, the ratio button's enabled state, the switch's enabled
 * state and whether the ratio may show. setHeadProgress and setHeadBarViewVisibility reapply those
 * flags after a fade or a visibility change. Capture mode 602 strips the group down, and later
 * visibility changes keep the ratio button hidden in that mode.
 */
package com.baidu.ugc.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.ugc.record.DrawableResources;
import com.baidu.ugc.utils.DensityUtils;

/**
 * Top bar of the capture screen: close on the left; on the right the record-type (mode) icon,
 * the ratio button, the more-functions (header tools) button and the camera switch. Each button
 * reports to the HeadBarListener; the screen decides what a tap does.
 */
public class HeadBarView extends RelativeLayout implements View.OnClickListener {

    /** Taps on the bar's buttons. */
    public interface HeadBarListener {
        void onHeadBarCloseClick();

        void onCameraSwitch();

        void onRecordResolutionClick(View view);

        void onRecordTypeClick(View view);

        void onHeaderToolsClick(View view);

        /** True when the tap was refused (the beauty panel is not opened). */
        boolean onBeautyClick();
    }

    /** Camera switch only (sticker panels that mock the switch button). */
    public interface IonClickHeaderBarListener {
        void switchCamera();
    }

    private ImageView closeView;
    private LinearLayout rightGroup;
    private ImageView recordTypeView;
    private ImageView resolutionView;
    private ImageView moreFunctionView;
    private ImageView switchCameraView;
    private ImageView beautyView;
    private HeadBarListener listener;
    /**
     * Read by setHeadBarViewVisibility when the bar is shown again.
     */
    private boolean canShowRecordResolution = true;
    /**
     * Records what callers asked for; isHeadVisible also checks the view's real visibility.
     */
    private boolean headVisible = true;
    private boolean hfps;
    /**
     * Holds the ratio button's last requested enabled state; setHeadProgress combines it with
     * hfps, so fading the bar back in does not re-enable a ratio button locked by either one.
     */
    private boolean resolutionEnabled = true;
    /**
     * Kept so that setHeadProgress leaves a disabled camera switch disabled.
     */
    private boolean switchCameraEnabled = true;
    private int captureMode;

    public HeadBarView(Context context) {
        this(context, null);
    }

    public HeadBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = DensityUtils.dp(context, 36);
        closeView = newButton(context);
        LayoutParams closeLp = new LayoutParams(size, size);
        closeLp.addRule(ALIGN_PARENT_LEFT);
        closeLp.addRule(CENTER_VERTICAL);
        addView(closeView, closeLp);

        rightGroup = new LinearLayout(context);
        rightGroup.setOrientation(LinearLayout.HORIZONTAL);
        rightGroup.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams groupLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        groupLp.addRule(ALIGN_PARENT_RIGHT);
        groupLp.addRule(CENTER_VERTICAL);
        addView(rightGroup, groupLp);
        recordTypeView = newButton(context);
        resolutionView = newButton(context);
        moreFunctionView = newButton(context);
        switchCameraView = newButton(context);
        beautyView = newButton(context);
        // The order of these addView calls is the left-to-right order on screen.
        rightGroup.addView(recordTypeView, new LinearLayout.LayoutParams(size, size));
        rightGroup.addView(resolutionView, new LinearLayout.LayoutParams(size, size));
        rightGroup.addView(moreFunctionView, new LinearLayout.LayoutParams(size, size));
        rightGroup.addView(switchCameraView, new LinearLayout.LayoutParams(size, size));
        rightGroup.addView(beautyView, new LinearLayout.LayoutParams(size, size));
        // The normal look; capture modes replace close, the mode, the ratio and the switch icons.
        closeView.setImageResource(DrawableResources.ic_record_topbar_close);
        recordTypeView.setImageResource(DrawableResources.icon_record_model_def);
        resolutionView.setImageResource(DrawableResources.ic_record_size916);
        moreFunctionView.setImageResource(DrawableResources.ic_capture_more_function);
        switchCameraView.setImageResource(DrawableResources.ic_record_reverse);
        beautyView.setImageResource(DrawableResources.ic_record_meihua);
    }

    private ImageView newButton(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Every button shares this view's onClick, which tells them apart by reference, so a new
        // button needs its own branch there.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps on any button are ignored.
        if (listener == null) {
            return;
        }
        if (v == closeView) {
            listener.onHeadBarCloseClick();
        } else if (v == switchCameraView) {
            listener.onCameraSwitch();
        } else if (v == resolutionView) {
            listener.onRecordResolutionClick(v);
        } else if (v == recordTypeView) {
            listener.onRecordTypeClick(v);
        } else if (v == moreFunctionView) {
            listener.onHeaderToolsClick(v);
        } else if (v == beautyView) {
            listener.onBeautyClick();
        }
    }

    public void setListener(HeadBarListener listener) {
        this.listener = listener;
    }

    public View getSwitchCamera() {
        return switchCameraView;
    }

    public View getMoreFunction() {
        return moreFunctionView;
    }

    public View getBeautyView() {
        return beautyView;
    }

    public View getCloseView() {
        return closeView;
    }

    public void setCloseImgId(int resId) {
        closeView.setImageResource(resId);
    }

    public void setSwitchCameraImgId(int resId) {
        switchCameraView.setImageResource(resId);
    }

    public void setSwitchCameraEnable(boolean enable) {
        switchCameraEnabled = enable;
        switchCameraView.setEnabled(enable);
        // Half alpha marks a disabled switch; the stored flag lets setHeadProgress keep it
        // disabled.
        switchCameraView.setAlpha(enable ? 1f : 0.5f);
    }

    public void setSwitchCameraEnabled(boolean enable) {
        setSwitchCameraEnable(enable);
    }

    public void setRecordModelIcon(int resId) {
        recordTypeView.setImageResource(resId);
    }

    /** High-frame-rate mode: the ratio cannot be changed while it is on. */
    public void setHfps(boolean hfps) {
        this.hfps = hfps;
        // Sets the ratio button's enabled state and alpha directly: turning hfps off enables the
        // button at full alpha whatever updateResolutionButton set last. resolutionEnabled keeps
        // its value for setHeadProgress.
        resolutionView.setEnabled(!hfps);
        resolutionView.setAlpha(hfps ? 0.5f : 1f);
    }

    public boolean isHfps() {
        return hfps;
    }

    public void setRecordResolutionResId(int resId) {
        resolutionView.setImageResource(resId);
    }

    public void setCanShowRecordResolution(boolean canShow) {
        canShowRecordResolution = canShow;
        // Only this flag is remembered, and setHeadBarViewVisibility recomputes the ratio button's
        // visibility from it.
        resolutionView.setVisibility(canShow ? View.VISIBLE : View.GONE);
    }

    /** Dims the ratio button (alpha) and makes it (un)clickable. */
    public void updateResolutionButton(float alpha, boolean enabled) {
        // The alpha is not stored, so a later setHfps or resetResolutionButton call overwrites it.
        resolutionView.setAlpha(alpha);
        resolutionEnabled = enabled;
        resolutionView.setEnabled(enabled);
    }

    public void resetResolutionButton(boolean enabled) {
        resolutionView.setAlpha(1f);
        resolutionEnabled = enabled;
        resolutionView.setEnabled(enabled);
    }

    public void setRatioAlpha(float alpha, boolean enabled) {
        updateResolutionButton(alpha, enabled);
    }

    public void showRecordTypeView(boolean show) {
        recordTypeView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setHeaderToolsVisibility(boolean visible) {
        moreFunctionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setToolsVisible(boolean visible) {
        rightGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Fades the whole bar (alpha) and makes it (un)clickable while a panel covers it. */
    public void setHeadProgress(float alpha, boolean enabled) {
        // Alpha applies to the whole bar, but the enabled state is also set on each child, because
        // disabling a parent view does not stop its children from taking clicks.
        setAlpha(alpha);
        setEnabled(enabled);
        closeView.setEnabled(enabled);
        for (int i = 0; i < rightGroup.getChildCount(); i++) {
            View child = rightGroup.getChildAt(i);
            // For example, enabled true with hfps on leaves the ratio button disabled; enabled
            // true with switchCameraEnabled false leaves the switch disabled; enabled false
            // disables every child. The mode, more and beauty buttons follow enabled alone.
            child.setEnabled(enabled && (child != resolutionView || (resolutionEnabled && !hfps))
                    && (child != switchCameraView || switchCameraEnabled));
        }
    }

    public void setHeadVisible(boolean visible) {
        headVisible = visible;
        // Clears any fade and re-enables the buttons, still subject to the remembered ratio and
        // switch locks, before showing or hiding the bar.
        setAlpha(1f);
        setHeadProgress(1f, true);
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isHeadVisible() {
        // Returns false both when a caller hid the bar and when the view is not VISIBLE for any
        // other reason, such as a direct setVisibility call.
        return headVisible && getVisibility() == View.VISIBLE;
    }

    public void setHeadBarViewVisibility(int visibility) {
        headVisible = visibility == View.VISIBLE;
        setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // Reapplied only when the bar is shown: the ratio button comes back only if callers
            // allow it and the mode is not 602.
            resolutionView.setVisibility(canShowRecordResolution && captureMode != 602 ? View.VISIBLE : View.GONE);
        }
    }

    /** Mode 602 (edit from the preview) keeps only close and the camera switch. */
    public void setCaptureMode(int mode) {
        captureMode = mode;
        // Only 602 changes the buttons. Moving to another mode leaves these three hidden until
        // showRecordTypeView, setCanShowRecordResolution and setHeaderToolsVisibility bring them
        // back.
        if (mode == 602) {
            recordTypeView.setVisibility(View.GONE);
            resolutionView.setVisibility(View.GONE);
            moreFunctionView.setVisibility(View.GONE);
        }
    }

    public int getCaptureMode() {
        return captureMode;
    }
}
