/*
 * Shows one tab of the capture screen's bottom bar: a text label and a remind-point view inflated
 * into this FrameLayout. An optional CaptureBottomTabEntity has a select flag that mirrors the tab
 * state. select and unselect switch the label between two text sizes in pixels and two colors
 * supplied through the setters, so those setters must be called before either method; until then
 * size and color are 0.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.ugc.bean.CaptureBottomTabEntity;
import com.baidu.ugc.resources2.LayoutIds;
import com.baidu.ugc.resources2.ViewIds;

public class CaptureBottomTab extends FrameLayout {
    private CaptureBottomTabEntity bottomTabEntity;
    private TextView tabText;
    private View remindPoint;
    private float selectTextSize, unSelectTextSize;
    private int selectTextColor, unSelectTextColor;

    public CaptureBottomTab(Context context) {
        this(context, null);
    }

    public CaptureBottomTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureBottomTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating without attaching and then calling addView keeps the layout params of the
        // item's root view inside this FrameLayout.
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.item_capture_bottom_tab, this, false);
        tabText = view.findViewById(ViewIds.tv_tab_text);
        remindPoint = view.findViewById(ViewIds.remind_point_view);
        addView(view);
    }

    public void select() {
        // A missing entity is skipped, but the label is still restyled.
        if (bottomTabEntity != null) {
            bottomTabEntity.select = true;
        }
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTextSize);
        tabText.setTextColor(selectTextColor);
    }

    public void unselect() {
        if (bottomTabEntity != null) {
            bottomTabEntity.select = false;
        }
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectTextSize);
        tabText.setTextColor(unSelectTextColor);
    }

    public CaptureBottomTabEntity getBottomTabEntity() {
        return bottomTabEntity;
    }

    public View getRemindPoint() {
        return remindPoint;
    }

    public TextView getTabText() {
        return tabText;
    }

    public void setBottomTabEntity(CaptureBottomTabEntity bottomTabEntity) {
        this.bottomTabEntity = bottomTabEntity;
    }

    /**
     * The style setters only store values; they take effect at the next select or unselect call.
     */
    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
    }

    public void setSelectTextSize(float selectTextSize) {
        this.selectTextSize = selectTextSize;
    }

    public void setUnSelectTextColor(int unSelectTextColor) {
        this.unSelectTextColor = unSelectTextColor;
    }

    public void setUnSelectTextSize(float unSelectTextSize) {
        this.unSelectTextSize = unSelectTextSize;
    }
}
