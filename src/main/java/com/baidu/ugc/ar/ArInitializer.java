/*
 * Runs at most one AR start at a time, guarded by the class lock that both init and the worker's
 * closing block take. The resource path is handed to ArFaceResource on the calling thread before
 * the preload is queued, and the slow preload runs on the IO pool. A failed start leaves the
 * engine unavailable, so a later init tries again.
 */
package com.baidu.ugc.ar;

import android.content.Context;

import com.baidu.minivideo.arface.ArFaceResource;
import com.baidu.minivideo.arface.ArFaceSdk;

import common.executor.ThreadPool;

/**
 * The AR start of Capture.init: records the context in ArContext, makes the AR resource folder and
 * preloads the face SDK with it off the calling thread. Once the SDK is up, ArContext reports the
 * engine available with its model version. Later calls do nothing while a start is done or under
 * way; after ArContext.reset the next call starts again.
 */
public final class ArInitializer {

    /** The name under which the AR resource package is preloaded. */
    public static final String AR_RESOURCE = "ar_resource";

    /**
     * Read and written only under the ArInitializer.class lock, in init and in the worker's
     * closing block.
     */
    private static boolean sStarting;

    private ArInitializer() {
    }

    public static synchronized void init(final Context context) {
        if (context == null || sStarting || ArContext.isAvailable()) {
            return;
        }
        ArContext.setContext(context);
        ArContext.init();
        // Returns before sStarting is set, so a later call with a usable context can still start.
        if (ArContext.getResDir() == null) {
            return;
        }
        final String resPath = ArContext.getResDir().getAbsolutePath();
        ArFaceResource.setResourcePath(resPath);
        // Set before the task is queued, so a second init arriving meanwhile returns at once.
        sStarting = true;
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                boolean up = false;
                try {
                    ArFaceSdk.preload(ArContext.getContext(), AR_RESOURCE, resPath);
                    ArContext.setModelVersion(ArFaceSdk.getVersion());
                    // The engine counts as up only if an instance exists after the preload. An
                    // exception leaves up false and ArContext unavailable, and the next init
                    // retries.
                    up = ArFaceSdk.getInstance() != null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // the start ends and the engine counts as up in one step, so a call to init
                // sees either a start under way or its outcome
                synchronized (ArInitializer.class) {
                    sStarting = false;
                    ArContext.setAvailable(up);
                }
            }
        });
    }
}
