/*
 * Dims a view to half opacity when disabled and restores full opacity when enabled, ignoring null.
 */
package com.baidu.ugc.ui.view;

import android.view.View;

public class ViewAlphaUtils {

    public static void setAlphaByEnabled(View view ,boolean enabled){
        if(view != null){
            view.setAlpha((enabled ? 1.0f : 0.5f));
        }
    }
}
