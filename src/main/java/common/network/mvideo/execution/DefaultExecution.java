/*
 * Runs one MVideoRequest as a form POST. The URL is built from the client's base URL, the path
 * "appui" plus the API name, and an api_name query taken from the name's second segment. Each
 * valid parameter goes into the form body, the query and those parameters are signed, and the
 * verifier attaches to the request. The call is then enqueued with an ExecutionCallback, which
 * reports the result. Any exception thrown while building goes straight to the callback's
 * onFailure.
 */
package common.network.mvideo.execution;

import android.util.Pair;

import common.network.core.OkHttpClientManager;
import common.network.mvideo.InvalidApiNameError;
import common.network.mvideo.InvalidApiNameException;
import common.network.mvideo.InvalidParameterError;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoFlags;
import common.network.mvideo.MVideoRequest;

import app.netcore.log.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * 默认执行方式
 */
public class DefaultExecution extends MVideoClientExecution {
	/**
	 * Null when MVideoClient has no logger, in which case log does nothing.
	 */
	public static AppLogger sLOGGER = MVideoClient.sLOGGER == null ? null : MVideoClient.sLOGGER.child("Execution");

	public DefaultExecution(MVideoRequest request, MVideoCallback callback, int flags, MVideoClient client) {
		super(request, callback, flags, client);
	}

	/**
	 * 从API名字中提取查询参数api_name的值，如果API名字不符合预设的格式，会抛出异常
	 *
	 * @return API名字的第二段
	 */
	private String getApiNameInQuery() {
		// Example: "user/info" splits into two segments and yields "info"; "info" or "a/b/c" gives
		// a count other than two and throws, the Error type in debug mode and the Exception type
		// otherwise.
		String[] segments = getRequest().getApiName().split("/");
		if (segments.length == 2) {
			return segments[1];
		} else {
			if (OkHttpClientManager.getGlobalConfig().isDebug())
				throw new InvalidApiNameError(getRequest().getApiName());
			else throw new InvalidApiNameException(getRequest().getApiName());
		}
	}

	/**
	 * 判断参数是否有效，如果无效，抛出异常（调试模式）或返回false（非调试模式）
	 *
	 * @param parameter 参数名和参数值
	 * @return 参数是否有效
	 */
	private boolean isParameterValid(Pair<String, String> parameter) {
		InvalidParameterError error = null;
		if (parameter.first == null)
			error = new InvalidParameterError("没有参数名");
		else if (parameter.second == null)
			error = new InvalidParameterError(String.format("%s没有参数值", parameter.first));

		// The name is checked first, so a pair missing both its name and its value is reported as
		// missing its name.
		if (error == null) return true;

		if (OkHttpClientManager.getGlobalConfig().isDebug())
			throw error;
		else
			return false;
	}

	private void log(String message, Object... objects) {
		if (sLOGGER != null) {
			sLOGGER.debug(String.format("[%s]", Thread.currentThread().getName()) + String.format(message, objects));
		}
	}

	@Override
	public void run() {
		log("DefaultExecution(%s)", getRequest().getApiName());
		try {
			HttpUrl url = getClient().getHttpUrl()
					.newBuilder()
					.encodedPath("/")
					.addPathSegment("appui")
					.addPathSegments(getRequest().getApiName())
					.addQueryParameter("api_name", getApiNameInQuery())
					.build();
			FormBody.Builder body = new FormBody.Builder();
			List<Pair<String, String>> parameters = getRequest().getParameters();
			List<Pair<String, String>> valid = new ArrayList<>(parameters.size());
			// Parameters whose name is already a query parameter, such as api_name, are left out
			// of both the body and the signed list.
			Set<String> names = url.queryParameterNames();
			for (Pair<String, String> parameter : parameters) {
				// The name check runs first, so a clashing parameter is dropped without being
				// validated; an invalid one throws in debug mode and is skipped otherwise.
				if (!names.contains(parameter.first) && isParameterValid(parameter)) {
					body.add(parameter.first, parameter.second);
					valid.add(parameter);
				}
			}
			HttpUrl.Builder urlBuilder = url.newBuilder();
			try {
				// The signature covers the built query string and only the parameters that went
				// into the body; an IllegalArgumentException from signing leaves the request
				// unsigned unless the flags mark signing as required.
				urlBuilder.addQueryParameter("sign", getClient().getSigner().sign(url.query(), valid));
			} catch (IllegalArgumentException e) {
				if (MVideoFlags.isSignRequired(getFlags())) {
					throw e;
				}
			}
			Request.Builder requestBuilder = new Request.Builder()
					.url(urlBuilder.build())
					.post(body.build())
					.header("Content-type", "applicationx-www-form-urlencoded")
					.header("Charset", "UTF-8");

			log("attach");
			// The verifier can change the request builder, so this has to happen before the
			// builder is built below.
			getVerifier().attach(requestBuilder);

			getClient().getOkHttpClient().newCall(requestBuilder.build()).enqueue(new ExecutionCallback());
		} catch (Exception e) {
			getCallback().onFailure(e);
		}
	}
}
