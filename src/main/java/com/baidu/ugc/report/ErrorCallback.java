/*
 * Plain mutable record for one upload or publish error. report copies each argument into several
 * alias fields, so readers that use any of the names see the same value. All fields are public and
 * set directly; only report and the five-argument constructor fill them in bulk.
 */
package com.baidu.ugc.report;

/**
 * One error of the upload and publish steps: what is reported (type, scene, code, message,
 * detail) and how the screen reacts (toast, dialog, retry, sign-in again).
 */
public class ErrorCallback {

    /** Report log id (24 upload, 54 publish...), 0 when not set. */
    public int type;
    public int errorType;
    public int reportType;
    public int category;
    public int status;

    public String key;
    public String scene;
    public String code;
    public String errorCode;
    public String errorTag;
    public String message;
    public String errorMessage;
    public String errorMsg;
    public String errorText;
    public String detail;
    public String errorDetail;
    public String extra;
    public String errorExtra;
    public String extraInfo;
    /**
     * Starts as the empty string, while every other String field starts as null.
     */
    public String log = "";
    public String toast;
    public String dialogMessage;
    public String failMessage;

    public boolean needReport;
    public boolean retryable;
    public boolean fatal;
    public boolean needRelogin;
    public boolean loginExpired;
    public boolean showDialog;
    public boolean useMessage;
    public boolean hasFailMessage;

    public ErrorCallback() {
    }

    public ErrorCallback(int type, String scene, String code, String message, String extra) {
        // Delegates to report, so an object built this way always has needReport set.
        report(type, scene, code, message, extra);
    }

    /** Fills the report fields and marks the error for reporting. */
    public void report(int type, String scene, String code, String message, String extra) {
        this.type = type;
        this.reportType = type;
        this.scene = scene;
        this.key = scene;
        this.errorTag = scene;
        this.code = code;
        this.errorCode = code;
        this.message = message;
        this.errorMessage = message;
        this.errorMsg = message;
        this.extra = extra;
        this.errorExtra = extra;
        // Fields that report does not touch, such as detail, toast or the flags other than
        // needReport, keep their earlier values.
        this.needReport = true;
    }

    @Override
    public String toString() {
        // Prints only the main name of each aliased field, plus detail, which report never sets.
        return "ErrorCallback{type=" + type + ", scene=" + scene + ", code=" + code + ", message=" + message
                + ", detail=" + detail + ", extra=" + extra + "}";
    }
}
