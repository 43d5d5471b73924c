/*
 * Installs a downloaded theme on a pool thread. It renames the temp file to the zip, deletes any
 * existing finalFilePath, resolves the unpacked path through AeffectResourceManager and loads its
 * template. On success it copies the template and its music into the listener's EffectInfo. The
 * result is then posted to the main thread as a ThemeApplyResultTask.
 */
package com.baidu.ugc.capture.manager;

import android.text.TextUtils;

import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.MainHandler;

import java.io.File;

class ThemeInstallTask implements Runnable {
    final ThemeDownloadListener listener;

    ThemeInstallTask(ThemeDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // The rename result is not checked; the following steps run either way.
            listener.tempFile.renameTo(listener.zipFile);
            // Clears the old install so the resolved path does not mix old and new content.
            if (FileUtils3.fileExists(listener.finalFilePath)) {
                FileUtils3.deleteRecursively(new File(listener.finalFilePath));
            }

            String dstPath =
                    AeffectResourceManager.getInstance().resolvePathIn(listener.zipFile.getAbsolutePath(), listener.finalFilePath);
            boolean unzipOk;
            if (!TextUtils.isEmpty(dstPath)) {
                // The EffectInfo changes below happen even when no callback exists, and they
                // happen on this pool thread.
                TemplateInfo templateInfo = AeffectResourceManager.getInstance().loadTemplate(dstPath);
                if (templateInfo != null) {
                    listener.info.templateInfo = templateInfo;
                    listener.info.music = listener.info.templateInfo.music;
                    if (listener.info.music != null) {
                        // For example, resourcePath "/d/theme" and musicFileName "m.aac" give
                        // "/d/theme/m.aac".
                        listener.info.music.musicZipPath = listener.info.templateInfo.resourcePath + File.separator
                                + listener.info.templateInfo.music.musicFileName;
                    }
                    unzipOk = true;
                } else {
                    // A template that fails to load counts as a failed install, so the unpacked
                    // content is removed.
                    FileUtils3.deleteRecursively(new File(listener.finalFilePath));
                    unzipOk = false;
                }
            } else {
                unzipOk = false;
            }
            if (listener.callback != null) {
                MainHandler.getInstance().post(new ThemeApplyResultTask(this, unzipOk));
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Unlike the normal path, onFailed here is called directly on the pool thread, not
            // posted to the main handler.
            if (listener.callback != null) {
                listener.callback.onFailed(listener.info);
            }
        }
    }
}
