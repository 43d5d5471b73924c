package com.baidu.minivideo.effect.core.vlogedit;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.vlogedit.MediaAEffectConfig:
// an effect together with its shader config.
public class MediaAEffectConfig {
    public MediaAEffect mediaAEffect;
    public ShaderConfig shaderConfig;

    public MediaAEffect getMediaAEffect() {
        return mediaAEffect;
    }

    public ShaderConfig getShaderConfig() {
        return shaderConfig;
    }
}
