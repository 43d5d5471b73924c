/*
 * Keeps a top offset and applies it as the content view's top margin.
 */
package com.baidu.ugc.preview.util;

import android.view.View;
import android.view.ViewGroup;

/** Pushes the edit screen's content down below a notch's status bar. */
public class PreviewLayoutAdjuster {
    private final View content;
    private int topOffset;

    public PreviewLayoutAdjuster(View content) {
        this.content = content;
    }

    public void setTopOffset(int offset) {
        topOffset = offset;
        // The margin changes only for a non-null view whose params are margin params; otherwise
        // the offset is just stored and getTopOffset still returns it.
        if (content != null && content.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
            lp.topMargin = offset;
            // Setting the params back makes the view take the new margin on its next layout.
            content.setLayoutParams(lp);
        }
    }

    public int getTopOffset() {
        return topOffset;
    }
}
