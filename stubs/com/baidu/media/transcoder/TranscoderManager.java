// Stand-in for the transcoder engine's installer (com.baidu.media.transcoder.TranscoderManager): the real
// one loads the engine's native libraries from a folder; the stand-in engine needs none and only keeps
// the folder.
package com.baidu.media.transcoder;

import android.content.Context;

public final class TranscoderManager {
    private static volatile String installDir;

    private TranscoderManager() {
    }

    public static void install(Context context, String dir) {
        installDir = dir;
    }

    public static String getInstallDir() {
        return installDir;
    }
}
