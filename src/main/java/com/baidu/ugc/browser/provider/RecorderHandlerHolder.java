/*
 * Lazily creates one shared RecorderHandler, with the synchronized getter keeping concurrent first
 * calls from building two.
 */
package com.baidu.ugc.browser.provider;

public class RecorderHandlerHolder {
    private static volatile RecorderHandler instance;

    public static synchronized RecorderHandler getInstance() {
        if (null == instance) {
            instance = new RecorderHandler();
        }

        return instance;
    }
}
