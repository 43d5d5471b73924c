/*
 * Re-exports the generated R.styleable ids of three custom views so view code can read their XML
 * attributes through one class. Each int[] is the attribute set passed to obtainStyledAttributes.
 * Each int beside it is the index of one attribute in the TypedArray that call returns, and it is
 * valid only with its own set. The values are copied from R when the class is initialized, so they
 * follow the resource build. The private constructor keeps the class from being instantiated.
 */
package com.baidu.ugc.resources2;

import com.baidu.ugc.R;

/**
 * The attribute sets of TagView, CaptureBottomTabBar and RoundCornerButton (declared in
 * values/captureA_attrs.xml) and the index of each attribute in its set.
 */
public final class TagViewAttrIds {
    /**
     * Example: obtain a TypedArray with CaptureBottomTabBar, then read
     * getColor(CaptureBottomTabBar_select_text_color, default). An index from another set would
     * read a wrong slot.
     */
    public static final int[] CaptureBottomTabBar = R.styleable.CaptureBottomTabBar;
    public static final int CaptureBottomTabBar_indicator_src = R.styleable.CaptureBottomTabBar_indicator_src;
    public static final int CaptureBottomTabBar_select_text_color = R.styleable.CaptureBottomTabBar_select_text_color;
    public static final int CaptureBottomTabBar_select_text_size = R.styleable.CaptureBottomTabBar_select_text_size;
    public static final int CaptureBottomTabBar_unSelect_text_color = R.styleable.CaptureBottomTabBar_unSelect_text_color;
    public static final int CaptureBottomTabBar_unSelect_text_size = R.styleable.CaptureBottomTabBar_unSelect_text_size;
    /**
     * This is the same array object as R.styleable.RoundCornerButton, so writing into it changes
     * the one R holds.
     */
    public static final int[] RoundCornerButton = R.styleable.RoundCornerButton;
    public static final int RoundCornerButton_rcb_backgroundColor = R.styleable.RoundCornerButton_rcb_backgroundColor;
    public static final int RoundCornerButton_rcb_backgroundColorDisabled = R.styleable.RoundCornerButton_rcb_backgroundColorDisabled;
    public static final int RoundCornerButton_rcb_cornerRadius = R.styleable.RoundCornerButton_rcb_cornerRadius;
    /**
     * The TagView indexes, like the others, are positions within this set only, not attribute ids.
     */
    public static final int[] TagView = R.styleable.TagView;
    public static final int TagView_bgColor = R.styleable.TagView_bgColor;
    public static final int TagView_bgGradientAngle = R.styleable.TagView_bgGradientAngle;
    public static final int TagView_bgGradientEndColor = R.styleable.TagView_bgGradientEndColor;
    public static final int TagView_bgGradientStartColor = R.styleable.TagView_bgGradientStartColor;
    public static final int TagView_bgTraceColor = R.styleable.TagView_bgTraceColor;
    public static final int TagView_horizontalMargin = R.styleable.TagView_horizontalMargin;
    public static final int TagView_leftBottomConnerRadius = R.styleable.TagView_leftBottomConnerRadius;
    public static final int TagView_leftTopConnerRadius = R.styleable.TagView_leftTopConnerRadius;
    public static final int TagView_rightBottomConnerRadius = R.styleable.TagView_rightBottomConnerRadius;
    public static final int TagView_rightTopConnerRadius = R.styleable.TagView_rightTopConnerRadius;
    public static final int TagView_tagviewTextColor = R.styleable.TagView_tagviewTextColor;
    public static final int TagView_text = R.styleable.TagView_text;
    public static final int TagView_textIsBold = R.styleable.TagView_textIsBold;
    public static final int TagView_textSize = R.styleable.TagView_textSize;
    public static final int TagView_traceWidth = R.styleable.TagView_traceWidth;
    public static final int TagView_viewStyle = R.styleable.TagView_viewStyle;

    private TagViewAttrIds() {
    }
}
