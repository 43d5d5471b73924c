/*
 * The only change from SessionUploadTask is the session type, "sample_frame".
 */
package com.baidu.ugc.publish.upload;

import com.baidu.ugc.log.PageInfo;

/** Uploads one sample frame of the video (with the sample-frame token). */
public class UploadSampleFrameTask extends SessionUploadTask {
    public UploadSampleFrameTask(PageInfo pageInfo, String fileName) {
        super(pageInfo, fileName, "sample_frame");
    }
}
