/*
 * Bottom bar view that inflates a fixed layout holding a clickable left area, a clickable right
 * area and a center label. The constructor reads optional XML attributes for the two icons, the
 * label text and the bar height. It then wires both areas to this view's own onClick, which
 * forwards to whichever OnOperationClickListener is registered. The label's text and visibility
 * can change at runtime, while the icons and height are set only during construction.
 */
package com.baidu.ugc.multimedia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.ugc.dimen.DimenIds;
import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StyleableIds;
import com.baidu.ugc.ui.module.MyImageView;

/**
 *  底部操作栏
 */
public class BottomOperateBar extends FrameLayout implements View.OnClickListener{
    /**
     * The inner root_view of the inflated layout, separate from this FrameLayout. The bar height
     * attribute is applied to it.
     */
    private View rootView;
    private MyImageView leftIcon;
    private MyImageView rightIcon;
    private View leftLayout;
    private View rightLayout;
    private TextView centerText;

    private OnOperationClickListener operationListener;

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * Only XML-style constructors are declared, so creating the bar in code needs an AttributeSet
     * argument.
     */
    public BottomOperateBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomOperateBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating into this view has to come first, because the lookups below search the
        // inflated children.
        FrameLayout.inflate(context, LayoutIds.layout_bottom_operate, this);

        //根元素
        rootView = findViewById(ResourceIds.root_view);

        //左右按钮图标、文字
        leftIcon = findViewById(ResourceIds.iv_left);
        rightIcon = findViewById(ResourceIds.iv_right);
        leftLayout = findViewById(ResourceIds.layout_left);
        rightLayout = findViewById(ResourceIds.layout_right);
        centerText = findViewById(ResourceIds.tv_center);

        // Each attribute is applied only when it is set in XML. Otherwise the inflated layout's
        // own icons, text and height stay.
        TypedArray draweeAttrs = context.obtainStyledAttributes(attrs, StyleableIds.BottomOperateBar);
        if (draweeAttrs != null) {
            if (draweeAttrs.hasValue(StyleableIds.BottomOperateBar_left_src)) {
                leftIcon.setImageResource(draweeAttrs.getResourceId(StyleableIds.BottomOperateBar_left_src, DrawableIds.ic_record_topbar_close));
            }
            if (draweeAttrs.hasValue(StyleableIds.BottomOperateBar_right_src)) {
                rightIcon.setImageResource(draweeAttrs.getResourceId(StyleableIds.BottomOperateBar_right_src, DrawableIds.ic_record_topbar_complete));
            }
            if (draweeAttrs.hasValue(StyleableIds.BottomOperateBar_center_text)) {
                centerText.setText(draweeAttrs.getText(StyleableIds.BottomOperateBar_center_text));
            }
            if (draweeAttrs.hasValue(StyleableIds.BottomOperateBar_bar_height)) {
                // Sets the inner root's existing layout params to full width and the given height;
                // the default of ds80 is used only as a fallback.
                ViewGroup.LayoutParams rootParams = rootView.getLayoutParams();
                rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                rootParams.height = (int) draweeAttrs.getDimension(StyleableIds.BottomOperateBar_bar_height, getResources().getDimension(DimenIds.ds80));
                rootView.setLayoutParams(rootParams);
            }
            // Recycled after the last read, because the TypedArray must not be used once it is
            // returned.
            draweeAttrs.recycle();
        }

        // Both areas share this view's onClick, which tells them apart by identity.
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, clicks on either area are ignored.
        if (v == leftLayout) {
            if (operationListener != null) {
                operationListener.onLeftClick(v);
            }
        } else if (v == rightLayout) {
            if (operationListener != null) {
                operationListener.onRightClick(v);
            }
        }
    }

    public void setCenterText(CharSequence text) {
        centerText.setText(text);
    }

    /**
     * Resolves the string with getText, which keeps any styling in the resource.
     */
    public void setCenterText(int stringResId) {
        setCenterText(getResources().getText(stringResId));
    }

    public void setCenterTextVisibility(int visibility) {
        centerText.setVisibility(visibility);
    }

    /**
     * Replaces any earlier listener, and null turns click forwarding off.
     */
    public void setOnOperationLayoutClickListener(OnOperationClickListener operationListener) {
        this.operationListener = operationListener;
    }

    public interface OnOperationClickListener {
        void onRightClick(View view);
        void onLeftClick(View view);
    }
}
