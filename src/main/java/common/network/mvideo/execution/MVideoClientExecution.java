/*
 * Base for running an MVideoRequest. execute schedules run on the client's executor or handler
 * according to the flags, and the subclass's run builds and enqueues the HTTP call with an
 * ExecutionCallback. That callback asks the verifier whether the response needs a second
 * verification. If it does not, the callback parses the body as JSON, marks the call in
 * CallTracker and delivers the JSON and then any trace headers. Failures go through fail, which
 * dispatches onFailure the same way responses are dispatched. Request, callback, flags and client
 * are fixed at construction and reached by subclasses through the getters.
 */
package common.network.mvideo.execution;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoCallbackWithTrace;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoFlags;
import common.network.mvideo.MVideoRequest;
import common.network.mvideo.Verifier;

import app.netcore.log.AppLogger;

import tracking.CallTracker;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * MVideoClient的抽象执行方式，包含了获取服务器响应的逻辑
 */
public abstract class MVideoClientExecution implements IExecution, Runnable {
	private static final AppLogger LOGGER = MVideoClient.sLOGGER == null ? null :
			MVideoClient.sLOGGER.child("Execution");

	private MVideoRequest mRequest;
	private MVideoCallback mCallback;
	private int mFlags;
	private MVideoClient mClient;

	public MVideoClientExecution(MVideoRequest request, MVideoCallback callback, int flags, MVideoClient client) {
		mRequest = request;
		mCallback = callback;
		mFlags = flags;
		mClient = client;
	}

	private void log(String message, Object... objects) {
		if (LOGGER != null) {
			LOGGER.debug(String.format("[%s]", Thread.currentThread().getName())
					+ String.format(message, objects));
		}
	}

	@Override
	public void execute() {
		// The request-side flag chooses the thread run executes on: the client's executor, or a
		// post to its handler.
		if (MVideoFlags.needRequestUseExecutor(mFlags)) {
			getClient().getExecutor().submit(this);
		} else {
			getClient().getHandler().post(this);
		}
	}

	@Override
	public void fail(final Exception exception) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				mCallback.onFailure(exception);
			}
		};
		// The response-side flag, not the request one, chooses where the failure is delivered,
		// matching how onResponse dispatches JSON.
		if (MVideoFlags.needResponseUseExecutor(mFlags)) {
			getClient().getExecutor().submit(run);
		} else {
			getClient().getHandler().post(run);
		}
	}

	protected final MVideoCallback getCallback() {
		return mCallback;
	}

	protected final MVideoClient getClient() {
		return mClient;
	}

	protected final int getFlags() {
		return mFlags;
	}

	protected final MVideoRequest getRequest() {
		return mRequest;
	}

	protected final Verifier getVerifier() {
		return getClient().getVerifier();
	}

	/**
	 * 用于获取服务器响应的回调
	 */
	protected class ExecutionCallback implements Callback {
		private void onTrace(Response response) {
			if (!(mCallback instanceof MVideoCallbackWithTrace))
				return;
			final MVideoCallbackWithTrace callback = (MVideoCallbackWithTrace) mCallback;

			final Map<String, String> trace = new HashMap<>();
			Set<String> hs = response.headers().names();
			for (String s : hs) {
				// A header is kept when its upper-cased name contains TURBONET or equals
				// X-BFE-SVBBRERS; the map is complete before dispatch and may be empty.
				if (s.toUpperCase().contains("TURBONET")) {
					trace.put(s, response.header(s));
				} else if (s.toUpperCase().equals("X-BFE-SVBBRERS")) {
					trace.put(s, response.header(s));
				}
			}

			// When the response flag is set the trace is posted to the handler; otherwise it is
			// called directly on the OkHttp callback thread.
			if (MVideoFlags.needResponseUseExecutor(mFlags)) {
				getClient().getHandler()
						.post(new Runnable() {
							@Override
							public void run() {
								callback.onTrace(trace);
							}
						});
			} else {
				callback.onTrace(trace);
			}
		}

		public void onFailure(Call call, IOException exception) {
			// The call is marked failed before the failure is reported, so the tracker records
			// each transport error.
			CallTracker.markFailed(call);
			onFailure(exception);
		}

		private void onFailure(Exception exception) {
			MVideoClientExecution.this.fail(exception);
		}

		public void onResponse(Call call, final Response response) {
			ResponseBody body = response.body();
			if (body == null) {
				CallTracker.markFailed(call);
				onFailure(new Exception("见鬼了"));
				return;
			}
			try {
				// When verify returns true only a log line is written; neither onResponse nor
				// onFailure is called from this branch.
				if (getVerifier().verify(response, call, MVideoClientExecution.this)) {
					log("%s 需要二次验证", getRequest().getApiName());
				} else {
					log("%s 不需要二次验证", getRequest().getApiName());
					// body.string() reads the whole body, and a parse error falls into the catch
					// below, so markSucceeded runs only after the JSON has parsed.
					final JSONObject json = new JSONObject(body.string());
					CallTracker.markSucceeded(call);
					onResponse(json);
					// The trace is handed off after the JSON has been dispatched, but the two may
					// run on different threads, so their order on arrival is not fixed.
					onTrace(response);
				}
			} catch (final Throwable exception) {
				CallTracker.markFailed(call);
				onFailure(new Exception(exception));
			} finally {
				// The body is closed on every path past the null check, including the
				// second-verification branch.
				body.close();
			}
		}

		private void onResponse(final JSONObject json) {
			// With the flag set, the JSON is delivered on the client's executor; without it, it is
			// posted to the handler.
			if (MVideoFlags.needResponseUseExecutor(mFlags)) {
				getClient().getExecutor()
						.submit(new Runnable() {
							@Override
							public void run() {
								mCallback.onResponse(json);
							}
						});
			} else {
				getClient().getHandler()
						.post(new Runnable() {
							@Override
							public void run() {
								mCallback.onResponse(json);
							}
						});
			}
		}
	}

}
