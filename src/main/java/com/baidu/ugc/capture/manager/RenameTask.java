/*
 * Runs on a pool thread after a transition package finishes downloading. It renames the .temp file
 * to .zip, clears any older install folder, unpacks through TransitionManager.extractConfigDir and
 * parses the extracted config folder. A parsed config is stored on the clip. The outcome then
 * reaches the listener on the main thread through CompletionNotifier.
 */
package com.baidu.ugc.capture.manager;

import android.text.TextUtils;

import com.baidu.minivideo.effect.core.vlogedit.MediaTransitionConfig;
import com.baidu.ugc.editvideo.record.source.multimedia.TransitionConfigParser;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.MainHandler;

import java.io.File;

class RenameTask implements Runnable {

    final DownloadHandler handler;

    RenameTask(DownloadHandler handler) {
        this.handler = handler;
    }

    public void run() {
        try {
            handler.tempFile.renameTo(handler.zipFile);
            // An older install folder is removed first, so files from a previous package don't mix
            // with the new one.
            if (FileUtils3.fileExists(handler.targetPath)) {
                FileUtils3.deleteRecursively(new File(handler.targetPath));
            }
            String configDir = TransitionManager.extractConfigDir(
                    handler.zipFile.getAbsolutePath(),
                    handler.targetPath);
            boolean success = false;
            // An empty result (no folder in the archive) and null (unzip error) both leave success
            // false.
            if (!TextUtils.isEmpty(configDir)) {
                MediaTransitionConfig transitionConfig = TransitionConfigParser.getInstance().parse(configDir);
                if (transitionConfig != null) {
                    handler.clip.setTransitionConfig(transitionConfig);
                    success = true;
                } else {
                    // A folder whose config fails to parse is removed, so it isn't left installed.
                    FileUtils3.deleteRecursively(new File(handler.targetPath));
                }
            }
            if (handler.listener != null) {
                MainHandler.getInstance().post(new CompletionNotifier(this, success));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (handler.listener != null) {
                // This path also calls the listener on the main thread, like the normal result.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        handler.listener.onFail(handler.clip);
                    }
                });
            }
        }
    }

}
