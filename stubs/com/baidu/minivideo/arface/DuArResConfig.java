package com.baidu.minivideo.arface;

import com.baidu.minivideo.arface.bean.Sticker;

import java.io.File;

// Stand-in for the face SDK's com.baidu.minivideo.arface.DuArResConfig: where the AR resource
// package keeps its parts. The layout under the root folder is the stand-in's own.
public class DuArResConfig {
    private final String root;

    public DuArResConfig(String root) {
        this.root = root;
    }

    public String getRoot() {
        return root;
    }

    private static String dir(String sub) {
        DuArResConfig config = ArFaceSdk.getResConfig();
        if (config == null || config.root == null) {
            return null;
        }
        String base = config.root.endsWith(File.separator) ? config.root : config.root + File.separator;
        return base + sub + File.separator;
    }

    public static String getMainDataPath() {
        return dir("main");
    }

    public static String getExtDataPath() {
        return dir("ext");
    }

    public static String getBeautyDir() {
        return dir("beauty");
    }

    public static String getMakeupDir() {
        return dir("makeup");
    }

    public static String getFileFilterDir() {
        return dir("filter");
    }

    /** The original-look ("yuantu") filter, relative to getFileFilterDir(). */
    public static String getFilterYuanTuPath() {
        return "yuantu";
    }

    /** The filter applied at start-up: the original look, or nothing when only a path is asked without it. */
    public static String getInitFilterDir(boolean withOriginal) {
        String filterDir = getFileFilterDir();
        if (filterDir == null) {
            return null;
        }
        return withOriginal ? filterDir + getFilterYuanTuPath() : filterDir;
    }

    /** The empty case that is loaded when no effect is wanted; null when the resources are not there. */
    public static Sticker getNoneEffectSticker() {
        String path = dir("none_effect");
        if (path == null || !new File(path).exists()) {
            return null;
        }
        Sticker sticker = new Sticker();
        sticker.setId("none_effect");
        sticker.setPath(path);
        return sticker;
    }
}
