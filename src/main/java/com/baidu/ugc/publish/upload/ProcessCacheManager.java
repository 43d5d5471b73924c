/*
 * A process-wide singleton whose fields are volatile so that upload threads see each other's
 * writes.
 */
package com.baidu.ugc.publish.upload;

import com.baidu.ugc.publish.bean.sts.VideoCoverSTSUploadInfo;

/**
 * What one publish keeps between its steps in this process: the video/cover token answer (reused
 * while it is complete) and the last media-id answer of the publish request.
 */
public class ProcessCacheManager {
    private static final ProcessCacheManager INSTANCE = new ProcessCacheManager();

    /**
     * Final, so all callers share one bean for the whole process and only its content changes.
     */
    public final UploadCacheBean uploadCacheBean = new UploadCacheBean();
    public volatile String mediaIdResponseStr;

    public static ProcessCacheManager getInstance() {
        return INSTANCE;
    }

    public static class UploadCacheBean {
        public volatile VideoCoverSTSUploadInfo vcStsUploadInfo;

        /** Forgets the cached token answer. */
        public void initBean() {
            vcStsUploadInfo = null;
        }
    }
}
