// Stand-in for the host's sign-in service (com.baidu.sapi2): the signed-in session's values, as the
// host's sign-in sets them (none until then).
package com.baidu.sapi2;

import java.util.HashMap;
import java.util.Map;

public class SapiAccountManager {

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    private final Map<String, String> session = new HashMap<>();

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    /** A value of the signed-in session ("uid", ...), or null when nobody is signed in. */
    public synchronized String getSession(String key) {
        return session.get(key);
    }

    /** Host side: sign in with these session values; null signs out. */
    public synchronized void setSession(Map<String, String> values) {
        session.clear();
        if (values != null) {
            session.putAll(values);
        }
    }
}
