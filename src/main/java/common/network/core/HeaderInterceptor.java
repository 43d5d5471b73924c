/*
 * OkHttp interceptor that rewrites every outgoing request. It sets a Referer built from the host
 * in the global NetworkConfig and a User-Agent from UserAgentManager, then passes the new request
 * down the chain.
 */
package common.network.core;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        NetworkConfig config = OkHttpClientManager.getGlobalConfig();
        String host = config.getHost();
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host(host)
                .build();
        String referer = httpUrl.toString();

        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        // header() replaces any Referer already on the request rather than adding a second one.
        builder.header("Referer",referer);

        // If reading the stored user agent throws, a freshly built full user agent is used
        // instead, so the request always carries a User-Agent.
        try {
            builder.header("User-Agent", UserAgentManager.getUserAgent());
        }catch (Exception exception){
            builder.header("User-Agent", UserAgentManager.buildFullUserAgent());
        }

        return chain.proceed(builder.build());
    }
}
