package com.baidu.ugc.localfile.listener;

/**
 * 本地文件task结果回调
 */
public interface OnTaskResultListener {

    /**
     * @param success 是否成功
     * @param message 结果类型
     * @param result  结果
     */
    void onResult(boolean success, String message, Object result);
}
