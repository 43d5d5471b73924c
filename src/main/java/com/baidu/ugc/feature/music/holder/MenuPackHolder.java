/*
 * Row holder with no views of its own; only the base class's bean storing applies.
 */
package com.baidu.ugc.feature.music.holder;

import android.view.View;

public class MenuPackHolder extends BaseMusicHolder {


    public MenuPackHolder(View itemView) {
        super(itemView);
    }

}
