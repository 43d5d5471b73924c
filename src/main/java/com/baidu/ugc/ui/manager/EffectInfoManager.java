/*
 * Builds EffectInfo objects for effect themes and keeps their unpacked template folders on disk.
 * The built-in default effect resolves to a folder in the effect directory named after its bundled
 * zip. That zip is copied from assets and unzipped again when the folder is missing or its
 * template fails to parse. downloadEffect fetches a remote effect into a temp file, renames it to
 * a zip, unpacks it into finalFilePath and reports through OnEffectDownloadCallback.
 * loadLocalEffectConfig reads a JSON list from assets and keeps only the entries whose folder
 * already exists.
 */
package com.baidu.ugc.ui.manager;

import android.text.TextUtils;

import com.baidu.ugc.MyApplication;
import com.baidu.ugc.download.DownloadManager;
import com.baidu.ugc.download.base.DownloadCallback;
import com.baidu.ugc.download.exception.DownloadException;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.utils.AssetFileUtils;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.SafeHandler;

import common.executor.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe: 动效信息
 */
public class EffectInfoManager {

    /**
     * 默认特效
     */
    public static EffectInfo getDefEffectInfo() {
        // The "default" type maps to the bundled default zip in getTemplateInfoZipPath. The id and
        // icon file name are fixed here.
        return getEffectInfoByType("default",
                "默认",
                "1",
                "ic_theme_moren.png");
    }

    /**
     * 获取对应特效信息
     */
    private static EffectInfo getEffectInfoByType(String type, String name, String id, String icon) {
        // finalFilePath must be set before templateInfo, because the template is parsed from that
        // path. The icon path sits inside the unpacked folder, for example
        // effectDir/a_effect_config_default/ic_theme_moren.png.
        EffectInfo effectInfo = new EffectInfo();
        effectInfo.isLocal = true;
        effectInfo.themeType = type;
        effectInfo.iconPath = getLocalIconPath(type, icon);
        effectInfo.id = id;
        effectInfo.music = buildDefMusicData();
        effectInfo.name = name;

        if (!isLocalEffectExist(type)) {
            // 如果本地特效不存在，去assets内复制找一份
            effectInfo.finalFilePath = TemplateInfoManager.getInstance().copyAndUnzipTemplate(getTemplateInfoZipPath(type));
        } else {
            // 否则直接返回本地特效文件路径
            effectInfo.finalFilePath = getLocalEffectPath(type);
        }

        // A folder that exists but yields no template is refreshed once from assets and parsed
        // again. If the second parse also fails, templateInfo stays null.
        effectInfo.templateInfo = TemplateInfoManager.getInstance().getTemplateInfo(effectInfo.finalFilePath);
        if (effectInfo.templateInfo == null) {
            effectInfo.finalFilePath = TemplateInfoManager.getInstance().copyAndUnzipTemplate(getTemplateInfoZipPath(type));
            effectInfo.templateInfo = TemplateInfoManager.getInstance().getTemplateInfo(effectInfo.finalFilePath);
        }
        return effectInfo;
    }

    /**
     * Fixed display metadata for the default soundtrack, paired with the assets path that holds
     * its audio.
     */
    private static EffectInfo.EffectMusicData buildDefMusicData() {
        EffectInfo.EffectMusicData music = new EffectInfo.EffectMusicData();
        music.id = "M19jMjlhNTE1MTYzODczNDZhODIyN2QyN2E4MDdlYWMwYw==";
        music.name = "命中注定（吉他版）";
        music.cover = "https://pic.rmb.bdstatic.com/qmpic_XIpmiI_1564551065.jpg";
        music.singer = "盛夏回忆的原声";
        music.duration = "00:24";
        music.localAssetsPath = "music/default_music.m4a";
        return music;
    }

    /**
     * 获取模板文件的本地assets路径
     */
    private static String getTemplateInfoZipPath(String type) {
        // Every type, known or not, falls through to the same zip. A new type needs its own case
        // here to get a different template.
        switch (type) {
            case "default":
            default:
                return "a_effect_config_default.zip";
        }
    }

    /**
     * Strips ".zip" from the zip name to get the folder name, then appends the file:
     * a_effect_config_default.zip gives effectDir/a_effect_config_default/fileName. The zip name
     * must contain ".zip" for the substring to work.
     */
    private static String getLocalIconPath(String type, String fileName) {
        String path = TemplateInfoManager.getInstance().getEffectDirPath();

        path += File.separator
                + getTemplateInfoZipPath(type).substring(0,
                getTemplateInfoZipPath(type).lastIndexOf(".zip"))
                + File.separator
                + fileName;
        return path;
    }

    /**
     * 判断本地特效是否存在
     */
    private static boolean isLocalEffectExist(String type) {
        // Checks only that the unpacked folder exists, not what is inside it. A broken folder is
        // caught later by the null template check.
        String path = TemplateInfoManager.getInstance().getEffectDirPath();

        path += File.separator
                + getTemplateInfoZipPath(type).substring(0, getTemplateInfoZipPath(type).lastIndexOf(".zip"));
        return FileUtils.isExists(path);
    }

    private static String getLocalEffectPath(String type) {
        // Same folder path that isLocalEffectExist checks. It is built the same way as the icon
        // path, just without the file name.
        String path = TemplateInfoManager.getInstance().getEffectDirPath();
        path += File.separator + getTemplateInfoZipPath(type).substring(0, getTemplateInfoZipPath(type).lastIndexOf(".zip"));
        return path;
    }

