/*
 * Resetting clears the ArContext state first and only then reads its context, so the preload
 * through ArInitializer.init runs after the reset and is skipped when ArContext.getContext()
 * returns null.
 */
package com.baidu.ugc.ar.duar;

import android.content.Context;

import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.ArInitializer;

/**
 * Resets the duar engine on the host's request (DuarReset): the engine counts as not started and
 * is preloaded again when a context is known.
 */
public final class DuarManager {

    private DuarManager() {
    }

    public static void reset() {
        ArContext.reset();
        Context context = ArContext.getContext();
        if (context != null) {
            ArInitializer.init(context);
        }
    }
}
