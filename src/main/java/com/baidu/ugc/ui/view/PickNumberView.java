/*
 * Extends NumberPicker so callers get the picked value's offset from the minimum and the label
 * shown for it, and so change callbacks carry this subclass rather than the base type. Labels set
 * with setDisplayedValues are indexed by that offset, which is how getContentByCurrValue finds the
 * shown text.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The wheel of the publish time picker: a NumberPicker whose values may be shown as labels
 * (setDisplayedValues); it reports the picked label and its index from the first value.
 */
public class PickNumberView extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(PickNumberView picker, int oldVal, int newVal);
    }

    public PickNumberView(Context context) {
        super(context);
    }

    public PickNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PickNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        // Adapts the callback to the base picker's interface; passing null clears any earlier
        // listener.
        super.setOnValueChangedListener(listener == null ? null : new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(PickNumberView.this, oldVal, newVal);
            }
        });
    }

    /** The picked value's index counted from the minimum value. */
    public int getPickedIndexRelativeToRaw() {
        // Example: minimum 1 and value 4 give 3, the index into the displayed labels.
        return getValue() - getMinValue();
    }

    /** The label shown for the picked value, or the value itself when there are no labels. */
    public String getContentByCurrValue() {
        String[] labels = getDisplayedValues();
        int index = getPickedIndexRelativeToRaw();
        // Falls back to the number when no labels are set or the label array is shorter than the
        // range.
        if (labels != null && index >= 0 && index < labels.length) {
            return labels[index];
        }
        return String.valueOf(getValue());
    }
}
