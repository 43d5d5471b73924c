/*
 * Image upload task for a video's cover that also carries a label of the cover's source; the
 * caller sets the label after construction, and it is null until then.
 */
package com.baidu.ugc.upload.task;

import com.baidu.ugc.publish2.ImageUploadTask;
import com.baidu.ugc.report.ReportParams;

/** The cover image of a published video, uploaded like any image; knows where the cover came from. */
public class CoverMediaItem extends ImageUploadTask {
    private String coverFrom;

    public CoverMediaItem(ReportParams reportParams, String path) {
        super(reportParams, path);
    }

    /** "default", "pick", "album" ... as the cover screen set it. */
    public void setCoverFrom(String coverFrom) {
        this.coverFrom = coverFrom;
    }

    public String getCoverFrom() {
        return coverFrom;
    }
}
