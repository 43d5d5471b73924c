/*
 * Coordinates second verification of MVideo requests through SecondCertificationSdk. verify checks
 * a response's headers for a verification link. If a link is present, the execution is either
 * re-run at once, when the SDK already holds a token different from the one the request sent, or
 * queued while a single SDK verification runs. When the SDK reports success or failure,
 * completeVerification resets the state, notifies listeners, and then re-executes or fails every
 * queued execution. The queue and the two flags change only under the instance lock.
 */
package common.network.mvideo;

import android.text.TextUtils;

import com.baidu.certification.CertificationCallback;
import com.baidu.certification.SecondCertificationSdk;

import common.network.mvideo.execution.IExecution;

import lib.base.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 二次验证器，维护整个二次验证流程，
 * 由MVideoClient持有
 */
public class Verifier {
	public static Logger sLOGGER;

	static {
		sLOGGER = MVideoClient.sLOGGER;
		sLOGGER = sLOGGER == null ? null : sLOGGER.child(Verifier.class.getSimpleName());
	}

	private List<VerifierListener> mListeners = new ArrayList<VerifierListener>();
	private SecondCertificationSdk mSecondCertificationSdk = SecondCertificationSdk.get();
	/**
	 * Executions waiting on the running verification, drained in FIFO order when it ends.
	 */
	private LinkedList<IExecution> mPendingExecutionList = new LinkedList<IExecution>();
	/**
	 * An empty string means no flow has claimed a link yet; the first link seen is kept until
	 * completion resets it.
	 */
	private volatile String mVerifyUrl = "";
	/**
	 * True from the startVerification that launches the SDK until completeVerification, so later
	 * requests join the queue instead of launching another callback.
	 */
	private volatile boolean mVerifying = false;

	/**
	 * 验证完成
	 *
	 * @param token
	 * 一次验证的token
	 */
	private synchronized void completeVerification(String token) {
		mVerifyUrl = "";
		mVerifying = false;
		log("二次验证完成，token(%s)", token);

		//事件
		for (VerifierListener listener : mListeners) {
			listener.onVerified(token);
		}

		//回调
		if (token == null) {
			while (mPendingExecutionList.size() > 0) {
				mPendingExecutionList.pollFirst().fail(new VerificationException());
			}
		} else {
			while (mPendingExecutionList.size() > 0) {
				mPendingExecutionList.pollFirst().execute();
			}
		}
	}

	/**
	 * @param call
	 * @return
	 * 请求的二次验证token
	 */
	private String getRequestToken(Call call) {
		return call.request().header(SecondCertificationSdk.CERTIFICATION_REQUEST_TOKEN_NAME);
	}

	/**
	 * @return
	 * 当前的二次验证token
	 */
	private String getToken() {
		return mSecondCertificationSdk.getCertificationToken();
	}

	/**
	 * 打印日志
	 *
	 * @param format
	 * @param args
	 */
	private void log(String format, Object... args) {
		if (sLOGGER != null) {
			sLOGGER.debug(String.format("[%s]", Thread.currentThread().getName()) + String.format(format, args));
		}
	}

	/**
	 * 添加事件监听
	 */
	public void addVerifierListener(VerifierListener listener) {
		mListeners.add(listener);
	}

	/**
	 * 附加当前的Token
	 */
	public synchronized void attach(Request.Builder builder) {
		// No header is added while the SDK has no token, so requests before the first verification
		// go out without one.
		if (TextUtils.isEmpty(getToken())) {
			return;
		} else {
			builder.addHeader(SecondCertificationSdk.CERTIFICATION_REQUEST_TOKEN_NAME, getToken());
		}
	}

	/**
	 * @return
	 * Response需要二次验证时为true，
	 * 当前无验证URL时记录新的验证URL
	 */
	public synchronized boolean needVerify(Response response) {
		// Asks the SDK for a link using all values of every response header.
		String link = SecondCertificationSdk.get().getCertificationLink(response.headers().toMultimap());

		if (TextUtils.isEmpty(link)) {
			//不需要验证，返回
			log("needVerify -> false");
			return false;
		} else {
			// Keeps the link of the flow already under way: links A then B arriving before
			// completion leave mVerifyUrl at A.
			if (TextUtils.isEmpty(mVerifyUrl)) {
				//当前无验证流程
				log("当前无验证流程，更新验证URL %s", link);
				mVerifyUrl = link;
			}
			log("needVerify -> true");
			return true;
		}
	}

	/**
	 * 启动二次验证流程
	 *
	 * @param call
	 * 引起二次验证的Call
	 * @param execution
	 */
	public synchronized void startVerification(Call call, IExecution execution) {
		// Example: the current token is T2 and the request sent T1 or no token, so it is re-run
		// now without verifying again. If the request sent T2, or there is no current token, it is
		// queued.
		if (!TextUtils.isEmpty(getToken()) && !TextUtils.equals(getToken(), getRequestToken(call))) {
			//当前有token，请求token不同，直接重新执行
			log("Execution@%s 请求token和当前token不同，直接重试", Integer.toHexString(execution.hashCode()));
			log("当前token(%s) 请求token(%s)", getToken(), getRequestToken(call));
			execution.execute();
		} else {
			//添加到等待列表
			log("Execution@%s 等待二次验证后重试", Integer.toHexString(execution.hashCode()));
			mPendingExecutionList.add(execution);

			// While a flow is running, the SDK is called again with the same link but no callback,
			// so only the first call's callback ends the flow.
			if (mVerifying) {
				//正在二次验证
				log("当前正在二次验证");
				mSecondCertificationSdk.doSecondCertification(mVerifyUrl, null);
			} else {
				//开始二次验证
				mVerifying = true;
				log("开始二次验证");

				// On success the token is read fresh from the SDK; on failure null is passed,
				// which fails the whole queue.
				mSecondCertificationSdk.doSecondCertification(mVerifyUrl, new CertificationCallback() {
							@Override
							public void isCertificationFailed() {
								completeVerification(null);
							}

							@Override
							public void isCertificationSuccess() {
								completeVerification(mSecondCertificationSdk.getCertificationToken());
							}
						}
				);
			}
		}
	}

	/**
	 * @param response
	 * @param call
	 * 1.是否需要验证
	 * 2.需要验证的话，启动验证流程
	 * @return
	 * true为需要验证
	 * false为不需要验证
	 */
	public synchronized boolean verify(Response response, Call call, IExecution execution) {
		// Returns true whenever a link is present, both when the execution was queued and when it
		// was re-run at once; either way the execution has been taken over.
		if (needVerify(response)) {
			//开始验证
			startVerification(call, execution);
			log("verify -> true");
			return true;
		} else {
			//不需要验证，继续
			log("verify -> false");
			return false;
		}
	}

	/**
	 * 事件监听器
	 */
	public static interface VerifierListener {
		/**
		 * 验证完成
		 *
		 * @param token
		 * token不为空验证成功，token为空验证失败
		 */
		public void onVerified(String token);
	}

	/**
	 * Every queued execution failed after an unsuccessful verification gets this exception with
	 * the fixed message.
	 */
	public static class VerificationException extends Exception {
		public static final String EXCEPTION_VERIFICATION = "VerificationException";

		public VerificationException() {
			super(EXCEPTION_VERIFICATION);
		}
	}
}
