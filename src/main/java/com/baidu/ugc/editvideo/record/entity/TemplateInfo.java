/*
 * Describes a theme template and offers two static passes that rewrite texture paths in its track
 * config. packageShaderConfigMap covers every shader in the map, and packageTransitionList only
 * the shaders named by transitions. Both go through resolveTextures, which edits the texture
 * objects in place. Paths that are already absolute are left alone, so running either pass twice,
 * or both over a shared shader, adds the prefix to each path only once.
 */
package com.baidu.ugc.editvideo.record.entity;

import android.text.TextUtils;

import com.baidu.minivideo.effect.core.vlogedit.MediaTextureData;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.effect.core.vlogedit.MediaTransition;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;

import java.io.File;
import java.io.Serializable;

/**
 * A theme template as read (with Gson) from its unzipped folder: the track layout the edit
 * engine plays, its music and filter, and the folder (resourcePath) its files lie in. Texture
 * paths in the template are relative to that folder until packageShaderConfigMap /
 * packageTransitionList make them absolute.
 */
public class TemplateInfo implements Serializable {

    public String resourcePath;
    public MediaTrackConfig trackConfig;
    public EffectInfo.EffectMusicData music;
    public TemplateFiler filter;

    /** The template's filter. tag caches the FilterItem built from it. */
    public static class TemplateFiler implements Serializable {
        public String id;
        public String name;
        public String param;
        public String bgurl;
        public float level;
        public transient Object tag;
    }

    /** Makes every texture path of the template's shaders absolute under resourcePath. */
    public static void packageShaderConfigMap(MediaTrackConfig config, String resourcePath) {
        // Without a config or its shader map there is nothing to rewrite, and the call returns
        // quietly.
        if (config == null || config.shaderConfigMapDebug == null) {
            return;
        }
        for (ShaderConfig shaderConfig : config.shaderConfigMapDebug.values()) {
            resolveTextures(shaderConfig, resourcePath);
        }
    }

    /** The same for the shaders that the template's transitions use. */
    public static void packageTransitionList(MediaTrackConfig config, String resourcePath) {
        // Transitions point at shaders by key in shaderConfigMapDebug, so without the map there is
        // nothing to resolve.
        if (config == null || config.transitionConfigs == null || config.shaderConfigMapDebug == null) {
            return;
        }
        for (MediaTransition transition : config.transitionConfigs) {
            if (transition != null && !TextUtils.isEmpty(transition.shaderConfigKey)) {
                // A key missing from the map gives null, which resolveTextures ignores.
                resolveTextures(config.shaderConfigMapDebug.get(transition.shaderConfigKey), resourcePath);
            }
        }
    }

    private static void resolveTextures(ShaderConfig shaderConfig, String resourcePath) {
        // With no folder to put in front, the textures are left exactly as they are.
        if (shaderConfig == null || shaderConfig.textures == null || TextUtils.isEmpty(resourcePath)) {
            return;
        }
        for (MediaTextureData texture : shaderConfig.textures) {
            // A path that starts with the separator is already absolute and is skipped. This keeps
            // repeated passes from adding the prefix twice.
            if (texture != null && !TextUtils.isEmpty(texture.path) && !texture.path.startsWith(File.separator)) {
                // For example, resourcePath /data/theme and texture mask.png give
                // /data/theme/mask.png.
                texture.path = resourcePath + File.separator + texture.path;
            }
        }
    }
}
