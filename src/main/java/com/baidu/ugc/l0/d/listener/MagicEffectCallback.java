/*
 * Single-method listener that receives the BaseEffect that was picked.
 */
package com.baidu.ugc.l0.d.listener;

import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;

public interface MagicEffectCallback {
    void onMagicEffectPicked(BaseEffect effect);
}
