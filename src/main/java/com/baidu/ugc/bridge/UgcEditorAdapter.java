/*
 * Implements Uploader by forwarding each call to the PostVideoManager singleton. upload resumes a
 * draft post by id, retry re-publishes, and isUploading reports isPostReady. The other calls map
 * to PostVideoManager methods as written.
 */
package com.baidu.ugc.bridge;

import capture.Uploader;
import com.baidu.ugc.publish.PostVideoManager;

public class UgcEditorAdapter implements Uploader {


    @Override
    public void upload(String draftId) {
        PostVideoManager.getInstance().resumeDraftPost(draftId);
    }

    @Override
    public String getMessage() {
        // toString is called on getData, so the publish status and its data must both be non-null.
        return PostVideoManager.getInstance().getPublishStatus().getData().toString();
    }

    @Override
    public boolean isUploading() {
        return PostVideoManager.getInstance().isPostReady();
    }

    @Override
    public void cancel() {
        PostVideoManager.getInstance().closeAsyncPublishError();
    }

    @Override
    public void resume() {
        PostVideoManager.getInstance().closeIndexPublishError();
    }

    @Override
    public void release() {
        PostVideoManager.getInstance().onVideoDurationError();
    }

    @Override
    public void retry() {
        PostVideoManager.getInstance().retryPublish();
    }
}
