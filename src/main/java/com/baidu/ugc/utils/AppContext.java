/*
 * Process-wide holder of one Context, set by init and returned unchanged by three getters that are
 * the same method under different names.
 */
package com.baidu.ugc.utils;

import android.content.Context;

/**
 * Holds the application Context that the program hands over at init (SchemeRouter, Application);
 * every util that needs a Context without being given one reads it here.
 */
public class AppContext {

    /** Debug switch read by callers to add extra checks and logs. */
    public static boolean debug = false;

    /**
     * volatile, so a context stored by init on one thread is seen by getters running on other
     * threads.
     */
    private static volatile Context sContext;

    /**
     * Keeps the application context of the given one, so an Activity passed in is not retained;
     * a null argument leaves the old value in place.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        // Falls back to the given context when it reports no application context, so a non-null
        // argument always stores something.
        sContext = app != null ? app : context;
    }

    /** The context set by init, or null before init. */
    public static Context get() {
        return sContext;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getInstance() {
        return sContext;
    }
}
