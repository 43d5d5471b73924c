/*
 * Resolves video templates into TemplateInfo. A template named by id is copied as a zip from the
 * app's "aeffect" assets into a private effect directory, unzipped, and loaded through
 * VlogPkgManager. getTemplateInfoByZip first asks VlogPkgManager for a template already known
 * under the id, and only otherwise runs copyAndUnzipTemplate and then getTemplateInfo on the
 * resulting directory. An id containing "/" is treated as the path of an existing zip and skips
 * the asset copy. The zip is deleted after unzipping, whether or not the unzip succeeds.
 */
package com.baidu.ugc.ui.manager;

import android.text.TextUtils;

import com.baidu.ugc.MyApplication;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogPkgManager;
import com.baidu.ugc.utils.AssetFileUtils;
import com.baidu.ugc.utils.CaptureFileUtils;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TemplateInfoManager {
    private static String ASSETS_EFFECT_PATH = "aeffect";
    /**
     * Lazily created singleton, built under a class lock with double-checked creation.
     */
    private static TemplateInfoManager mManager;
    /**
     * Set once in the constructor; both the asset copy target and getEffectDirPath use it.
     */
    private File effectDir;

    private TemplateInfoManager() {
        effectDir = UgcFileManager.getPrivateCaptureRootChildDir("aeffect");
    }

    public static TemplateInfoManager getInstance() {
        if (mManager == null) {
            synchronized (TemplateInfoManager.class) {
                if (mManager == null) {
                    mManager = new TemplateInfoManager();
                }
            }
        }
        return mManager;
    }

    public String getEffectDirPath() {
        return effectDir.getAbsolutePath();
    }

    public TemplateInfo getTemplateInfo(String fileDirPath) {
        if (TextUtils.isEmpty(fileDirPath)) {
            return null;
        }
        return VlogPkgManager.getInstance().loadTemplateInfo(fileDirPath);
    }

    public String copyAndUnzipTemplate(String mTemplateInfoID){
        return copyAndUnzipTemplate(mTemplateInfoID,"");
    }

    /**
     *根据zip包路径加载模板
     * @param mTemplateInfoID 模板id或者模板在sdcard中路径
     * @return
     */
    public TemplateInfo getTemplateInfoByZip(String mTemplateInfoID,String unzipDirPath) {
        if (mTemplateInfoID == null) {
            return null;
        }
        // A template already held under this key is returned without touching any files.
        TemplateInfo loadTemplateInfo = VlogPkgManager.getInstance().getTemplateInfoByKey(mTemplateInfoID);
        if (loadTemplateInfo != null) {
            return loadTemplateInfo;
        } else {
            //copy template
            String templateDirPath = copyAndUnzipTemplate(mTemplateInfoID,unzipDirPath);
            if (!TextUtils.isEmpty(templateDirPath)) {
                // load template
                return getTemplateInfo(templateDirPath);
            }
        }
        return null;
    }

    /**
     * Example: id "Foo.zip" copies assets aeffect/Foo.zip to effectDir/foo.zip, unzips it and
     * returns effectDir/foo. A null or empty id returns null.
     */
    public String copyAndUnzipTemplate(String mTemplateInfoID,String unzipDirPath) {
        if (StringUtils.isEmpty(mTemplateInfoID)) {
            return null;
        }
        //判断是否是zip文件的路径
        String packPath = mTemplateInfoID;
        // Only a bare name without "/" is looked up in assets; anything else is used as a file
        // path directly.
        if(!packPath.contains("/")){
            packPath = copyAssets2SD(mTemplateInfoID);
        }

        if(packPath==null){
            return null;
        }else{
            //解压
            return unzipFile(packPath,unzipDirPath);
        }
    }


    private String copyAssets2SD(String packageName) {
        // 从assets目录拷贝模板包到特效目录
        InputStream inputStream = AssetFileUtils.getFileAsStream(MyApplication.getContext(),
                ASSETS_EFFECT_PATH + File.separator + packageName);
        // The copy target name is lowercased, so the unzipped folder name is lowercase too.
        String filePath = effectDir.getPath() + File.separator + packageName.toLowerCase();

        try {
            // Both a false result and an IOException return null; only the exception path deletes
            // the partly written file.
            boolean isCopySuccess = CaptureFileUtils.copyFile(inputStream, filePath, null);
            if (isCopySuccess) {
                return filePath;
            }
        } catch (IOException e) {
            FileUtils.deleteFile(filePath);
        }
        return null;
    }


    private String unzipFile(String packagePath, String unzipDirPath) {
        String unzipPath = "";
        try {
            File packageFie = new File(packagePath);
            // A name without ".zip" makes lastIndexOf return -1, so substring throws and the catch
            // deletes the package and returns null.
            String packName = packageFie.getName().substring(0, packageFie.getName().lastIndexOf(".zip"));
            //解压后的路径
            unzipPath = packageFie.getParent() + File.separator + packName;

            // An empty unzipDirPath extracts next to the zip.
            String unzipDir  = TextUtils.isEmpty(unzipDirPath)?packageFie.getParent():unzipDirPath;
            FileUtils.unzipFile(packageFie, unzipDir);
            //解压完删除zip文件
            FileUtils.deleteFile(packagePath);

            return unzipPath;
        } catch (Exception e) {
            //删除zip文件
            FileUtils.deleteFile(packagePath);
            // Partial output is removed only when the target path was computed before the failure.
            if (!TextUtils.isEmpty(unzipPath)) {
                FileUtils.deleteFileOrDir(new File(unzipPath));
            }
            return null;
        }
    }
}
