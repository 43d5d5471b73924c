/*
 * Loads one effect folder into a MediaAEffectConfig. The folder's config.json is read as UTF-8 and
 * parsed with Gson, and any failure along the way gives null. A config without its effect part is
 * also rejected. When the config carries a shader, that shader is wrapped under the key "effect"
 * in a temporary MediaTrackConfig and passed with the folder path to
 * TemplateInfo.packageShaderConfigMap. The wrapper is dropped afterwards, so only the ShaderConfig
 * it held, the same object as config.shaderConfig, carries on in the returned config.
 */
package com.baidu.ugc.editvideo.record.source.multimedia;

import android.text.TextUtils;

import com.baidu.minivideo.effect.core.vlogedit.MediaAEffectConfig;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Reads an unpacked effect folder: its config.json holds the effect ("mediaAEffect") and its
 * shader ("shaderConfig"); texture paths are relative to the folder and are made absolute here.
 * Returns null when the folder has no readable config or no effect.
 */
public class EffectConfigParser {
    public static final String CONFIG_FILE = "config.json";

    /**
     * Holds no state, so the one eagerly made instance can serve every caller.
     */
    private static final EffectConfigParser INSTANCE = new EffectConfigParser();

    public static EffectConfigParser getInstance() {
        return INSTANCE;
    }

    public MediaAEffectConfig parse(String configDir) {
        if (TextUtils.isEmpty(configDir)) {
            return null;
        }
        File file = new File(configDir, CONFIG_FILE);
        if (!file.isFile()) {
            return null;
        }
        MediaAEffectConfig config;
        // Try-with-resources closes the file whether parsing succeeds or throws; the charset is
        // fixed so the platform default never applies.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            config = new Gson().fromJson(reader, MediaAEffectConfig.class);
        } catch (Exception e) {
            return null;
        }
        if (config == null || config.mediaAEffect == null) {
            return null;
        }
        if (config.shaderConfig != null) {
            MediaTrackConfig trackConfig = new MediaTrackConfig();
            trackConfig.shaderConfigMapDebug = new HashMap<String, ShaderConfig>();
            trackConfig.shaderConfigMapDebug.put("effect", config.shaderConfig);
            TemplateInfo.packageShaderConfigMap(trackConfig, configDir);
        }
        return config;
    }
}
