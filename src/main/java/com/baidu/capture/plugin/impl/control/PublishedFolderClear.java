/*
 * Calls Capture.clearPublishedFolder(), logs any exception, and posts the generic main-thread
 * success either way.
 */
package com.baidu.capture.plugin.impl.control;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

/**
 * 触发清空已发布草稿目录。
 */
public class PublishedFolderClear extends BaseSimplePlugin {

    @Override
    protected void execute() {
        try {
            Capture.clearPublishedFolder();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
