/*
 * Receives the start, progress, success and failure events of one video download.
 */
package com.baidu.ugc.download;

public interface VideoDownloadCallback {

    void onProgress(float progress);

    void onSuccess(String path);

    void onFailure();

    void onDownloadStart(String path, String url);

}
