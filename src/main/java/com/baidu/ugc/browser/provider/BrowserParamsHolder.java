/*
 * Lazily creates one shared BrowserParamsProvider on the first request; the synchronized getter
 * keeps concurrent first calls from building two.
 */
package com.baidu.ugc.browser.provider;

public class BrowserParamsHolder {
    private static volatile BrowserParamsProvider instance;

    public static synchronized BrowserParamsProvider getInstance() {
        if (null == instance) {
            instance = new BrowserParamsProvider();
        }

        return instance;
    }
}
