package com.baidu.minivideo.effect.core.vlogedit;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.vlogedit.MediaAEffectFactory.
public class MediaAEffectFactory {
    /** An effect without shader that only takes up the given time. */
    public static MediaAEffect createWithDuration(long duration) {
        MediaAEffect effect = new MediaAEffect();
        effect.duration = duration;
        return effect;
    }
}
