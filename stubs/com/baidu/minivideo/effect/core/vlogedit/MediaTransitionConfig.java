package com.baidu.minivideo.effect.core.vlogedit;

import java.util.Map;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.vlogedit.MediaTransitionConfig:
// a transition and the shader configs it needs.
public class MediaTransitionConfig {
    public MediaTransition mediaTransition;
    public Map<String, ShaderConfig> shaderConfigMap;
}
