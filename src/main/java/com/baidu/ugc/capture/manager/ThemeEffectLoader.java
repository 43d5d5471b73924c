/*
 * Builds local EffectInfo entries for theme effects and downloads theme archives. Every theme type
 * maps to one zip name whose unpacked directory lives under AeffectResourceManager's directory.
 * buildEffect uses that directory when it exists and otherwise a path resolved from the zip name,
 * then loads the template. downloadTheme fetches into a ".temp" file next to finalFilePath, and
 * ThemeDownloadListener and ThemeInstallTask then rename, unpack and report.
 */
package com.baidu.ugc.capture.manager;

import android.text.TextUtils;

import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.utils.FileUtils3;

import common.network.download.DownloadManager;
import common.network.download.DownloadRequest;

import java.io.File;

public class ThemeEffectLoader {

    /**
     * Builds fixed music metadata pointing at a bundled asset path. Each call returns a new
     * object, so effects never share one.
     */
    private static EffectInfo.EffectMusicData createDefaultMusic() {
        EffectInfo.EffectMusicData music = new EffectInfo.EffectMusicData();
        music.id = "M19jMjlhNTE1MTYzODczNDZhODIyN2QyN2E4MDdlYWMwYw==";
        music.name = "命中注定（吉他版）";
        music.cover = "https://images.example/default_music_cover.jpg";
        music.singer = "示例歌手";
        music.duration = "00:24";
        music.localAssetsPath = "music/default_music.aac";
        return music;
    }

    /**
     * Every value, including "default", returns the same name. A null themeType throws
     * NullPointerException from the String switch.
     */
    private static String getZipName(String themeType) {
        switch (themeType) {
            case "default":
            default:
                return "a_effect_config_default.zip";
        }
    }

    /**
     * Strips the ".zip" suffix, so the directory is "<dir>/a_effect_config_default".
     */
    private static String getThemeDir(String themeType) {
        return AeffectResourceManager.getInstance().getDirPath() + File.separator
                + getZipName(themeType).substring(0, getZipName(themeType).lastIndexOf(".zip"));
    }

    private static String getIconsPath(String themeType, String name) {
        return AeffectResourceManager.getInstance().getDirPath() + File.separator
                + getZipName(themeType).substring(0, getZipName(themeType).lastIndexOf(".zip")) + File.separator + name;
    }

    /**
     * Checks for the unpacked directory, not the zip.
     */
    private static boolean isThemeDownloaded(String themeType) {
        String pathStr =
                AeffectResourceManager.getInstance().getDirPath() + File.separator + getZipName(themeType)
                        .substring(0, getZipName(themeType).lastIndexOf(".zip"));
        return FileUtils3.fileExists(pathStr);
    }

    private static EffectInfo buildEffect(String themeType, String name, String id, String icon) {
        EffectInfo info = new EffectInfo();
        info.isLocal = true;
        info.themeType = themeType;
        info.iconPath = getIconsPath(themeType, icon);
        info.id = id;
        info.music = createDefaultMusic();

        info.name = name;

        // Prefers the unpacked directory when present; otherwise uses the path resolved from the
        // zip name.
        if (!isThemeDownloaded(themeType)) {
            info.finalFilePath = AeffectResourceManager.getInstance().resolvePath(getZipName(themeType));
        } else {
            info.finalFilePath = getThemeDir(themeType);
        }
        info.templateInfo = AeffectResourceManager.getInstance().loadTemplate(info.finalFilePath);


        /**
         * template解析好，没解析好进行兼容
         *
         * **/
        if (info.templateInfo == null) {
            info.finalFilePath = AeffectResourceManager.getInstance().resolvePath(getZipName(themeType));
            info.templateInfo = AeffectResourceManager.getInstance().loadTemplate(info.finalFilePath);
        }

        return info;
    }


    /**
     * An empty finalFilePath fails at once. Otherwise, for finalFilePath "/x/theme" the download
     * goes to "/x/theme.temp" and is later renamed to "/x/theme.zip".
     */
    public static void downloadTheme(final EffectInfo info, final EffectCallback callback) {
        final String finalPath = info.finalFilePath;
        if (TextUtils.isEmpty(finalPath)) {
            if (callback != null) {
                callback.onFailed(info);
            }
            return;
        }
        final File tempFile = new File(finalPath + ".temp");
        final File zipFile = new File(finalPath + ".zip");
        DownloadManager.getInstance().start(
                new DownloadRequest(info.resourceUrl, tempFile.getParentFile(), tempFile.getName()),
                new ThemeDownloadListener(callback, info, finalPath, tempFile, zipFile));
    }

    public static EffectInfo getDefaultEffect() {
        // The built-in default theme, with id "1" and its icon inside the theme directory.
        return buildEffect("default", "默认", "1", "ic_theme_moren.png");
    }

    /**
     * onDownloaded fires when a download starts and onCached after a successful install. onFailed
     * fires on download failure, failed unpacking, or a missing template.
     */
    public interface EffectCallback {
        void onProgressUpdate(EffectInfo info, long downloadSize, long totalSize, int percent);

        void onCached(EffectInfo info);

        void onDownloaded(EffectInfo info);

        void onFailed(EffectInfo info);
    }

}
