/*
 * Background first step of FilterLoader.loadAsync: it reads cached JSON when caching is allowed
 * and posts it to FilterParseTask through postToMain. It then reads the bundled asset into
 * loader.assetData as the failure fallback.
 */
package com.baidu.ugc.request.cache;

import com.baidu.ugc.request.RequestManager;

class FilterLoadTask implements Runnable {

	final FilterLoader.FilterLoadListener listener;
	final FilterLoader loader;

	FilterLoadTask(FilterLoader loader, FilterLoader.FilterLoadListener listener) {
		this.loader = loader;
		this.listener = listener;
	}

	@Override
	public void run() {
		String json = null;
		if (loader.shouldUseCache()) {
			json = loader.readCachedData();
		}
		RequestManager.getInstance().postToMain(new FilterParseTask(this, json));
		loader.assetData = loader.readAssetData(); //提前加载内置资源，网络请求失败时使用
	}
}
