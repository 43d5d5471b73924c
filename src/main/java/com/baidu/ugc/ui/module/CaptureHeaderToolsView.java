/*
 * A horizontal header bar whose toolsContainer holds one of two button sets: the main tools
 * (countdown, fixed-point stop, speed toggle) or one button per recording ratio. Each show method
 * hides the view when the mode changes, records currentMode (0 for main, 2 for ratios), clears the
 * container and adds buttons back. These buttons are inflated once and then reused. Clicks are
 * routed by view identity to the HeaderToolsListener. The overridden setVisibility applies
 * per-button rules in main mode, using the timer and shoot_timing flags read from start data and
 * the cartoon flag.
 */
package com.baidu.ugc.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.record.DrawableResources;
import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.RecordResourceIds;
import com.baidu.ugc.record.StringResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.ScreenUtils;

/**
 * 录制页顶部的一些功能选项View <br>
 * 包含主页和分辨率切换
 * 两种情况：
 * 1. 主页模式下：倒计时 定点录制 变速开关，卡通拍摄时无定点录制
 * 2. 分辨率选择，主页隐藏，自己的分辨率选择项出现
 */
public class CaptureHeaderToolsView extends LinearLayout implements View.OnClickListener {

    private LinearLayout fixedPointStopButton;
    private RelativeLayout countDownButton;
    private CountDownSelectView countDownSelect;
    private LinearLayout speedButton;
    private MyImageView speedIcon;
    private LinearLayout toolsContainer;
    /**
     * Built on the first showResolutionTools call and reused after that; an index here is the
     * index reported through onResolutionButtonSelected.
     */
    private LinearLayout[] resolutionButtons;
    private View arrowView;
    /**
     * While set, the fixed-point stop button is kept GONE, and the cartoon speed and countdown
     * icons are used.
     */
    private boolean cartoonRecord = false;

    /**
     * Set from the start data's camera-button list and left false when that list is null, so the
     * related buttons then stay hidden.
     */
    private boolean shootTimingEnabled;
    private boolean timerEnabled;


    private HeaderToolsListener listener;

    /**
     * -1 until a show method runs; 0 means main tools and 2 means ratio buttons. The visibility
     * override only acts in mode 0.
     */
    private int currentMode = -1;

