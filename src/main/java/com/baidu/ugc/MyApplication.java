/*
 * Both methods return the same context field that Application.init sets, and both give null before
 * init.
 */
package com.baidu.ugc;

import android.content.Context;

/**
 * The name some screens use for the plug-in's application: the same context as Application.
 */
public class MyApplication {
    public static Context get() {
        return Application.getInstance();
    }

    public static Context getContext() {
        return Application.getContext();
    }
}
