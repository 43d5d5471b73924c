/*
 * Hands the raw request string to DraftSyncUtils.setHostFromJson, then posts the generic
 * main-thread success; an exception skips the post.
 */
package com.baidu.capture.plugin.impl.action;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.draft.verify.DraftSyncUtils;

/**
 * 将请求数据交给DraftSyncUtils处理。
 */
public class ConfigApplier extends BaseSimplePlugin {

    @Override
    protected void execute() {
        DraftSyncUtils.setHostFromJson(requestData);
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
