/*
 * Re-exports, through this class, the attribute-set arrays and index constants that aapt generates
 * in R.styleable for two custom views. Each array is what obtainStyledAttributes reads against,
 * and each index constant picks one attribute back out of the TypedArray it returns.
 */
package com.baidu.ugc.colorres;

import com.baidu.ugc.R;

/**
 * styleable相关
 */
public final class StyleableIds {
    public static final int[] ClipViewLayout = R.styleable.ClipViewLayout;
    public static final int ClipViewLayout_clipBorderWidth = R.styleable.ClipViewLayout_clipBorderWidth;
    public static final int ClipViewLayout_clipType = R.styleable.ClipViewLayout_clipType;

    public static final int[] LocalTabTextView = R.styleable.LocalTabTextView;
    public static final int LocalTabTextView_solidTextColor = R.styleable.LocalTabTextView_solidTextColor;
    public static final int LocalTabTextView_tabTextColor = R.styleable.LocalTabTextView_tabTextColor;
    public static final int LocalTabTextView_tabdefaultTextSize = R.styleable.LocalTabTextView_tabdefaultTextSize;
    public static final int LocalTabTextView_tabselectedTextSize = R.styleable.LocalTabTextView_tabselectedTextSize;
    public static final int LocalTabTextView_tabselectedBold = R.styleable.LocalTabTextView_tabselectedBold;

    private StyleableIds() {
    }
}
