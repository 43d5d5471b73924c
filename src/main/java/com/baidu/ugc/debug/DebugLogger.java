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

    private boolean shown;
    private boolean paused;
    private boolean faceDetected;
    private String lastPath;

    /** Opens the debug log panel. */
    public void show() {
        shown = true;
    }

    public boolean isShown() {
        return shown;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Logs the face check result of the AR engine. */
    public void onFaceCheck(boolean detected) {
        faceDetected = detected;
    }

    public boolean isFaceDetected() {
        return faceDetected;
    }

    /** A file picked for the debug panel (album result code 100). */
    public void handlePath(String path) {
        lastPath = path;
    }

    public String getLastPath() {
        return lastPath;
    }
}
