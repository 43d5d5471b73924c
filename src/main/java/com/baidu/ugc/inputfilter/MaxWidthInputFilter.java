/*
 * Limits an editable text by measured width from TextWidthUtils rather than by character count. It
 * works out the width still free after the replaced range and an optional suffix are discounted,
 * then accepts, drops or trims the incoming text to fit.
 */
package com.baidu.ugc.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.baidu.ugc.utils.TextWidthUtils;

/**
 * 最大宽度过滤器
 */

public class MaxWidthInputFilter implements InputFilter {
    private final int maxWidth;
    private String suffix; // 不计入已有宽度的后缀

    public MaxWidthInputFilter(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            float keep = TextWidthUtils.getTextWidth(dest)
                    - TextWidthUtils.getTextWidth(dest.subSequence(dstart, dend));

            if (!TextUtils.isEmpty(suffix)) {
                float suffixWidth = TextWidthUtils.getTextWidth(suffix);
                keep -= suffixWidth;
            }

            // Example: maxWidth 100, dest 80 wide, nothing replaced and no suffix gives keep 20.
            keep = maxWidth - keep;

            float count = TextWidthUtils.getTextWidth(source);

        // Returning "" rejects the input, while null accepts it unchanged.
        if (keep <= 0) {
            return "";
        } else if (keep >= count) {
            return null;
        } else {
            // Grows a prefix one character at a time until its width reaches keep, then drops the
            // last character if it overshoots.
            int len = 1;
            CharSequence temp = source.subSequence(start, start + len);
            while (TextWidthUtils.getTextWidth(temp) < keep) {
                len++;
                temp = source.subSequence(start, start + len);
            }

            return TextWidthUtils.getTextWidth(temp) > keep ? temp.subSequence(0, temp.length() - 1) : temp;
        }
    }
}
