/*
 * Runs on a worker thread after a successful publish. It empties the player cache directory and,
 * when the publish-success setting asks for it, copies the posted video there as the vid plus
 * ".mp4" and passes that path on through CaptureBridge. It then posts a PublishCompleteTask to the
 * main handler, which reads this task's chain and result fields to finish the publish.
 */
package com.baidu.ugc.post.chain;

import com.baidu.ugc.CaptureBridge;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.publish2.PublishRequest.PublishResult;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.MainHandler;

import java.io.File;
import java.io.IOException;

class CopyVideoTask implements Runnable {
    final PublishChain chain;
    final String vid;
    final PublishResult publishResult;

    CopyVideoTask(PublishChain publishChain, String vid, PublishResult publishResult) {
        this.chain = publishChain;
        this.vid = vid;
        this.publishResult = publishResult;
    }

    @Override
    public void run() {
        // Clearing happens on every run, so earlier cached copies are removed before a new one is
        // written.
        FileUtils3.deleteFilesInDirectory(CachePaths.getPlayerCacheDir());
        if (CaptureSpHelper.isPublishSuccessNeedCopyVideo()) {
            StringBuilder sb = new StringBuilder();
            sb.append(CachePaths.getPlayerCacheDir());
            sb.append(File.separator);
            sb.append(this.vid);
            sb.append(".mp4");
            String cachePath = sb.toString();
            try {
                FileUtils.copyFile(this.chain.getPostData().getVideoPath(), cachePath);
                CaptureBridge.sendTempVideoPath(this.vid, cachePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        MainHandler.getInstance().post(new PublishCompleteTask(this));
    }
}
