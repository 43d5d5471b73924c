/*
 * Lazily created singleton Handler bound to the main Looper, so posted work runs on the main
 * thread. Every message and Runnable it dispatches runs inside a catch-all, so a failing callback
 * only prints its stack trace.
 */
package com.baidu.ugc.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread Handler whose callbacks cannot bring the process down: an exception thrown by a
 * posted Runnable or message is printed and dropped.
 */
public class SafeHandler extends Handler {

    /**
     * volatile so that the double-checked creation in getInst gives other threads a fully built
     * handler.
     */
    private static volatile SafeHandler sInstance;

    private SafeHandler() {
        super(Looper.getMainLooper());
    }

    public static SafeHandler getInst() {
        if (sInstance == null) {
            synchronized (SafeHandler.class) {
                if (sInstance == null) {
                    sInstance = new SafeHandler();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Throwable e) {
            // Throwable also covers Errors; the message is dropped and the main looper keeps
            // running.
            e.printStackTrace();
        }
    }
}