    public CaptureHeaderToolsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureHeaderToolsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.HORIZONTAL);
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot false and added by hand; the root click goes through onClick
        // but matches no button, so it sends nothing.
        View view = LayoutInflater.from(getContext()).inflate(LayoutResources.capture_top_tools_view, this, false);
        view.findViewById(ViewIds.rl_root).setOnClickListener(this);
        arrowView = view.findViewById(ViewIds.iv_top_arrows);
        toolsContainer = (LinearLayout) view.findViewById(ViewIds.ll_tools_container);
        addView(view);

        if(UgcSdk.getInstance().getStartData().getCameraBtns() != null) {
            timerEnabled = UgcSdk.getInstance().getStartData().getCameraBtns().contains("timer");
            shootTimingEnabled = UgcSdk.getInstance().getStartData().getCameraBtns().contains("shoot_timing");
        }
    }

    /**
     * Maps countdown positions 0, 1 and 2 to their tip strings; any other position, or no
     * countdown view yet, gives an empty string.
     */
    private String getCountDownTip() {
        if (countDownSelect == null) {
            return "";
        }
        String tip = "";
        if (countDownSelect.getSelectedPosition() == 0) {
            tip = ResUtils.getString(StringResources.ugc_capture_countdown_close);
        } else if (countDownSelect.getSelectedPosition() == 1) {
            tip = ResUtils.getString(StringResources.ugc_capture_countdown_three);
        } else if (countDownSelect.getSelectedPosition() == 2) {
            tip = ResUtils.getString(StringResources.ugc_capture_countdown_six);
        }
        return tip;
    }

    /**
     * 在主页显示的状态
     */
    public void showMainTools() {
        // This runs before currentMode changes, so the override applies the old mode's rules, and
        // the view stays hidden until a caller makes it visible again.
        if (currentMode != 0) {
            setVisibility(View.GONE);
        }
        currentMode = 0;
        // Detaches the cached buttons so they can be added again without already having a parent.
        toolsContainer.removeAllViews();
        // Each button is inflated only once; later calls reuse it along with its listener and
        // selection state.
        if (countDownButton == null) {
            countDownButton = (RelativeLayout) LayoutInflater.from(getContext())
                    .inflate(LayoutResources.capture_count_down_item_view, toolsContainer, false);
            countDownSelect = (CountDownSelectView) countDownButton
                    .findViewById(ViewIds.ugc_capture_countdown);
            countDownButton.setOnClickListener(this);
        }
        if (fixedPointStopButton == null) {
            fixedPointStopButton = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(LayoutResources.capture_header_tools_image_view, toolsContainer, false);
            fixedPointStopButton.setId(ViewIds.rl_fixed_point_stop);
            ((ImageView) fixedPointStopButton.findViewById(ViewIds.iv_image))
                    .setImageResource(DrawableResources.ugc_capture_fixed_point_stop_selector);
            ((TextView) fixedPointStopButton.findViewById(ViewIds.tv_text))
                    .setText(StringResources.ugc_capture_fixed_point_stop);
            fixedPointStopButton.setOnClickListener(this);
        }

        if (speedButton == null) {
            speedButton = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(LayoutResources.capture_header_tools_image_view, toolsContainer, false);
            speedIcon = (MyImageView) speedButton.findViewById(ViewIds.iv_image);
            speedIcon.setImageResource(DrawableResources.ugc_capture_change_speed_switch);
            // The speed toggle starts from the saved preference, which onClick keeps up to date.
            speedIcon.setSelected(CaptureSpHelper.isSpeedShow());
            ((TextView) speedButton.findViewById(ViewIds.tv_text))
                    .setText(StringResources.ugc_capture_capture_speed);
            speedButton.setOnClickListener(this);
        }
        // Margins are set again on every call because the same layout params objects are reused
        // each time.
        LayoutParams countDownParams = (LayoutParams) countDownButton.getLayoutParams();
        countDownParams.leftMargin = ResUtils.getDimensionPixelSize(RecordResourceIds.ds30);
        toolsContainer.addView(countDownButton, countDownParams);
        LayoutParams fixedPointParams = (LayoutParams) fixedPointStopButton.
                getLayoutParams();
        fixedPointParams.rightMargin = ResUtils.getDimensionPixelSize(RecordResourceIds.ds102);
        toolsContainer.addView(fixedPointStopButton, fixedPointParams);

        LayoutParams speedButtonParams = (LayoutParams) speedButton.getLayoutParams();
        speedButtonParams.rightMargin = ResUtils.getDimensionPixelSize(RecordResourceIds.ds30);
        toolsContainer.addView(speedButton, speedButtonParams);
        // Buttons inflated in this call do not yet have the cartoon icons or the hidden
        // fixed-point button, so the cartoon settings are applied again.
        if (cartoonRecord) {
            setIsCartoonRecord(cartoonRecord);
        }
        // Sends the current speed state to the listener again each time the main tools are shown.
        setIsFamilyUploadMode(familyUploadMode);
    }

    /**
     * 分辨率选择的tab显示
     */
    public void showResolutionTools() {
        // Does nothing, and leaves the mode unchanged, until the ratio config is ready.
        if (!RecordRatioConfig.getInstance().isReady()) {
            return;
        }
        if (currentMode != 2) {
            setVisibility(View.GONE);
        }
        currentMode = 2;
        toolsContainer.removeAllViews();
        // The buttons are built from the ratio count seen on the first call; later calls use the
        // current count only in the width formula.
        final float[] resolutionRatios = RecordRatioConfig.getInstance().getRatios();
        if (resolutionButtons == null) {
            resolutionButtons = new LinearLayout[resolutionRatios.length];
            for (int i = 0; i < resolutionRatios.length; ++i) {
                final float ratio = resolutionRatios[i];
                resolutionButtons[i] = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(LayoutResources.capture_header_tools_image_view, toolsContainer, false);
                // The ratio is stored under a keyed tag, but onClick reports the button's index,
                // not this value.
                resolutionButtons[i].setTag(ViewIds.ll_resolution_ratio, ratio);
                ImageView iv = resolutionButtons[i].findViewById(ViewIds.iv_image);
                iv.setImageResource(RecordRatioConfig.getInstance().getSizeIcon(i));
                TextView tv = resolutionButtons[i].findViewById(ViewIds.tv_text);
                tv.setText(RecordRatioConfig.getInstance().getRatioText(i));
                resolutionButtons[i].setOnClickListener(this);
                LayoutParams params = (LayoutParams) resolutionButtons[i].getLayoutParams();
                // Base width ds88 plus an equal share of ds120; with four ratios and ds120 at 120
                // px, each button gets ds88 plus 30 px (integer division), and weight 1 splits any
                // leftover space.
                params.width = ResUtils.getDimensionPixelSize(RecordResourceIds.ds88) + ResUtils.getDimensionPixelSize(RecordResourceIds.ds120) / resolutionRatios.length;
                params.weight = 1;
                toolsContainer.addView(resolutionButtons[i], params);
            }
        } else {
            for (int i = 0, N = resolutionButtons.length; i < N; ++i) {
                LayoutParams params = (LayoutParams) resolutionButtons[i].getLayoutParams();
                params.width = ResUtils.getDimensionPixelSize(RecordResourceIds.ds88) + ResUtils.getDimensionPixelSize(RecordResourceIds.ds120) / resolutionRatios.length;
                params.weight = 1;
                toolsContainer.addView(resolutionButtons[i], params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the cached buttons, so a button only responds
        // once it has been inflated.
        if (v == fixedPointStopButton) {
            if (listener != null) {
                listener.clickShootTiming(fixedPointStopButton);
            }
        } else if (v == countDownButton) {
            // The countdown only moves to its next value when a listener is set to receive the new
            // tip.
            if (listener != null) {
                countDownSelect.selectNext();
                listener.onCountDownTipChanged(getCountDownTip());
            }
        } else if (v == speedButton) {
            if (listener != null) {
                // The new state is saved before the listener hears of it, so the next inflation of
                // the speed icon starts from this value.
                final boolean newSelected = !speedIcon.isSelected();
                speedIcon.setSelected(newSelected);
                CaptureSpHelper.setSpeedShow(newSelected);
                listener.onSpeedToggled(newSelected, false);
            }
        } else {
            // Any other click, including the root view, is checked against the ratio buttons; with
            // no ratio buttons built, it is ignored.
            if (resolutionButtons == null) {
                return;
            }
            for (int i = 0; i < resolutionButtons.length; ++i) {
                if (v == resolutionButtons[i]) {
                    if (listener != null) {
                        listener.onResolutionButtonSelected(i);
                    }
                }
            }
        }
    }

    /**
     * Only changes buttons that already exist; passing false just clears the flag and does not
     * restore the icons or the fixed-point button.
     */
    public void setIsCartoonRecord(boolean isCartoon) {
        cartoonRecord = isCartoon;
        if (countDownSelect != null) {
            countDownSelect.useCartoonIcons();
        }
        if (speedIcon != null) {
            speedIcon.setImageDrawable(
                    ResUtils.getDrawable(DrawableResources.ugc_capture_cartoon_change_speed_switch));
        }
        if (fixedPointStopButton != null) {
            fixedPointStopButton.setVisibility(View.GONE);
        }
    }

    private boolean familyUploadMode = false;

    /**
     * With a listener set, upload mode reports speed off, and otherwise reports the icon's state,
     * or off if the icon is not built yet; the second argument is true in every case.
     */
    public void setIsFamilyUploadMode(boolean isFamilyUploadMode) {
        familyUploadMode = isFamilyUploadMode;
        if (listener != null) {
            if (isFamilyUploadMode) {
                //家庭相册上传模式，强制关闭变速
                listener.onSpeedToggled(false, true);
            } else {
                if (speedIcon != null) {
                    listener.onSpeedToggled(speedIcon.isSelected(), true);
                } else {
                    listener.onSpeedToggled(false, true);
                }
            }
        }
    }

    public void setOnHeaderToolsListener(HeaderToolsListener listener) {
        this.listener = listener;
    }

    public void setTagView(View tagView) {
        float x = 0;
        if (tagView != null) {
            int[] location = new int[2];
            tagView.getLocationOnScreen(location);
            // The arrow shift is the tag view's horizontal centre minus half the display width,
            // e.g. a 100 px view at x 300 on a 1080 px display gives 350 - 540 = -190.
            x = (location[0] + (tagView.getWidth() >> 1)) - (ScreenUtils.getDisplayWidth() >> 1);
        }
        arrowView.setTranslationX(x);
    }

    @Override
    public void setVisibility(int visibility) {
        // In any mode other than 0, only the bar's own visibility changes.
        super.setVisibility(visibility);
       if (currentMode == 0) {
            if (fixedPointStopButton != null) {
                if (cartoonRecord) {
                    fixedPointStopButton.setVisibility(View.GONE);
                } else {
                    // Fixed-point stop shows only when shoot_timing is enabled, the bar is
                    // becoming VISIBLE and cartoon mode is off.
                    fixedPointStopButton.setVisibility
                            (shootTimingEnabled && visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
                }
            }
            if (countDownButton != null) {
                // Countdown shows only when the timer is enabled and the bar is becoming VISIBLE.
                countDownButton.setVisibility(timerEnabled && visibility == View.VISIBLE
                        ? View.VISIBLE : View.GONE);
            }
            if (speedButton != null) {
                speedButton.setVisibility(visibility);
            }
        }
    }

    /**
     * onSpeedToggled gets isInternalStatus false from a user tap and true from calls made by
     * setIsFamilyUploadMode.
     */
    public interface HeaderToolsListener {

        void clickShootTiming(View view);

        void onCountDownTipChanged(String tip);

        void onResolutionButtonSelected(int index);

        void onSpeedToggled(boolean enable, boolean isInternalStatus);

    }
}
