package com.baidu.minivideo.effect.core.vlogedit;

import android.content.Context;

import com.baidu.minivideo.effect.core.AEffectFilter;
import com.baidu.minivideo.effect.core.AEffectMatrixFilter;
import com.baidu.minivideo.effect.core.AEffectMultiInputFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.vlogedit.InnerMediaTrackUtils.
public class InnerMediaTrackUtils {
    public static boolean hasOneTrack(List<MediaTrack> tracks, String type) {
        return MediaTrackUtils.hasTrackType(tracks, type);
    }

    /**
     * One filter per shader config: the matrix filter for FILTER_MATRIX, a multi-input filter for a
     * config with textures, else a plain filter built from the config's shader sources.
     */
    public static Map<String, AEffectFilter> buildShaderData(Context context, Map<String, ShaderConfig> configs) {
        Map<String, AEffectFilter> filters = new HashMap<>();
        if (configs == null) {
            return filters;
        }
        for (Map.Entry<String, ShaderConfig> e : configs.entrySet()) {
            ShaderConfig config = e.getValue();
            AEffectFilter filter;
            if (MediaTrackUtils.FILTER_MATRIX.equals(e.getKey())) {
                filter = new AEffectMatrixFilter();
            } else if (config != null && config.textures != null && !config.textures.isEmpty()) {
                filter = new AEffectMultiInputFilter(config.vertexShader, config.fragmentShader);
            } else if (config != null && config.vertexShader != null && config.fragmentShader != null) {
                filter = new AEffectFilter(config.vertexShader, config.fragmentShader);
            } else {
                filter = new AEffectFilter();
            }
            filters.put(e.getKey(), filter);
        }
        return filters;
    }
}
