package com.baidu.ar;

import java.util.HashMap;

// Stand-in for the AR engine's com.baidu.ar.DefinedLuaListener: requests that a case script sends to the app.
public interface DefinedLuaListener {
    void onOpenUrl(String url, int type, HashMap<String, Object> params);

    void onRequireSwitchCamera(int cameraId);
}
