/*
 * Holds one process-wide NetworkLibrary, which must be registered through setInstance before
 * getInstance is called, or getInstance throws IllegalStateException. Subclasses supply the
 * network config and helper.
 */
package app.netcore;

import common.network.core.ExtraConfig;
import common.network.core.NetworkConfig;

public abstract class NetworkLibrary {
	private static NetworkLibrary instance;

	public static NetworkLibrary getInstance() {
		if (instance == null) {
			throw new IllegalStateException("网络库未初始化");
		} else {
			return instance;
		}
	}

	public static void setInstance(NetworkLibrary instance) {
		NetworkLibrary.instance = instance;
	}

	public abstract NetworkConfig getNetworkConfig();

	public abstract ExtraConfig getNetworkHelper();
}
