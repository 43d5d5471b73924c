package com.baidu.ugc.ar.duar;

import common.network.download.DownloadTaskListener;

/**
 * For objects that take a DownloadTaskListener to report their downloads.
 */
public interface DownloadListenerAware {
    void setDownloadListener(DownloadTaskListener listener);
}
