/*
 * Finds the name of the current process and tells whether the app's main process is in the
 * foreground. getProcessName first searches ActivityManager's list of running processes for this
 * pid. When no entry matches, it falls back to reading the kernel's /proc entry. isAppInForeground
 * and getCurrentPackageName use the context held by UgcSdk.getInstance() rather than a context
 * passed in.
 */
package com.baidu.ugc.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

public class ProcessUtils {
    /**
     * 获得进程名称
     */
    public static String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        // When the list is null, empty or has no entry with this pid, the /proc lookup supplies
        // the name instead.
        if (runningAppProcesses != null && runningAppProcesses.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        }
        return getProcessNameFromProc(cxt);
    }

    public static String getProcessNameFromProc(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        // cmdline holds the process arguments separated by NUL bytes, with no newline, so readLine
        // returns all of it. trim then strips the trailing NUL characters, since String.trim
        // removes every character at or below the space character.
        File cmdline = new File("/proc/" + pid + "/cmdline");
        BufferedReader reader = null;
        InputStreamReader is = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(cmdline);
            is = new InputStreamReader(fis);
            reader = new BufferedReader(is);
            processName = reader.readLine();
            processName = processName.trim();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return processName;
    }

    /**
     * Returns null when the SDK holds no context or the context has no application info.
     */
    private static String getCurrentPackageName() {
        if (UgcSdk.getInstance().getContext() == null) {
            return null;
        }
        if (UgcSdk.getInstance().getContext().getApplicationInfo() == null) {
            return null;
        }
        return UgcSdk.getInstance().getContext().getApplicationInfo().packageName;
    }

    /**
     * Returns false whenever a piece is missing (context, package name, ActivityManager or process
     * list), so foreground is reported only after a matching process is found.
     */
    public static boolean isAppInForeground() {
        Context context = UgcSdk.getInstance().getContext();
        if (context == null) {
            return false;
        } else {
            ActivityManager amgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String currentPackageName = getCurrentPackageName();
            if (TextUtils.isEmpty(currentPackageName)) {
                return false;
            }
            if (amgr == null) {
                return false;
            }
            List<ActivityManager.RunningAppProcessInfo> listOfRunningAppProcesses = amgr.getRunningAppProcesses();
            if (null == listOfRunningAppProcesses || ListUtils.isEmptyList(listOfRunningAppProcesses)) {
                return false;
            }
            for (Iterator it = listOfRunningAppProcesses.iterator(); it.hasNext(); ) {
                ActivityManager.RunningAppProcessInfo next = (ActivityManager.RunningAppProcessInfo) it.next();
                // Only a process whose name equals the package name counts, so a foreground
                // secondary process such as package:remote is ignored. Importance must be exactly
                // IMPORTANCE_FOREGROUND.
                if (next.processName.equals(currentPackageName)
                        && next.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
            return false;
        }
    }

}
