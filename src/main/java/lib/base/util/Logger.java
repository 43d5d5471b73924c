/*
 * Wraps android.util.Log.d under a fixed tag. Each child call makes a new logger whose tag appends
 * the name, so create("net").child("http") logs under "net.http".
 */
package lib.base.util;

import android.util.Log;

import app.netcore.log.AppLogger;

/**
 * Debug logger under a tag; child loggers extend the tag as "parent.child".
 */
public class Logger implements AppLogger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger create(String tag) {
        return new Logger(tag);
    }

    public Logger child(String name) {
        return new Logger(tag + "." + name);
    }

    @Override
    public void debug(String message) {
        Log.d(tag, message);
    }
}
