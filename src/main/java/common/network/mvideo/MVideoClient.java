/*
 * Process-wide entry point for MVideo API calls. init stores one instance built from a factory,
 * and call hands each request to a legacy or a default execution chosen by flags. The client holds
 * what executions need: a lazily built OkHttp client with fixed timeouts and a dispatcher from
 * SweeperConfigs, an executor, the URL provider and signer from the factory, a main-thread Handler
 * and one shared Verifier for second verification. getInstance returns null until init has run.
 */
package common.network.mvideo;

import android.os.Handler;
import android.os.Looper;

import app.netconfig.SweeperConfigs;

import common.network.core.OkHttpClientManager;
import common.network.mvideo.execution.DefaultExecution;
import common.network.mvideo.execution.IExecution;
import common.network.mvideo.execution.LegacyExecution;

import lib.base.util.LazySingleton;
import lib.base.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * 网络库，使用okhttp3实现，支持二次验证
 */
public class MVideoClient {
	public static final int CONNECT_TIMEOUT = 10000;
	public static final int READ_TIMEOUT = 20000;
	public static Logger sLOGGER = Logger.create(MVideoClient.class.getSimpleName());
	public static final int TIMEOUT = 10000;
	private static MVideoClient sInstance = null;
	private MVideoClientFactory mFactory;
	/**
	 * Created through newInstance only when first needed, so SweeperConfigs.apiConfig must be
	 * ready by then; the connect timeout is 10 s and the read timeout is 20 s.
	 */
	private LazySingleton<OkHttpClient> mOkHttpClient = new LazySingleton<OkHttpClient>() {
		@Override
		protected OkHttpClient newInstance() {
			return OkHttpClientManager.newHttpBuilder()
					.dispatcher(SweeperConfigs.apiConfig.getDispatcher())
					.connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
					.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
					.build();
		}
	};

	private LazySingleton<ExecutorService> mExecutor = new LazySingleton<ExecutorService>() {
		@Override
		protected ExecutorService newInstance() {
			return SweeperConfigs.apiConfig.getExecutor();
		}
	};


	private LazySingleton<HttpUrlProvider> mHttpUrlProvider = new LazySingleton<HttpUrlProvider>() {
		@Override
		protected HttpUrlProvider newInstance() {
			return mFactory.newHttpUrlProvider();
		}
	};
	private Handler mHandler;
	private Signer mSigner = null;
	/**
	 * A single verifier serves every call, so one second-verification flow can queue all requests
	 * that hit it.
	 */
	private Verifier mVerifier = new Verifier();

	private MVideoClient(MVideoClientFactory factory) {
		mFactory = factory;
		// Bound to the main looper, so work posted through getHandler runs on the UI thread.
		mHandler = new Handler(Looper.getMainLooper());
	}

	public static MVideoClient getInstance() {
		return sInstance;
	}

	/**
	 * 初始化
	 */
	public synchronized static void init(MVideoClientFactory factory) {
		// Later init calls are ignored, so the first factory stays in effect for the life of the
		// process.
		if (sInstance != null) {
			return;
		}
		sInstance = new MVideoClient(factory);
	}

	public void call(MVideoRequest request, MVideoCallback callback) {
		call(request, callback, 0);
	}

	/**
	 * A new execution object is made for each call and execute() is invoked on the caller's
	 * thread; the two-argument overload passes flags 0.
	 */
	public void call(MVideoRequest request, MVideoCallback callback, int flags) {
		IExecution execution;
		if (MVideoFlags.isLegacyMode(flags)) {
			execution = new LegacyExecution(request, callback, flags, this);
		} else {
			execution = new DefaultExecution(request, callback, flags, this);
		}
		execution.execute();
	}

	public String getApiBase() {
		// Read from the provider on every call, so it follows any change in the provider's URL.
		return getHttpUrl().url().toString();
	}

	/**
	 * Builds the OkHttp client first if it does not exist yet.
	 */
	public CookieJar getCookieJar() {
		return mOkHttpClient.get().cookieJar();
	}

	public ExecutorService getExecutor() {
		return mExecutor.get();
	}

	public Handler getHandler() {
		return mHandler;
	}

	public HttpUrl getHttpUrl() {
		return getHttpUrlProvider().getHttpUrl();
	}

	public HttpUrlProvider getHttpUrlProvider() {
		return mHttpUrlProvider.get();
	}

	public OkHttpClient getOkHttpClient() {
		return mOkHttpClient.get();
	}

	/**
	 * Synchronized so that concurrent first calls create only one signer from the factory.
	 */
	public synchronized Signer getSigner() {
		if (mSigner == null) {
			mSigner = mFactory.newSigner();
		}
		return mSigner;
	}

	public Verifier getVerifier() {
		return mVerifier;
	}

}
