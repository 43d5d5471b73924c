/*
 * Lazily builds one shared LocalFileClearer on first request; because the getter is synchronized,
 * concurrent first calls cannot create two instances.
 */
package com.baidu.ugc.localfile;

public class LocalFileClearerProvider {

    private static volatile LocalFileClearer instance;
    
    public static synchronized LocalFileClearer getInstance() {
        if (instance == null) {
            instance = new LocalFileClearer();
        }
        return instance;
    }
}
