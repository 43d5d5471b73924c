/*
 * Test helper that runs launch code with the capture cloud config either cached and fresh or
 * removed, then puts the preferences back. Both entry points follow the same steps. They
 * initialize the application and rebind the scheme router, snapshot every preference, and change
 * the config. Then they run the caller's code and restore in finally, so a failing assertion still
 * restores.
 */
package com.baidu.capture;

import android.content.SharedPreferences;

import com.baidu.ugc.Application;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.SchemeRouter;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's launches wait for the cloud config: a fresh cached one answers them at once (the
 * preferences outlive the test, so the old values are put back).
 */
public final class CachedCloudConfig {
    private CachedCloudConfig() {
    }

    /**
     * Takes a plain Runnable, so its body cannot throw checked exceptions; fromServer takes
     * Launches for that.
     */
    public static void use(String config, Runnable launches) {
        Application.init(RuntimeEnvironment.getApplication());
        // Capture.init runs once a process: the router still holds an earlier test's application.
        SchemeRouter.getInstance().init(RuntimeEnvironment.getApplication());
        SharedPreferences prefs = CaptureSpHelper.getPreferences();
        // The copy is taken before any edit, so the snapshot holds the values as they were before
        // the test.
        Map<String, ?> saved = new HashMap<>(prefs.getAll());
        try {
            CaptureSpHelper.parseCaptureConfig(config);
            CaptureSpHelper.setCameraReqTime(600);
            // Stamping the update time as now is what makes the cached config count as fresh for
            // the launches.
            CaptureSpHelper.setLocalLastCaptureUpdateConfig(System.currentTimeMillis());
            launches.run();
        } finally {
            restore(prefs, saved);
        }
    }

    /** What a test does while the config is in place. */
    public interface Launches {
        void run() throws Exception;
    }

    /** None cached: the host's launches wait for the server's (camera/cloudControl), and so do the test's. */
    public static void fromServer(Launches launches) throws Exception {
        Application.init(RuntimeEnvironment.getApplication());
        SchemeRouter.getInstance().init(RuntimeEnvironment.getApplication());
        SharedPreferences prefs = CaptureSpHelper.getPreferences();
        Map<String, ?> saved = new HashMap<>(prefs.getAll());
        try {
            // commit rather than apply, so the removal is written before the launches run.
            prefs.edit().remove("capture_config").commit();
            launches.run();
        } finally {
            restore(prefs, saved);
        }
    }

    private static void restore(SharedPreferences prefs, Map<String, ?> saved) {
        // Clearing first drops any keys the test added. Then only String, Long, Integer and
        // Boolean entries are written back, and one commit applies the whole restore.
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Map.Entry<String, ?> entry : saved.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                editor.putString(entry.getKey(), (String) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            }
        }
        editor.commit();
    }
}
