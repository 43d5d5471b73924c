/*
 * Typed store for CaptureState that passes the default state, subscriber list and middleware list
 * unchanged to AbsStore.
 */
package com.baidu.ugc.plugin;

import com.baidu.ugc.arch.frame.AbsStore;

import java.util.List;

public class CaptureStore extends AbsStore<CaptureState> {

    public CaptureStore(CaptureState defaultValue, List subscribers, List middlewares) {
        super(defaultValue, subscribers, middlewares);
    }
}
