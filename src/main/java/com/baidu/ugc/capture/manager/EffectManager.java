/*
 * Resolves built-in video effect types to parsed effect configurations, unpacking effect packages
 * from app assets into a cache subdirectory when they are not already there. A lazily created
 * singleton holds a fixed map from effect type to a name that serves both as the asset zip's base
 * name and as the unpacked folder name. getConfig parses an existing folder `filterDir/name/` if
 * there is one. Otherwise getConfigFromPath and prepareEffect copy `effects_zip/name.zip` into
 * filterDir, unzip it there, delete the zip and parse the folder. findEffectType maps a name back
 * to its type.
 */
package com.baidu.ugc.capture.manager;

import android.text.TextUtils;

import com.baidu.minivideo.effect.core.vlogedit.MediaAEffectConfig;
import com.baidu.ugc.AppContextUtil;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.record.source.multimedia.EffectConfigParser;
import com.baidu.ugc.utils.AssetUtils;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class EffectManager {
    /**
     * Static, but filled by the private constructor, so it holds entries only once getInstance has
     * run; every value is distinct, so the reverse lookup is unambiguous.
     */
    private static HashMap<EffectType, String> effectNames;
    private static EffectManager instance;
    /**
     * Cache subdirectory "filter_effect"; copied zips land here briefly and their unpacked folders
     * stay here.
     */
    private File filterDir;

    private EffectManager() {
        filterDir = CachePaths.getCacheSubdir("filter_effect");

        effectNames = new HashMap<>();
        effectNames.put(EffectType.NINE_FRAME, "multi_screen_nine");
        effectNames.put(EffectType.FOUR_FRAME, "multi_screen_four");
        effectNames.put(EffectType.SIX_FRAME, "multi_screen_six");
        effectNames.put(EffectType.THREE_FRAME, "multi_screen_three");
        effectNames.put(EffectType.WHITE_BLACK, "black_white");
        effectNames.put(EffectType.SCALE_BIG, "scale");
        effectNames.put(EffectType.SOUL_OUT, "soul_out");
        effectNames.put(EffectType.D_FAKE, "fake");
        effectNames.put(EffectType.D_SKIN_NEEDLING, "skin_needling");
        effectNames.put(EffectType.LR_MIRROR, "lr_mirror");
        effectNames.put(EffectType.TB_MIRROR, "tb_mirror");
        effectNames.put(EffectType.LR_TB_MIRROR, "lrtb_mirror");
        effectNames.put(EffectType.WAGGLE, "waggle");
        effectNames.put(EffectType.DIZZINESS, "dizziness");
        effectNames.put(EffectType.HALLUCINATION, "hallucination");
    }

    /**
     * Reads the asset `effects_zip/<fileName>` and writes it to filterDir under the lower-cased
     * name, e.g. "Scale.zip" becomes `filterDir/scale.zip`. Returns that path, or null when the
     * save reports false or throws; a throw also removes whatever was written.
     */
    private String copyEffectZip(String fileName) {
        InputStream inputStream = AssetUtils.openAsset(
                AppContextUtil.getGlobalContext(), "effects_zip" + File.separator + fileName);
        String targetPath = filterDir.getPath() + File.separator + fileName.toLowerCase();
        try {
            boolean result = FileUtils.saveStreamToFile(inputStream, targetPath, null);
            if (result) {
                return targetPath;
            }
        } catch (Exception e) {
            FileUtils3.deleteRecursively(new File(targetPath));
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the single instance on first call, checking again inside the class lock so that two
     * racing callers construct it only once.
     */
    public static EffectManager getInstance() {
        if (instance == null) {
            synchronized (EffectManager.class) {
                if (instance == null) {
                    instance = new EffectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns `<zip's parent>/<zip name without ".zip">` whatever targetFile is, e.g.
     * `/c/filter_effect/scale.zip` gives `/c/filter_effect/scale`. Extraction goes to targetFile,
     * or to the zip's own folder when targetFile is empty. The zip is deleted on success and on
     * failure. A name without ".zip" makes substring throw before deletePath is set, so only the
     * zip is removed and null is returned.
     */
    private String unzipEffect(String fileName, String targetFile) {
        String deletePath = "";
        try {
            File file = new File(fileName);
            String filterName = file.getName().substring(0, file.getName().lastIndexOf(".zip"));
            deletePath = file.getParent() + File.separator + filterName;
            FileUtils3.unzipFile(file, TextUtils.isEmpty(targetFile) ? file.getParent() : targetFile);
            FileUtils3.deleteFileByPath(fileName);
            return deletePath;
        } catch (Exception e) {
            FileUtils3.deleteFileByPath(fileName);
            if (!TextUtils.isEmpty(deletePath)) {
                FileUtils3.deleteRecursively(new File(deletePath));
            }
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A value with no "/" is taken as an asset file name and is copied into filterDir first; a
     * value containing "/" is used directly as the path of a zip on disk. filterName is handed on
     * as the extraction target.
     */
    public String prepareEffect(String effectPath, String filterName) {
        if (StringUtils.isBlank(effectPath)) {
            return null;
        }
        if (!effectPath.contains("/")) {
            effectPath = copyEffectZip(effectPath);
            if (effectPath == null) {
                return null;
            }
        }
        return unzipEffect(effectPath, filterName);
    }

    public String getDirPath() {
        return filterDir.getAbsolutePath();
    }

    /**
     * Linear scan comparing the given string to each mapped name exactly, so a full path or a name
     * with ".zip" never matches and yields NO.
     */
    public EffectType findEffectType(String effectTemplatePath) {
        if (effectNames == null) {
            return EffectType.NO;
        }
        for (Map.Entry<EffectType, String> entry : effectNames.entrySet()) {
            if (entry.getValue().equals(effectTemplatePath)) {
                return entry.getKey();
            }
        }
        return EffectType.NO;
    }

    public MediaAEffectConfig loadConfig(String effectPath) {
        return EffectConfigParser.getInstance().parse(effectPath);
    }

    /**
     * For a type missing from the map the name is null, so both the folder path and the zip name
     * are built from the text "null".
     */
    public MediaAEffectConfig getConfig(EffectType effectType) {
        String path = getFolderPath(effectNames.get(effectType));
        if (FileUtils3.isExistingOnSdCard(path)) {
            return loadConfig(path);
        } else {
            return getConfigFromPath(getZipName(effectNames.get(effectType)), getDirPath());
        }
    }

    /**
     * Before unpacking anything it asks the parser to parse filterName, which in getConfig is the
     * cache directory path itself. A non-null result is returned as is; only a null result leads
     * to copying and unzipping effectPath and parsing the unpacked folder.
     */
    public MediaAEffectConfig getConfigFromPath(String effectPath,
                                                String filterName) {
        if (effectPath == null) {
            return null;
        }
        MediaAEffectConfig config = EffectConfigParser.getInstance().parse(filterName);
        if (config != null) {
            return config;
        }
        String path = prepareEffect(effectPath, filterName);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return loadConfig(path);
    }

    /**
     * Trailing slash included; this is the form getConfig checks for existence.
     */
    public String getFolderPath(String name) {
        return filterDir.getAbsolutePath() + "/" + name + "/";
    }

    public String getZipName(String name) {
        return name + ".zip";
    }

    /**
     * Calls getConfig for every mapped type on the caller's thread and discards the results. The
     * lasting effect is that any missing folder gets unpacked into filterDir.
     */
    public void preloadAll() {
        for (EffectType effectType : effectNames.keySet()) {
            getConfig(effectType);
        }
    }
}
