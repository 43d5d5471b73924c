package com.baidu.minivideo.arface;

import java.io.File;

// Stand-in for the face SDK's com.baidu.minivideo.arface.ArFaceResource: where the AR resource package is unpacked.
public class ArFaceResource {
    private static String sResourcePath;

    public static void setResourcePath(String path) {
        sResourcePath = path;
    }

    /** The folder set by setResourcePath, else "arface" in the SDK's cache folder, else null. */
    public static String getResourcePath() {
        if (sResourcePath != null) {
            return sResourcePath;
        }
        ArFaceSdk sdk = ArFaceSdk.getInstance();
        if (sdk != null && sdk.getContext() != null) {
            return new File(sdk.getContext().getFilesDir(), "arface").getAbsolutePath();
        }
        return null;
    }
}
