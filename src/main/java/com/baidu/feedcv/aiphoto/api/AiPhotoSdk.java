package com.baidu.feedcv.aiphoto.api;

import android.content.Context;

import com.baidu.feedcv.aiphoto.impl.AiPhotoEngineImpl;

/**
 * Process-wide entry point that keeps the key, context and one lazily built engine in static
 * fields.
 */
public class AiPhotoSdk {
    private static String apiKey;
    private static Context context;
    private static AiPhotoEngine engine;

    public static void init(String key, Context context) {
        AiPhotoSdk.apiKey = key;
        AiPhotoSdk.context = context;
    }

    /**
     * Synchronized so concurrent first calls build only one engine. init must run before the first
     * call, because the stored context and key are read here and the key is passed to the engine
     * as its model directory argument. Later init calls do not rebuild an engine that already
     * exists.
     */
    public synchronized static AiPhotoEngine getEngine() {
        if (AiPhotoSdk.engine == null) {
            AiPhotoEngine engine = new AiPhotoEngineImpl();
            AiPhotoSdk.engine = engine;
            engine.init(context, apiKey);
        }

        return AiPhotoSdk.engine;
    }

    public static String getVersion() {
        return "1.4";
    }
}
