package com.baidu.ugc.debug;

public class DebugLogger {

    public void onReset() {
        throw null;
    }

    public void setServer(String server) {
        throw null;
    }

    public void setEnabled(boolean enabled) {
        throw null;
    }

    public void onClear() {
        throw null;
    }

    public void onRefresh() {
        throw null;
    }
}
