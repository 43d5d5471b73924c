package com.baidu.minivideo.effect.core.vlogedit;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.vlogedit.MediaAEffectUtil.
public class MediaAEffectUtil {
    public static final String DEF_SCENE_EFFECT = "def_scene";

    /** The default scene effect: no shader, lasting the given time. */
    public static MediaAEffect buildDefSceneEffect(long duration) {
        MediaAEffect effect = MediaAEffectFactory.createWithDuration(duration);
        effect.name = DEF_SCENE_EFFECT;
        return effect;
    }
}
