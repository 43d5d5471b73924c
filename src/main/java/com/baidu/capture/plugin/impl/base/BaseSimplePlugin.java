/*
 * Stores the request, then runs the subclass's execute() directly on the calling thread, then
 * posts the generic main-thread success when postsResult is true.
 */
package com.baidu.capture.plugin.impl.base;

import com.baidu.searchbox.plugin.api.InvokeCallback;

/**
 * 非依赖云控数据的实现类基类，集成了默认的回调处理。
 */
public abstract class BaseSimplePlugin extends BaseCallbackPlugin {

    protected abstract void execute();

    @Override
    public void execute(String data, InvokeCallback callback) {
        super.execute(data, callback);
        execute();
        if (postsResult()) {
            postResult(callback);
        }
    }
}
