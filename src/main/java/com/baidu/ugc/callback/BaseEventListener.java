/*
 * Gives EventListener empty bodies for onProgress, onUpdate, onMessage and onReset, so a subclass
 * overrides only the callbacks it needs but must still implement setActive.
 */
package com.baidu.ugc.callback;

import com.baidu.ugc.engine.media.callback.EventListener;

public abstract class BaseEventListener
implements EventListener {
	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onUpdate(int status, double downloadProgress, long downloadAddBytes) {
	}

    @Override
    public void onMessage(String message) {
    }


    @Override
	public void onReset() {
	}

	public abstract void setActive(boolean active);
}
