package com.baidu.capture.cloud;

/**
 * 视频云控数据监听器
 */
public interface CloudDataListener {

    /**
     * 接收到数据的回调
     */
    void onDataReceived(String data);

    /**
     * 下载失败的回调
     */
    void onFailure(Exception e);
}
