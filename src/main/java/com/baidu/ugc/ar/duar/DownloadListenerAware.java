package com.baidu.ugc.ar.duar;

import common.network.download.DownloadListener2;

/**
 * For objects that take a DownloadListener2 to report their downloads.
 */
public interface DownloadListenerAware {
    void setDownloadListener(DownloadListener2 listener);
}
