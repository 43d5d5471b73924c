package com.baidu.ar.lua;

import java.util.HashMap;
import java.util.List;

// Stand-in for the AR engine's com.baidu.ar.lua.LuaMsgListener.
public interface LuaMsgListener {
    List<String> getMsgKeyListened();

    void onLuaMessage(HashMap<String, Object> message);
}
