/*
 * Listener for effect editing: one call when a magic effect changes, passing a BaseEffect with its
 * EffectData, and a pair for selecting and removing an ordinary effect, each carrying its
 * EffectType and data.
 */
package com.baidu.ugc.l0.d.listener;

import com.baidu.ugc.editvideo.editvideo.data.EffectData;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;

public interface EffectCallback {
    /**
     * 魔法视频效果变化
     *
     * @param cloneEffect
     * @param effectData
     */
    void onMagicEffectChanged(BaseEffect cloneEffect, EffectData effectData);

    /**
     * 选择普通视频效果
     *
     * @param type
     * @param data
     */
    void onEffectSelected(EffectType type, EffectData data);

    /**
     * 取消视频效果
     *
     * @param type
     * @param data
     */
    void onEffectRemoved(EffectType type, EffectData data);
}
