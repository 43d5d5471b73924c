/*
 * Callbacks through which PreProcessor reports failures, results and scaled progress to the UI,
 * and asks whether and how to start the upload.
 */
package com.baidu.ugc.report.premux;

import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.report.ErrorCallback;

public interface PreProcessListener {

    /**
     * 通知UI当前上传或合成出错
     */
    public void onFail(String message);

    public void onResult(ErrorCallback ec);

    /**
     * 通知UI进度
     */
    void onProgressUpdate(int percent);

    // 判断是否可以开始上传
    public boolean canUpload();

    // 开始上传
    public void startUpload(VideoMuxerData muxerData, UploadResult callback);

}
