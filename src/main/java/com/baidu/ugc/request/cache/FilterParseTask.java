/*
 * Second step of FilterLoader.loadAsync: with no cached JSON it loads from the network with the
 * listener. Otherwise it parses the cache and reports it with the stored update flag as
 * needRefresh. It then clears that flag and refreshes from the network without a listener.
 */
package com.baidu.ugc.request.cache;

import android.text.TextUtils;

import com.baidu.ugc.CaptureSpHelper;

class FilterParseTask implements Runnable {
	final String json;
	final FilterLoadTask task;

	FilterParseTask(FilterLoadTask task, String json) {
		this.task = task;
		this.json = json;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(json)) { // 没有缓存时直接从网络加载
			task.loader.loadFromNetwork(task.listener);
		} else { // 有缓存时直接使用缓存数据
			task.loader.loadFromJson(json);

			if (task.listener != null) {
				task.listener.onLoaded(task.loader.filterItems, task.loader.tabItems,
						CaptureSpHelper.isFilterUpdate(task.loader.filterType));
			}

			CaptureSpHelper.setFilterUpdate(task.loader.filterType, false);
			task.loader.loadFromNetwork(null);
		}
	}
}
