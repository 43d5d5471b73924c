/*
 * Builds and enqueues one legacy-form call when run. The form key comes from the API name, and the
 * value joins the encoded parameters. The base URL's own query is signed with that key and value,
 * and the answer goes to ExecutionCallback. Any exception while building goes to the callback's
 * onFailure, so run itself never throws.
 */
package common.network.mvideo.execution;

import android.util.Pair;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoFlags;
import common.network.mvideo.MVideoRequest;

import java.net.URLEncoder;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * The old request form: a POST to the base URL itself with one form field named after the API
 * (the part after "/"), whose value is the URL-encoded "k=v&k=v" of all parameters.
 */
public class LegacyExecution extends MVideoClientExecution {

	public LegacyExecution(MVideoRequest request, MVideoCallback callback, int flags, MVideoClient client) {
		super(request, callback, flags, client);
	}

	@Override
	public void run() {
		try {
			String apiName = getRequest().getApiName();
			// The key is the text after the last slash: "camera/getaimodels" gives "getaimodels".
			// With no slash, lastIndexOf is -1, so the whole name is used.
			String key = apiName.substring(apiName.lastIndexOf('/') + 1);
			StringBuilder value = new StringBuilder();
			for (Pair<String, String> parameter : getRequest().getParameters()) {
				if (parameter.first == null || parameter.second == null) {
					continue;
				}
				// The separator goes only between entries, so pairs a=1 and b=2 yield "a=1&b=2"
				// with no leading or trailing ampersand.
				if (value.length() > 0) {
					value.append('&');
				}
				value.append(URLEncoder.encode(parameter.first, "UTF-8")).append('=')
						.append(URLEncoder.encode(parameter.second, "UTF-8"));
			}
			HttpUrl url = getClient().getHttpUrl();
			HttpUrl.Builder urlBuilder = url.newBuilder();
			try {
				// An IllegalArgumentException from the signer is swallowed and the request goes
				// out without sign. With FLAG_SIGN_REQUIRED it is rethrown, and the outer catch
				// passes it to onFailure.
				urlBuilder.addQueryParameter("sign", getClient().getSigner().sign(url.query(), key, value.toString()));
			} catch (IllegalArgumentException e) {
				if (MVideoFlags.isSignRequired(getFlags())) {
					throw e;
				}
			}
			Request.Builder requestBuilder = new Request.Builder()
					.url(urlBuilder.build())
					.post(new FormBody.Builder().add(key, value.toString()).build());
			getVerifier().attach(requestBuilder);
			getClient().getOkHttpClient().newCall(requestBuilder.build()).enqueue(new ExecutionCallback());
		} catch (Exception e) {
			getCallback().onFailure(e);
		}
	}
}
