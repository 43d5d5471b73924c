/*
 * Row holder for the no-result layout; it binds nothing beyond the base class's bean storing.
 */
package com.baidu.ugc.feature.music.holder;

import android.view.View;

public class NoResultHolder extends BaseMusicHolder {


    public NoResultHolder(View itemView) {
        super(itemView);
    }

}
