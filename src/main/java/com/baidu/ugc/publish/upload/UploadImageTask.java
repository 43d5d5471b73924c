/*
 * Uploads with session type "image". useCacheSTS defaults to false and is only stored here, for
 * callers to read.
 */
package com.baidu.ugc.publish.upload;

import com.baidu.ugc.log.PageInfo;

/** Uploads one image (a cover); may reuse the cover token of the video's token answer. */
public class UploadImageTask extends SessionUploadTask {
    private final boolean mUseCacheSTS;

    public UploadImageTask(PageInfo pageInfo, String fileName) {
        this(pageInfo, fileName, false);
    }

    public UploadImageTask(PageInfo pageInfo, String fileName, boolean useCacheSTS) {
        super(pageInfo, fileName, "image");
        mUseCacheSTS = useCacheSTS;
    }

    public boolean useCacheSTS() {
        return mUseCacheSTS;
    }
}
