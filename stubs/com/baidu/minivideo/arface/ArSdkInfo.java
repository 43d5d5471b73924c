package com.baidu.minivideo.arface;

// Stand-in for the face SDK's com.baidu.minivideo.arface.ArSdkInfo.
public class ArSdkInfo {
    public static int getVersion() {
        return ArFaceSdk.getVersion();
    }
}
