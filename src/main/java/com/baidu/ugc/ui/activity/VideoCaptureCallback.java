/*
 * Handles the download of a video to follow for UgcVideoCaptureActivity. Start and progress events
 * refresh its filter dialog and exit dialog, and a failure or a missing file ends in
 * onFollowRecordDownloadFail. A finished file is moved into the session draft folder by
 * CopyVideoRunnable on the thread pool before follow recording starts.
 */
package com.baidu.ugc.ui.activity;

import android.view.View;

import com.baidu.ugc.download.VideoDownloadCallback;
import com.baidu.ugc.download.VideoFileUtils;
import com.baidu.ugc.registry.FeatureRegistry;
import com.baidu.ugc.utils.executor.ThreadPool;

class VideoCaptureCallback implements VideoDownloadCallback{
    final UgcVideoCaptureActivity activity;

    VideoCaptureCallback(UgcVideoCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(float progress) {
        activity.refreshFilterDialog();
        if (activity.exitDialog != null) activity.exitDialog.setProgress(progress);
    }

    @Override
    public void onSuccess(String videoPath) {
        if (activity.exitDialog != null) activity.exitDialog.setCompleted(true);
        if (FeatureRegistry.instance.getPluginHost() != null) FeatureRegistry.instance.getPluginHost().setGuideEnabled(true);
        activity.refreshAlbumGuide();
        // A success whose file isn't on disk is handled like a failed download, except that the
        // exit dialog stays marked as completed instead of being dismissed.
        if (!VideoFileUtils.fileExists(videoPath)) {
            activity.dismissLoading();
            activity.onFollowRecordDownloadFail();
            return;
        }
        // If the tab bar doesn't exist yet, GONE is stored in bottomTabVisibility instead.
        if (activity.bottomTabBar != null) {
            activity.bottomTabBar.setVisibility(View.GONE);
        } else {
            activity.bottomTabVisibility = View.GONE;
        }
        ThreadPool.getInstance().execute(new CopyVideoRunnable(this, videoPath));
    }

    @Override
    public void onFailure() {
        activity.dismissLoading();
        // The download is over: the question whether to leave while it runs goes away.
        activity.dismissExitDialog();
        activity.onFollowRecordDownloadFail();
        if (FeatureRegistry.instance.getPluginHost() != null) FeatureRegistry.instance.getPluginHost().setGuideEnabled(true);
        activity.refreshAlbumGuide();
    }

    @Override
    public void onDownloadStart(String url, String path) {
        // draftPath holds the target download path from the moment the download starts.
        activity.draftPath = path;
        activity.refreshFilterDialog();
    }
}
