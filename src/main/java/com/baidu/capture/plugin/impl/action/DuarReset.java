/*
 * Calls DuarManager.reset() with no error handling, then posts the generic success result on the
 * main thread.
 */
package com.baidu.capture.plugin.impl.action;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.ar.duar.DuarManager;

/**
 * 重置duar。
 */
public class DuarReset extends BaseSimplePlugin {

    @Override
    protected void execute() {
        DuarManager.reset();
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