    /**
     * 下载特效文件
     */
    public static void downloadEffect(final EffectInfo effectInfo, final OnEffectDownloadCallback callback) {
        // finalFilePath doubles as the base name. The download goes to base.temp, is renamed to
        // base.zip, and is unzipped into base itself. An empty base fails at once, with no network
        // call.
        final String loadingFilePrefix = effectInfo.finalFilePath;
        if (TextUtils.isEmpty(loadingFilePrefix)) {
            if (callback != null) {
                callback.onFailed(effectInfo);
            }
            return;
        }

        final File loadingFile = new File(loadingFilePrefix + ".temp");
        final File finalFile = new File(loadingFilePrefix + ".zip");

        // The download is written into the temp file's directory under the temp name. A
        // half-written file therefore never carries the .zip name.
        DownloadManager.getInstance().download(effectInfo.resourceUrl, loadingFile.getParent(),
                loadingFile.getName(), new DownloadCallback() {
                    @Override
                    public void onStarted() {
                        super.onStarted();

                        // onStarted is passed on only while the download manager still reports
                        // this URL as running.
                        if (DownloadManager.getInstance().isRunning(effectInfo.resourceUrl) && callback != null) {
                            callback.onStarted(effectInfo);
                        }
                    }

                    @Override
                    public void onProgress(long total, long current, int percent) {
                        super.onProgress(total, current, percent);

                        if (callback != null) {
                            callback.onProgress(effectInfo, total, current, percent);
                        }
                    }

                    @Override
                    public void onCompleted(String path) {
                        super.onCompleted(path);
                        // The rename, delete and unzip run on the IO pool rather than on the
                        // download callback's thread.
                        ThreadPool.io().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // 下载完成，将其名字改回以.zip结尾
                                    loadingFile.renameTo(finalFile);
                                    // 下载完成，删除目录下的老的文件
                                    if (FileUtils.isExists(loadingFilePrefix)) {
                                        // The old unpacked folder is removed before unzipping, so
                                        // files from the previous copy are not left beside the new
                                        // ones.
                                        FileUtils.deleteFileOrDir(new File(loadingFilePrefix));
                                    }

                                    // Unzips base.zip into the base folder. An empty returned path
                                    // leaves isSuccess false, and the callback then gets onFailed.
                                    String tempPathStr = TemplateInfoManager.getInstance().copyAndUnzipTemplate(finalFile.getAbsolutePath(),
                                            loadingFilePrefix);
                                    boolean isSuccess = false;
                                    if (!TextUtils.isEmpty(tempPathStr)) {
                                        TemplateInfo templateInfo = TemplateInfoManager.getInstance().getTemplateInfo(tempPathStr);
                                        if (templateInfo != null) {
                                            isSuccess = true;

                                            effectInfo.templateInfo = templateInfo;
                                            // 设置模板音乐
                                            effectInfo.music = templateInfo.music;
                                            if (effectInfo.music != null) {
                                                // The music file path is the template's resource
                                                // directory joined with the music file name, e.g.
                                                // resourcePath/song.m4a.
                                                effectInfo.music.musicZipPath = templateInfo.resourcePath + File.separator + templateInfo.music.musicFileName;
                                            }
                                        } else {
                                            // 如果本地配置文件为无效的，删掉本地目录
                                            FileUtils.deleteFileOrDir(new File(loadingFilePrefix));
                                        }
                                    }

                                    if (callback != null) {
                                        final boolean finalIsSuccess = isSuccess;
                                        // Success or failure is posted through SafeHandler rather
                                        // than called directly from the IO thread.
                                        SafeHandler.getInst().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (finalIsSuccess) {
                                                    callback.onCompleted(effectInfo);
                                                } else {
                                                    callback.onFailed(effectInfo);
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Unlike the posted result above, this failure report is made
                                    // directly on the IO thread.
                                    if (callback != null) {
                                        callback.onFailed(effectInfo);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(DownloadException e) {
                        super.onFailed(e);
                        // 下载失败，删除loding文件
                        FileUtils.deleteFile(loadingFilePrefix + ".temp");
                        if (callback != null) {
                            callback.onFailed(effectInfo);
                        }
                    }
                });
    }

    /**
     * 读取本地配置的assets aeffect配置文件
     */
    public static List<EffectInfo> loadLocalEffectConfig() {
        // Returns an empty list, never null, when the asset is missing or empty. On a JSON error,
        // entries parsed before the error are kept.
        List<EffectInfo> effectInfoList = new ArrayList<>();

        String localEffectDirPath = TemplateInfoManager.getInstance().getEffectDirPath();
        String configStr = FileUtils.readText(AssetFileUtils.getFileAsStream(MyApplication.getContext(), "local_aeffect_config.json"));
        if (TextUtils.isEmpty(configStr)) {
            return effectInfoList;
        }

        try {
            JSONArray array = new JSONArray(configStr);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    EffectInfo effectInfo = new EffectInfo();
                    effectInfo.isLocal = true;
                    effectInfo.showSwitch = 1;

                    // icon and file are relative names joined to the effect directory.
                    effectInfo.iconPath = localEffectDirPath + File.separator
                            + object.optString("icon");

                    effectInfo.id = object.optString("id");
                    effectInfo.name = object.optString("name");
                    effectInfo.finalFilePath = localEffectDirPath + File.separator
                            + object.optString("file");

                    // Entries whose file is not already on disk are dropped. This method never
                    // copies anything out of assets.
                    if (FileUtils.isExists(effectInfo.finalFilePath)) {
                        effectInfoList.add(effectInfo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return effectInfoList;
    }

    /**
     * Callbacks for downloadEffect. Each receives the EffectInfo that was passed in; on success it
     * has been updated in place with templateInfo and music.
     */
    public interface OnEffectDownloadCallback {

        void onStarted(EffectInfo effectInfo);

        void onProgress(EffectInfo effectInfo, long total, long current, int percent);

        void onCompleted(EffectInfo effectInfo);

        void onFailed(EffectInfo effectInfo);
    }
}
