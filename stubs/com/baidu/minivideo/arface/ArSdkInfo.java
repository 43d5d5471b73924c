// Stand-in for the AR face SDK's version info (com.baidu.minivideo.arface.ArSdkInfo); no AR SDK is
// loaded here, so the version is 0.
package com.baidu.minivideo.arface;

public final class ArSdkInfo {
    private ArSdkInfo() {
    }

    public static int getVersion() {
        return 0;
    }
}
