/*
 * Turns one transition package folder into a MediaTransitionConfig by reading its config.json with
 * Gson into a small holder type. It then passes the transition and shader map through the shared
 * TemplateInfo path helper before copying them into the result. Every failure, from an empty
 * folder name to a missing file or bad JSON, ends as null rather than an exception, so callers
 * need only a null check. A single shared instance is used, and the class keeps no state between
 * calls.
 */
package com.baidu.ugc.editvideo.record.source.multimedia;

import android.text.TextUtils;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.effect.core.vlogedit.MediaTransition;
import com.baidu.minivideo.effect.core.vlogedit.MediaTransitionConfig;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

/**
 * Reads an unpacked transition folder: its config.json holds the transition ("transition") and the
 * shaders it uses ("shaderConfigMap"); texture paths in it are relative to the folder and are made
 * absolute here. Returns null when the folder has no readable config or no transition.
 */
public class TransitionConfigParser {
    public static final String CONFIG_FILE = "config.json";

    /**
     * Stateless, so one shared instance is enough and calls from any thread do not interfere.
     */
    private static final TransitionConfigParser INSTANCE = new TransitionConfigParser();

    /** The shape of config.json. */
    static class ConfigFile {
        MediaTransition transition;
        Map<String, ShaderConfig> shaderConfigMap;
    }

    public static TransitionConfigParser getInstance() {
        return INSTANCE;
    }

    public MediaTransitionConfig parse(String configDir) {
        if (TextUtils.isEmpty(configDir)) {
            return null;
        }
        File file = new File(configDir, CONFIG_FILE);
        if (!file.isFile()) {
            return null;
        }
        ConfigFile config;
        // The try-with-resources closes the file even when parsing throws, and any exception,
        // including malformed JSON, makes the whole parse return null.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            config = new Gson().fromJson(reader, ConfigFile.class);
        } catch (Exception e) {
            return null;
        }
        // Gson gives null for an empty file, and a config without a "transition" key leaves the
        // field null; both count as no transition.
        if (config == null || config.transition == null) {
            return null;
        }
        // This track config is only a carrier, so the shared path helper can work on the same
        // transition and shader map objects that go into the result; it is dropped afterwards.
        MediaTrackConfig trackConfig = new MediaTrackConfig();
        trackConfig.transitionConfigs = new ArrayList<>();
        trackConfig.transitionConfigs.add(config.transition);
        trackConfig.shaderConfigMapDebug = config.shaderConfigMap;
        TemplateInfo.packageTransitionList(trackConfig, configDir);
        MediaTransitionConfig result = new MediaTransitionConfig();
        result.mediaTransition = config.transition;
        result.shaderConfigMap = config.shaderConfigMap;
        return result;
    }

    /**
     * Same as parse, kept as a second entry point with identical behaviour.
     */
    public MediaTransitionConfig parseConfig(String configDir) {
        return parse(configDir);
    }
}
