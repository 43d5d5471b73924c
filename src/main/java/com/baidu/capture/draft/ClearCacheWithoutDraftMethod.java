/*
 * Handles "clearCacheWithoutDraft"; its execute step only cancels the countdown obtained from
 * CaptureServices, and postsResult is fixed at true.
 */
package com.baidu.capture.draft;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;

import capture.CaptureServices;

public class ClearCacheWithoutDraftMethod extends BaseSimplePlugin {

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void execute() {
        // 清理草稿箱之外的缓存
        CaptureServices.getInstance().getCountdown().cancel();
    }
}
