/*
 * Maps each built-in filter effect type to a resource name and turns that name into a parsed
 * effect config. It reads an already unpacked folder under the private capture directory when one
 * is there. Otherwise it copies the matching zip out of the app assets and unpacks it into that
 * directory. One lazily built singleton owns the effect directory and fills the shared
 * type-to-name table in its constructor, so getEffectTypeByName returns only NO until getInstance
 * has run once. prepareAllEffectInfo walks every mapped type through getFilterEffectInfoByType, so
 * each effect is unpacked on the first pass and only parsed on later ones.
 */
package com.baidu.ugc.ui.manager;

import android.text.TextUtils;

import com.baidu.minivideo.effect.core.vlogedit.MediaAEffectConfig;
import com.baidu.ugc.MyApplication;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogPkgManager;
import com.baidu.ugc.utils.AssetFileUtils;
import com.baidu.ugc.utils.CaptureFileUtils;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理特效信息
 */

public class FilterEffectInfoManager {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static FilterEffectInfoManager mManager;

    /**
     * Root folder for copied zips and unpacked effect folders; every path this class builds for
     * built-in effects sits beneath it.
     */
    private File effectDir;

    private static String ASSETS_EFFECT_PATH = "effects_zip";//assets存放filter_effect文件夹的目录文件夹
    /**
     * Static but filled by the private constructor. Each value is both the unpacked folder name
     * and, with .zip added, the asset file name: NINE_FRAME gives folder multi_screen_nine/ and
     * asset multi_screen_nine.zip.
     */
    private static HashMap<EffectType, String> mEffectNameMap;

