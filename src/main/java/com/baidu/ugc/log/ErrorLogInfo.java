/*
 * Fills an ErrorCallback with the publish log's fields in one set call, marks it for reporting,
 * and prints the key fields through toString.
 */
package com.baidu.ugc.log;

import com.baidu.ugc.report.ErrorCallback;

/**
 * One error of the publish and upload steps, as it is reported (type, name, code, message) and
 * shown (special toast). It is the error record of the upload steps ({@link ErrorCallback}) with
 * the fields of the publish log.
 */
public class ErrorLogInfo extends ErrorCallback {

    public String name;
    public String subType;
    public String msg = "";
    public String data;
    public boolean doReport;
    public boolean isShowSpecialToast;
    public String specialToast;

    public ErrorLogInfo() {
    }

    public ErrorLogInfo(int type, String name, String code, String msg, String data) {
        set(type, name, code, msg, data);
    }

    /** Sets the report fields and marks the info for reporting. */
    public void set(int type, String name, String code, String msg, String data) {
        this.type = type;
        this.name = name;
        this.code = code;
        // The code goes to both code and the inherited errorCode, so readers of either field see
        // it.
        this.errorCode = code;
        this.msg = msg;
        this.data = data;
        // Only set turns reporting on; an info built with the empty constructor keeps doReport
        // false.
        this.doReport = true;
    }

    @Override
    public String toString() {
        // Both msg and the inherited message are printed; the toast fields are left out.
        return "ErrorLogInfo{type=" + type + ", name=" + name + ", subType=" + subType + ", code=" + code
                + ", msg=" + msg + ", message=" + message + ", data=" + data + "}";
    }
}
