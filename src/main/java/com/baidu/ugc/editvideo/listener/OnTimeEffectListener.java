/*
 * Callback through which the time-effect list hands the picked effect to its owner.
 */
package com.baidu.ugc.editvideo.listener;

import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;

/** A time effect (none, reverse, repeat) was picked in the time-effect list. */
public interface OnTimeEffectListener {
    void onChooseTimeEffect(BaseEffect effect);
}
