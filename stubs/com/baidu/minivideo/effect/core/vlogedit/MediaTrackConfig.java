package com.baidu.minivideo.effect.core.vlogedit;

import java.util.List;
import java.util.Map;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig: a
// template's tracks with the transitions, shaders and effects they use, as plain data.
public class MediaTrackConfig {
    public String id;
    public String name;
    public String importType;
    public String templateType;
    public long maxVideoDuration;
    public List<MediaTrack> mediaTracks;
    public List<MediaTransition> transitionConfigs;
    public List<String> transitionResourceList;
    public Map<String, String> shaderResourceMap;
    public Map<String, ShaderConfig> shaderConfigMapDebug;
    public Map<String, String> effectConfigMap;
    public Map<String, String> effectResourceMap;
}
