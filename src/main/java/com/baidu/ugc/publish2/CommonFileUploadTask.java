/*
 * A FileUploadTask that only adds a file type string: it is set in the constructor and read back
 * through getFileType, and the base class is built with false as its third argument.
 */
package com.baidu.ugc.publish2;

import com.baidu.ugc.report.ReportParams;

/**
 * A file of some kind (fileType, sent with the token request) uploaded like any file.
 */
public class CommonFileUploadTask extends FileUploadTask {
    private final String fileType;

    public CommonFileUploadTask(ReportParams reportParams, String path, String fileType) {
        super(reportParams, path, false);
        this.fileType = fileType;
    }

    public String getFileType() {
        return fileType;
    }
}
