/*
 * Lazily creates one shared UgcEditorAdapter. The synchronized getter ensures it is created once
 * across threads.
 */
package com.baidu.ugc.bridge;

public class UgcEditorAdapterHolder {

    private static volatile UgcEditorAdapter instance;

    public static synchronized UgcEditorAdapter getInstance() {
        if (instance == null) {
            instance = new UgcEditorAdapter();
        }

        return instance;
    }
}
