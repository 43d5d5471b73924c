/*
 * Process-wide holder for the OkHttpClient: setInstance must run first, or getInstance throws
 * IllegalStateException, and the subclass decides which client is returned.
 */
package app.netcore;

import okhttp3.OkHttpClient;

public abstract class OkHttpClientHolder {
	private static OkHttpClientHolder instance;

	public static OkHttpClientHolder getInstance() {
		if (instance == null) {
			throw new IllegalStateException("网络库未初始化");
		} else {
			return instance;
		}
	}

	public static void setInstance(OkHttpClientHolder instance) {
		OkHttpClientHolder.instance = instance;
	}

	public abstract OkHttpClient getOkHttpClient();
}
