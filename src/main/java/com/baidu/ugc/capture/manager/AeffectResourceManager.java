/*
 * Turns an effect package reference into an unpacked directory and loads template info from it. A
 * bare name with no "/" is first copied from the app's "aeffect" assets folder into the "aeffect"
 * cache subdirectory. Any path is then unzipped, either beside the archive or into a given
 * directory, and the archive is deleted. getTemplate first asks VlogPkgManager for a template
 * already known by that key, and only otherwise resolves and loads the package. One lazily created
 * instance holds the cache directory.
 */
package com.baidu.ugc.capture.manager;

import android.text.TextUtils;

import com.baidu.ugc.AppContextUtil;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogPkgManager;
import com.baidu.ugc.utils.AssetUtils;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * aeffect 目录管理类
 */
public class AeffectResourceManager {
    private File aeffectDir;
    private static AeffectResourceManager instance;

    private AeffectResourceManager() {
        aeffectDir = CachePaths.getCacheSubdir("aeffect");
    }

    /**
     * Copies asset "aeffect/<fileName>" into the cache directory under a lower-cased name and
     * returns the new path. It returns null if the copy reports false. On an IOException it also
     * deletes the partial file before returning null.
     */
    private String extractFromAssets(String fileName) {
        InputStream in = AssetUtils.openAsset(AppContextUtil.getGlobalContext(), "aeffect" + File.separator + fileName);
        String aeffectDestFilePath = aeffectDir.getPath() + File.separator + fileName.toLowerCase();
        try {
            if (FileUtils.copyStreamToFile(in, aeffectDestFilePath, null)) {
                return aeffectDestFilePath;
            }
        } catch (IOException e) {
            e.printStackTrace();
            FileUtils3.deleteFileByPath(aeffectDestFilePath);
        }
        return null;
    }

    /**
     * Creates the single instance on first use, locking the class only while it is still null so
     * later calls skip the lock.
     */
    public static AeffectResourceManager getInstance() {
        if (instance == null) {
            synchronized (AeffectResourceManager.class) {
                if (instance == null) {
                    instance = new AeffectResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the folder named after the archive in the archive's own parent, e.g.
     * "/c/aeffect/foo.zip" gives "/c/aeffect/foo". A name without ".zip" makes substring throw
     * before dest is set. The catch then deletes only the zip and null is returned.
     */
    private String unzipResource(String path, String direcotry) {
        String dest = "";
        try {
            File zipFile = new File(path);
            String zipFilePath = zipFile.getName().substring(0, zipFile.getName().lastIndexOf(".zip"));
            dest = zipFile.getParent() + File.separator + zipFilePath;
            FileUtils3.unzipFile(zipFile, TextUtils.isEmpty(direcotry) ? zipFile.getParent() : direcotry);
            FileUtils3.deleteFileByPath(path);
            return dest;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the zip and any partly extracted folder are removed, so a later call starts
        // from a clean state.
        FileUtils3.deleteFileByPath(path);
        if (!TextUtils.isEmpty(dest)) {
            FileUtils3.deleteRecursively(new File(dest));
        }
        return null;
    }

    public String resolvePath(String path) {
        return resolvePathIn(path, "");
    }

    /**
     * A blank path gives null. An empty direcotry means the archive is extracted into its own
     * folder.
     */
    public String resolvePathIn(String path, String direcotry) {
        if (StringUtils.isBlank(path)) {
            return null;
        }
        // 不含路径分隔符时视为 assets 中的文件名
        if (!path.contains("/")) {
            path = extractFromAssets(path);
            if (path == null) {
                return null;
            }
        }
        return unzipResource(path, direcotry);
    }

    public String getDirPath() {
        return aeffectDir.getAbsolutePath();
    }

    public TemplateInfo loadTemplate(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return VlogPkgManager.getInstance().loadTemplateInfo(path);
    }

    public TemplateInfo getTemplate(String sign, String cachePath) {
        if (sign == null) {
            return null;
        }
        TemplateInfo templateInfo = VlogPkgManager.getInstance().getTemplateInfoByKey(sign);
        if (templateInfo != null) {
            return templateInfo;
        }
        // A sign without "/" is treated as an asset name, and cachePath becomes the extraction
        // directory.
        String templatePath = resolvePathIn(sign, cachePath);
        if (TextUtils.isEmpty(templatePath)) {
            return null;
        }
        return loadTemplate(templatePath);
    }
}
