/*
 * Supplies the HttpUrl that MVideoClient uses as its API base.
 */
package common.network.mvideo;

import okhttp3.HttpUrl;

/**
 * 提供HttpUrl的接口
 */
public interface HttpUrlProvider {
	public HttpUrl getHttpUrl();
}
