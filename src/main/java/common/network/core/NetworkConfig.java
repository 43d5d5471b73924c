/*
 * Contract for the global settings the network code reads: Android context, API host, app id, app
 * version and a debug switch.
 */
package common.network.core;

import android.content.Context;

public interface NetworkConfig {
    Context getContext();
    String getHost();
    String getAppId();
    String getAppVersion();
    boolean isDebug();

}
