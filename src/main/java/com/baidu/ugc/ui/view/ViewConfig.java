/*
 * Dims a view to half opacity when it is disabled and ignores null views; only alpha changes, not
 * the enabled state.
 */
package com.baidu.ugc.ui.view;

import android.view.View;

public class ViewConfig {

    public static void setEnableWithAlpha(View view, boolean enable) {
        if (view != null) {
            view.setAlpha(enable ? 1f : 0.5f);
        }
    }
}
