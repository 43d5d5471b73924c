/*
 * Keeps the host's application context in a static field for the plug-in's code. init may be
 * called many times: each call refreshes the context, but the network client and the download
 * manager are set up only on the first call. isMainProcess compares the running process name with
 * the package name.
 */
package com.baidu.ugc;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.baidu.ugc.utils.AppContext;

import java.util.List;

/**
 * The plug-in's application state: the host's application context, handed over by the first host
 * call (PluginInvoker.invoke), and the one-time set-up of the API client and the downloader.
 */
public class Application {
    private static volatile Context sContext;
    private static boolean sNetworkReady;

    /**
     * Keeps the application context of the given one and, on the first call, sets up the API
     * client and the downloader. Later calls only refresh the context.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // Prefers the application context so that a passed Activity is not held in a static field;
        // it falls back to the given context if there is none.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sContext = app;
        AppContext.init(app);
        CaptureEnvironment.getInstance().initAppContext(app);
        // The class lock makes the one-time network set-up run once, even if two threads call init
        // together; sNetworkReady is read and written only inside this block.
        synchronized (Application.class) {
            if (!sNetworkReady) {
                MVideoNetworkConfig.initNetworkClient(app);
                common.network.download.DownloadManager.init(app);
                sNetworkReady = true;
            }
        }
    }

    /** The host's application context, or null before init. */
    public static Context getInstance() {
        // getInstance, getContext and getAppContext all return the same field and may be used
        // interchangeably.
        return sContext;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getAppContext() {
        return sContext;
    }

    /** True when this process is the app's main process (its name is the package name). */
    public static boolean isMainProcess() {
        Context context = sContext;
        if (context == null) {
            // Before init there is no context to ask, so the process is assumed to be the main
            // one.
            return true;
        }
        String name = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            // From Android P the process name comes straight from the framework. Older versions
            // scan the running processes for this pid.
            name = android.app.Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        // An unknown or empty name counts as the main process, so only a process with a known,
        // different name reports false.
        return TextUtils.isEmpty(name) || TextUtils.equals(name, context.getPackageName());
    }
}
