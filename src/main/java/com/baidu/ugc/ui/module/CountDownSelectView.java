/*
 * An image button that cycles the capture delay through 0, 3 and 6 and writes each choice to the
 * shared CountDownSetting, which the countdown display reads. selectedIndex picks both the delay
 * and the background drawable, so updateIcon always changes the two together. Every reset,
 * including construction and switching to the cartoon icons, writes delay 0.
 */
package com.baidu.ugc.ui.module;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.baidu.ugc.record.DrawableResources;
import com.baidu.ugc.utils.CountDownSetting;

/**
 * 录制时 点击延迟录制可以选择显示的View
 *
 */
public class CountDownSelectView extends androidx.appcompat.widget.AppCompatImageView {
    private int selectedIndex;

    /**
     * Three drawables in the same index order that getDelayTime maps to delays.
     */
    private int[] icons;

    public CountDownSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedIndex = 0;
        initRecordIcons();
    }

    private void initRecordIcons() {
        icons = new int[]{DrawableResources.ic_record_time, DrawableResources.ic_record_time_3, DrawableResources.ic_record_time_6};
        resetSelection();
    }

    /**
     * Writes the shared setting before changing the background; selectedIndex must be a valid
     * index into icons.
     */
    private void updateIcon() {
        CountDownSetting.setDelay(getDelayTime());
        setBackgroundResource(icons[selectedIndex]);
    }

    /**
     * Maps index 0, 1, 2 to 0, 3, 6; the countdown display shows one number per second, so 3 gives
     * three ticks.
     */
    private int getDelayTime() {
        switch (selectedIndex) {
            case 0:
                return 0;
            case 1:
                return 3;
            case 2:
                return 6;
            default:
                return 0;
        }
    }

    public void useCartoonIcons() {
        icons = new int[]{DrawableResources.ic_record_cartoon_time, DrawableResources.ic_record_cartoon_time_3, DrawableResources.ic_record_cartoon_time_6};
        resetSelection();
    }

    public void resetSelection() {
        if (icons == null || icons.length <= 0) {
            return;
        }

        selectedIndex = 0;
        updateIcon();
    }

    /**
     * Cycles through the icons: index 0 → 1 (delay 3) → 2 (delay 6) → back to 0 (delay 0).
     */
    public void selectNext() {
        if (icons == null || icons.length == 0) {
            return;
        }

        if (icons != null && icons.length > 0 && selectedIndex + 1 < icons.length) {
            selectedIndex++;
        } else { // 选完一圈，再返回第一个
            selectedIndex = 0;
        }
        updateIcon();
    }

    /**
     * Returns the index, not the delay in seconds.
     */
    public int getSelectedPosition() {
        return selectedIndex;
    }
}
