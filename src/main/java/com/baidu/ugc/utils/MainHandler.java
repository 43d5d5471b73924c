/*
 * Provides one process-wide Handler bound to the main looper, so posted work runs on the UI
 * thread; all three getters return that same instance.
 */
package com.baidu.ugc.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Description :UI线程handler
 *
 */
public class MainHandler extends Handler {


	private static final MainHandler INSTANCE = new MainHandler();

	private MainHandler(){
		super(Looper.getMainLooper());
	}

	public static final MainHandler getInstance(){
		return INSTANCE;
	}

	public static MainHandler getHandler() {
		return INSTANCE;
	}

	public static MainHandler get() {
		return INSTANCE;
	}
}
