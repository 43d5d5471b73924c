/*
 * Loads three kinds of edit package (template, animated effect, transition) through one JSON
 * reader that returns null on any failure. Templates alone are cached, under a name derived from
 * the folder path, and getTemplateInfoByKey finds them later from a path, a zip name or a bare
 * name. A template must be loaded once before lookup by key can find it. Effects go through the
 * same TemplateInfo path helper as templates, and transitions are passed on to
 * TransitionConfigParser.
 */
package com.baidu.ugc.editvideo.record.source.multimedia;

import android.text.TextUtils;

import com.baidu.minivideo.effect.core.vlogedit.MediaAEffect;
import com.baidu.minivideo.effect.core.vlogedit.MediaAEffectConfig;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.effect.core.vlogedit.MediaTransitionConfig;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the unpacked packages of the edit engine: templates, animated effects and transitions. Each
 * package folder holds a config.json (texture paths in it are relative to the folder and are made
 * absolute here). Templates read once are kept under their package name (the folder's name, which
 * is the zip's name without ".zip"), so a template id finds them again without the disk.
 */
public class VlogPkgManager {
    /**
     * Shares the file name with TransitionConfigParser, so every package type is looked up the
     * same way.
     */
    public static final String CONFIG_FILE = TransitionConfigParser.CONFIG_FILE;

    private static final VlogPkgManager INSTANCE = new VlogPkgManager();

    /**
     * Concurrent map, so loads and lookups may come from different threads; loading a second
     * package with the same name replaces the first.
     */
    private final Map<String, TemplateInfo> templates = new ConcurrentHashMap<>();

    /** The shape of an effect package's config.json. */
    static class EffectFile {
        MediaAEffect effect;
        Map<String, ShaderConfig> shaderConfigMap;
    }

    public static VlogPkgManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for an empty folder name, a missing config.json, any read or parse exception,
     * and an empty file, for which Gson gives null.
     */
    private static <T> T read(String dir, Class<T> type) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        File file = new File(dir, CONFIG_FILE);
        if (!file.isFile()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (Exception e) {
            return null;
        }
    }

    /** The name a package is known by: "a/b/name.zip", "a/b/name" and "name" all give "name". */
    static String packageName(String key) {
        // getName keeps only the last path element, and then exactly four characters are cut when
        // it ends in ".zip"; for example "x/tpl.zip" becomes "tpl.zip" and then "tpl".
        String name = new File(key).getName();
        return name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
    }

    /** A template package (config.json: trackConfig, music, filter), or null when it has none. */
    public TemplateInfo loadTemplateInfo(String dir) {
        TemplateInfo info = read(dir, TemplateInfo.class);
        // Failed or trackless reads are returned as null and never cached, so a later lookup by
        // key also gives null.
        if (info == null || info.trackConfig == null) {
            return null;
        }
        // Paths are rewritten before the put, so the cached template is the one with absolute
        // texture paths and a known resource folder.
        info.resourcePath = dir;
        TemplateInfo.packageShaderConfigMap(info.trackConfig, dir);
        TemplateInfo.packageTransitionList(info.trackConfig, dir);
        templates.put(packageName(dir), info);
        return info;
    }

    /** A template read before, by its id (package name, zip name or path); null when none was. */
    public TemplateInfo getTemplateInfoByKey(String key) {
        // An empty key returns null before any name is derived from it.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return templates.get(packageName(key));
    }

    /** An animated effect package (config.json: effect, shaderConfigMap), or null. */
    public MediaAEffectConfig loadMediaAEffectConfig(String dir) {
        EffectFile file = read(dir, EffectFile.class);
        if (file == null || file.effect == null) {
            return null;
        }
        // An empty map replaces a missing one, so the lookup by shader key below cannot fail on
        // null and simply gives null.
        Map<String, ShaderConfig> shaders = file.shaderConfigMap == null
                ? Collections.<String, ShaderConfig>emptyMap() : file.shaderConfigMap;
        // This track config is only a carrier, so the effect's shaders can go through the same
        // path helper that templates use.
        MediaTrackConfig paths = new MediaTrackConfig();
        paths.shaderConfigMapDebug = shaders;
        TemplateInfo.packageShaderConfigMap(paths, dir);
        MediaAEffectConfig config = new MediaAEffectConfig();
        config.mediaAEffect = file.effect;
        // The effect's shader is picked by its own shaderConfigKey; it stays null when the map has
        // no such key.
        config.shaderConfig = shaders.get(file.effect.shaderConfigKey);
        return config;
    }

    /** A transition package, or null. */
    public MediaTransitionConfig loadTransitionConfig(String dir) {
        return TransitionConfigParser.getInstance().parse(dir);
    }
}
