/*
 * Deprecated handler that ignores its request data and asks Capture to revert the backup; any
 * Exception from that call is printed and swallowed.
 */
package com.baidu.capture.bridge;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

/**
* back up revertHandler
*/
@Deprecated
public class BackUpRevertHandler extends BaseSimplePlugin {

    @Override
    protected void execute() {
        try {
            Capture.revertBackUp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