    private FilterEffectInfoManager() {
        effectDir = UgcFileManager.getPrivateCaptureRootChildDir("filter_effect");

        mEffectNameMap = new HashMap<>();
        mEffectNameMap.put(EffectType.NINE_FRAME, "multi_screen_nine");
        mEffectNameMap.put(EffectType.FOUR_FRAME, "multi_screen_four");
        mEffectNameMap.put(EffectType.SIX_FRAME, "multi_screen_six");
        mEffectNameMap.put(EffectType.THREE_FRAME, "multi_screen_three");
        mEffectNameMap.put(EffectType.WHITE_BLACK, "black_white");
        mEffectNameMap.put(EffectType.SCALE_BIG, "scale");
        mEffectNameMap.put(EffectType.SOUL_OUT, "soul_out");
        mEffectNameMap.put(EffectType.D_FAKE, "fake");
        mEffectNameMap.put(EffectType.D_SKIN_NEEDLING, "skin_needling");
        mEffectNameMap.put(EffectType.LR_MIRROR, "lr_mirror");
        mEffectNameMap.put(EffectType.TB_MIRROR, "tb_mirror");
        mEffectNameMap.put(EffectType.LR_TB_MIRROR, "lrtb_mirror");

        mEffectNameMap.put(EffectType.WAGGLE, "waggle");
        mEffectNameMap.put(EffectType.DIZZINESS, "dizziness");
        mEffectNameMap.put(EffectType.HALLUCINATION, "hallucination");

    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static FilterEffectInfoManager getInstance() {
        if (mManager == null) {
            synchronized (FilterEffectInfoManager.class) {
                if (mManager == null) {
                    mManager = new FilterEffectInfoManager();
                }
            }
        }
        return mManager;
    }

    public String getEffectDirPath() {
        return effectDir.getAbsolutePath();
    }


    /**
     * 读取解压后的效果资源
     */
    public MediaAEffectConfig getFilterEffectInfo(String path) {
        return VlogPkgManager.getInstance().loadMediaAEffectConfig(path);
    }

    /**
     * 预加载所有特效info
     */
    public void prepareAllEffectInfo() {

        // The returned configs are thrown away here; the loop runs for the unpacking each lookup
        // does on disk.
        for (EffectType effectType : mEffectNameMap.keySet()) {
            getFilterEffectInfoByType(effectType);
        }
    }

    /**
     * 读取解压后的效果资源
     * 优化顺序 先从解压目录找 没有再解压 不用每次都解压
     */
    public MediaAEffectConfig getFilterEffectInfoByType(EffectType type) {

        // For example, SCALE_BIG gives <effectDir>/scale/ here and, if that is not found,
        // scale.zip below.
        String unzipPath = getUnZipPathByName(mEffectNameMap.get(type));

        // The zip step is skipped only when checkFile accepts the unpacked folder path.
        if (FileUtils.checkFile(unzipPath)) {

            return getFilterEffectInfo(unzipPath);

        } else {

            // Passes the bare zip name, so copyAndUnzipResourse takes it from the assets, and
            // passes the effect root as the place to unpack it.
            return getFilterEffectInfoByZip(getZipPathByName(mEffectNameMap.get(type)), getEffectDirPath());
        }
    }

    /**
     * Scans the table values in order; the first matching name wins. An unknown name, a null name
     * or a table not yet built all give NO.
     */
    public EffectType getEffectTypeByName(String name) {
        if (mEffectNameMap == null) {
            return EffectType.NO;
        }

        for (Map.Entry<EffectType, String> item : mEffectNameMap.entrySet()) {
            if (item.getValue().equals(name)) {
                return item.getKey();
            }
        }
        return EffectType.NO;
    }

    public String getZipPathByName(String name) {
        return name + ".zip";
    }

    /**
     * The trailing slash keeps the result naming a folder.
     */
    public String getUnZipPathByName(String name) {
        return effectDir.getAbsolutePath() + "/" + name + "/";
    }


    /**
     * 根据zip路径解析特效, 不依赖服务器的特效管理
     */
    public MediaAEffectConfig getFilterEffectInfoByZip(String path, String dirPath) {
        if (path == null) {
            return null;
        }

        // First tries to load a config straight from dirPath. Only when that gives null is the zip
        // copied and unpacked, and the config then read from the path unzipFile returns.
        MediaAEffectConfig parseInfo = VlogPkgManager.getInstance().loadMediaAEffectConfig(dirPath);
        if (parseInfo != null) {

            return parseInfo;

        } else {

            String unzipPath = copyAndUnzipResourse(path, dirPath);
            if (TextUtils.isEmpty(unzipPath)) {
                return null;
            }

            return getFilterEffectInfo(unzipPath);
        }
    }


    /**
     * 拷贝并解压缩资源
     */
    public String copyAndUnzipResourse(String resourcePath, String unZipTargetPath) {

        String sdPath;

        if (StringUtils.isEmpty(resourcePath)) {
            return null;
        }

        // A value with a slash is taken as a file already on disk; a bare name is first copied out
        // of the asset effect folder.
        if (resourcePath.contains("/")) {
            sdPath = resourcePath;
        } else {
            sdPath = copyAssets2SD(resourcePath);
        }

        if (sdPath == null) {
            return null;
        }

        return unzipFile(sdPath, unZipTargetPath);
    }

    public String copyAndUnzipResourse(String assetResourcePath) {

        // An empty target makes unzipFile extract beside the zip.
        return copyAndUnzipResourse(assetResourcePath, "");
    }

    //把assets里的filter_effect 拷贝到SD卡上
    private String copyAssets2SD(String fileName) {
        InputStream input = AssetFileUtils.getFileAsStream(MyApplication.getContext(), ASSETS_EFFECT_PATH + File.separator + fileName);
        // The asset is read under its given name but written into effectDir under a lower-cased
        // name.
        String path = effectDir.getPath() + File.separator + fileName.toLowerCase();
        try {
            // When copyFile reports false, null is returned with no cleanup; only a thrown
            // exception deletes the partial file.
            boolean copyFile = CaptureFileUtils.copyFile(input, path, null);
            if (copyFile) {
                return path;
            } else {
                return null;
            }
        } catch (Exception e) {
            FileUtils.deleteFileOrDir(new File(path));
        }
        return null;
    }

    private String unzipFile(String zipPath, String targetDir) {
        String unzipPath = "";
        try {
            File zipFile = new File(zipPath);
            String zipName = zipFile.getName();
            // The folder name is the zip name up to its last ".zip": /x/scale.zip gives /x/scale.
            // A name without ".zip" makes lastIndexOf return -1, substring throws, and the catch
            // deletes the zip.
            String realName = zipName.substring(0, zipName.lastIndexOf(".zip"));
            // The returned path is built from the zip's own parent folder.
            unzipPath = zipFile.getParent() + File.separator + realName;

            FileUtils.unzipFile(zipFile, TextUtils.isEmpty(targetDir) ? zipFile.getParent() : targetDir);
            // The zip is deleted once it has been extracted, so later lookups find only the
            // folder.
            FileUtils.deleteFile(zipPath);
            return unzipPath;
        } catch (Exception e) {
            // On failure, both the zip and any partly unpacked folder at unzipPath are removed,
            // and null is returned.
            FileUtils.deleteFile(zipPath);
            if (!TextUtils.isEmpty(unzipPath)) {
                FileUtils.deleteFileOrDir(new File(unzipPath));
            }
        }

        return null;
    }


}
