/*
 * Mutable holder for an event name, code and extra payload. Each setter returns the same instance
 * so calls can be chained, and the fields stay public for direct reads.
 */
package com.baidu.ugc;

public class ReportBuilder {
    public String eventName;

    public int eventCode;

    public Object extra;

    public ReportBuilder setExtra(Object extra) {
        this.extra = extra;
        return this;
    }

    public ReportBuilder setEventCode(int eventCode) {
        this.eventCode = eventCode;
        return this;
    }

    public ReportBuilder setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }
}
