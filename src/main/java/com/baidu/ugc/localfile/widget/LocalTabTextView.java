/*
 * Restyles a tab label whenever its selected state is dispatched to it. It switches between two
 * colors and, when configured, between two text sizes and between bold and normal weight. All
 * values are read once from XML attributes in the constructor.
 */
package com.baidu.ugc.localfile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.baidu.ugc.colorres.StyleableIds;

public class LocalTabTextView extends TextView {

    private final int selectedTextColor;
    private final int unselectedTextColor;
    private final float defaultTextSize;
    private final float selectedTextSize;
    private final boolean selectedBold;
    private boolean textSizeEnabled = true;

    public LocalTabTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalTabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.LocalTabTextView);
        selectedTextColor = a.getColor(StyleableIds.LocalTabTextView_solidTextColor, Color.WHITE);
        unselectedTextColor = a.getColor(StyleableIds.LocalTabTextView_tabTextColor, Color.WHITE);
        // -1 marks a size attribute as absent, and updateTextSize then leaves the current size
        // alone.
        defaultTextSize = a.getDimension(StyleableIds.LocalTabTextView_tabdefaultTextSize, -1);
        selectedTextSize = a.getDimension(StyleableIds.LocalTabTextView_tabselectedTextSize, -1);
        // When this is false, setSelectedBold never changes the typeface.
        selectedBold = a.getBoolean(StyleableIds.LocalTabTextView_tabselectedBold, false);
        a.recycle();
    }

    private void updateTextColor(boolean selected) {
        if (selected) {
            setTextColor(selectedTextColor);
        } else {
            setTextColor(unselectedTextColor);
        }
    }

    private void updateTextSize(boolean selected) {
        if (textSizeEnabled) {
            if (selected) {
                if (selectedTextSize != -1) {
                    // getDimension already returns pixels, so the size is applied as PX to avoid a
                    // second density conversion.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                }
            } else {
                if (defaultTextSize != -1) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                }
            }
        }
    }

    private void setSelectedBold(boolean selected) {
        if (selectedBold) {
            if (selected) {
                setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                setTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override
    protected void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
        updateTextSize(selected);
        setSelectedBold(selected);
        updateTextColor(selected);
    }
}
