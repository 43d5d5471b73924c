// Stand-in for the host app's common network parameters (com.baidu.minivideo.plugin.capture.network):
// device id, app name and version, channel, cookies and the request signing key, as the host sets them.
package com.baidu.minivideo.plugin.capture.network;

import java.util.HashMap;
import java.util.Map;

public class NetworkParamsProvided {

    private static final NetworkParamsProvided INSTANCE = new NetworkParamsProvided();

    private final Map<String, String> params = new HashMap<>();

    public static NetworkParamsProvided getInstance() {
        return INSTANCE;
    }

    /** Host side: one parameter, by the name of its getter without "get" (e.g. "Cuid", "AppName"). */
    public synchronized void set(String name, String value) {
        params.put(name, value);
    }

    private synchronized String get(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public String getCuid() { return get("Cuid"); }

    public String getBAIDUCUID() { return get("BAIDUCUID"); }

    public String getBAIDUZID() { return get("BAIDUZID"); }

    public String getBDUSS() { return get("BDUSS"); }

    public String getAppName() { return get("AppName"); }

    public String getAppVersion() { return get("AppVersion"); }

    public String getC3Aid() { return get("C3Aid"); }

    public String getCLife() { return get("CLife"); }

    public String getLife() { return get("Life"); }

    public String getCtn() { return get("Ctn"); }

    public String getTn() { return get("Tn"); }

    public String getNetworkState() { return get("NetworkState"); }

    public String getSids() { return get("Sids"); }

    public String getTeenager() { return get("Teenager"); }

    public String getSignKey() { return get("SignKey"); }
}
