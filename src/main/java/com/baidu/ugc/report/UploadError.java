/*
 * Holds an upload failure's code and message. The no-argument constructor leaves code 0 and
 * message null, which toString prints as "UploadError{0, null}".
 */
package com.baidu.ugc.report;

/**
 * Failure of an upload task.
 */
public class UploadError {

    public int errorCode;
    public String errorMsg;

    public UploadError() {
    }

    public UploadError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "UploadError{" + errorCode + ", " + errorMsg + "}";
    }
}
