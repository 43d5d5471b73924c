package com.baidu.ugc.ar.duar;

import com.baidu.ugc.download.base.DownloadCallback;

/**
 * @Description  具有版本信息的接口，执行下载
 */
public interface IFileVersion {

    /**
     * 执行下载，并在状态改变的时候通知 callback
     *
     * @param callback
     */
    void download(DownloadCallback callback);
}
