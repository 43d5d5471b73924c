/*
 * Works by reflection on the private static field cachedBaseUrl. Calls come in pairs: the second
 * call gives back the value the first returned, typically from a finally block.
 */
package common.network.core;

import com.baidu.ugc.MVideoNetworkConfig;

import java.lang.reflect.Field;

/**
 * MVideoNetworkConfig keeps the first API base it computed for the whole process; tests that start
 * their own backend stand-in point it at theirs and give the old one back afterwards.
 */
public final class TestBaseUrl {
    private TestBaseUrl() {
    }

    /** Sets the cached API base ("" makes the next call recompute it) and returns the old one. */
    public static String swap(String value) throws Exception {
        // get and set pass null as the target because the field is static.
        Field f = MVideoNetworkConfig.class.getDeclaredField("cachedBaseUrl");
        f.setAccessible(true);
        String old = (String) f.get(null);
        f.set(null, value);
        return old;
    }
}
