package com.baidu.capture.dispatch;

import com.baidu.searchbox.plugin.api.InvokeCallback;

/**
 * One operation that can be called by name. MethodFactory maps each name string to one
 * implementation.
 */
public interface CaptureMethod {
    /**
     * 执行方法
     *
     * @param jsonParam json格式参数
     * @param callback  调用回调
     */
    void execute(String jsonParam, InvokeCallback callback);
}
