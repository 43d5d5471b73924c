/*
 * Lazily creates one FirstShootGuideBridge. Because getReporter is synchronized, concurrent first
 * calls still end up sharing a single instance.
 */
package com.baidu.ugc;

public class ReporterSingleton {
    private static volatile FirstShootGuideBridge instance;

    /**
     * Returns the singleton
     *
     * @return the singleton
     */
    public synchronized static FirstShootGuideBridge getReporter() {
        if (null == instance) {
            instance = new FirstShootGuideBridge();
        }
        return instance;
    }

}
