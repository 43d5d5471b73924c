/*
 * Loads the filter list and its tabs for one filter type and crop type from a cache file, the
 * camera/filterList network API or the bundled filter/filter_data asset. loadAsync runs
 * FilterLoadTask on the thread pool, which passes the cache to FilterParseTask; that task either
 * parses the cache and then refreshes from the network without a listener, or loads from the
 * network with the listener. A good response is written to the cache on the thread pool. A failure
 * falls back to the asset only while nothing is loaded, and each parse stores the response sign
 * that the next request sends.
 */
package com.baidu.ugc.request.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.minivideo.arface.DuArResConfig;
import com.baidu.minivideo.arface.utils.ThreadPool;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.ComplexFilterItem;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.ar.duar.FilterTabItem;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.PreferenceUtils;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 滤镜列表加载类
 */
public class FilterLoader {
	/**
	 * parseFilterList clears and refills these in place, so lists already passed to a listener
	 * change on later parses.
	 */
	List<FilterItem> filterItems;
	List<FilterTabItem> tabItems;
	protected File cacheFile;
	int filterType;

	private String cacheKey;
	/**
	 * Set by FilterLoadTask after it posts the parse task; it is null before that and when the
	 * asset cannot be read.
	 */
	String assetData;

	/**
	 * The cache file name joins the filter name and the crop type: crop type 1 with filter type 2
	 * gives pure_filter21.
	 */
	public FilterLoader(int cropType, int filterType) {
		this.filterType = filterType;
		cacheKey = String.valueOf(cropType);
		cacheFile = new File(CachePaths.getCacheSubdir("network"), getCacheFileName());
	}

	public void loadFromNetwork(final FilterLoadListener listener) {
		MVideoRequest request = new MVideoRequest() {
			@Override
			public List<Pair<String, String>> getParameters() {
				List<Pair<String, String>> parameters = new ArrayList<>();
				parameters.add(Pair.create("api_name", "filterList"));
				parameters.add(Pair.create("brand", ArContext.getBrand()));
				parameters.add(Pair.create("sign", getSavedSign()));
				return parameters;
			}

			@Override
			public String getApiName() {
				return "camera/filterList";
			}
		};
		MVideoClient.getInstance().call(request ,
				new MVideoCallback() {
					@Override
					public void onFailure(Exception exception) {
						// Runs only when nothing has been parsed yet. The empty lists created here
						// keep a later failure off this path, and with no asset data the listener
						// is never called.
						if (filterItems == null && tabItems == null) {
							filterItems = new ArrayList<>();
							tabItems = new ArrayList<>();

							// 加载失败时用内置资源处理
							if (TextUtils.isEmpty(assetData)) {
								return;
							}

							loadFromJson(assetData);
							if (listener != null) {
								listener.onLoaded(filterItems, tabItems, true);
							}
						}
						exception.printStackTrace();
					}

					@Override
					public void onResponse(JSONObject json) {
						// The cache is written even without a listener, but then the response is
						// not parsed, so the in-memory lists keep the cached data until the next
						// load.
						saveToCache(json.toString(), listener);
						if (listener != null) {
							applyFilterList(json);
							listener.onLoaded(filterItems, tabItems, true);
						}
					}
				});
	}

	/**
	 * Returns filterList.data only when status is 0. A missing status counts as -1, and a missing
	 * filterList throws inside the try and yields null.
	 */
	protected JSONObject extractData(String json) {
		try {
			JSONObject object = new JSONObject(json);
			object = object.getJSONObject("filterList");
			int status = object.optInt(
					"status", -1);
			if (status != 0) {
				return null;
			}
			object = object.optJSONObject("data");
			return object;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Also stores the response's sign under the filter name, and returns the filter array only
	 * when it is present and non-empty.
	 */
	public Object extractFilterArray(String json) {
		try {
			JSONObject object = extractData(json);
			if (object == null) {
				return null;
			}

			String sign = object.optString(
					"sign");
			PreferenceUtils.putString(getFilterName() + "_sign", sign);

			JSONArray jsonArray = object.optJSONArray("filter");
			if (!JSONObject.NULL.equals(jsonArray) && jsonArray.length() > 0) {
				return jsonArray;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getFilterName() {
		return "pure_filter" + filterType;
	}

	protected String getCacheFileName() {
		return getFilterName() + cacheKey;
	}

	/**
	 * Sends the stored sign only when a non-empty cache file exists and caching is allowed;
	 * otherwise the request carries an empty sign.
	 */
	protected String getSavedSign() {
		String sign = PreferenceUtils.getString(getFilterName() + "_sign");
		String content = FileUtils3.readFile(cacheFile);
		if (sign == null || cacheFile == null || !cacheFile.exists() ||
				TextUtils.isEmpty(content) || !shouldUseCache()) {
			return "";
		}
		return sign;
	}

	public void loadFromJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			parseFilterList(object);
		} catch (Exception e) {
			Logger.logThrowable(e);
		}
	}

	/**
	 * Both lists are cleared first, so a non-zero status or missing data leaves them empty, which
	 * applyFilterList checks. Filters from all tabs go into one flat list: two tabs of 3 and 2
	 * filters give 2 tab items and 5 filters. An exception mid-loop keeps whatever was parsed
	 * before it.
	 */
	protected void parseFilterList(JSONObject json) {
		if (filterItems == null) {
			filterItems = new ArrayList<>();
		}
		if (tabItems == null) {
			tabItems = new ArrayList<>();
		}
		tabItems.clear();
		filterItems.clear();

		File yuantuDir = new File(
				DuArResConfig.getFileFilterDir(),
				"yuantu");
		boolean hasYuantuRes = yuantuDir.exists();
		JSONArray jsonArray;
		JSONObject filterData;
		try {
			filterData = json.getJSONObject("filterList");
			int status = filterData.optInt("status", -1);
			if (status != 0) {
				return;
			}

			filterData = filterData.optJSONObject("data");
			if (filterData == null) {
				return;
			}

			String sign = filterData.optString(
					"sign");
			PreferenceUtils.putString(getFilterName() + "_sign", sign);

			jsonArray = filterData.optJSONArray("filter");
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject tab = jsonArray.optJSONObject(index);
				if (tab == null) {
					continue;
				}
				String tabName = tab.optString("catName");
				String tabId = tab.optString("catId");
				FilterTabItem tabItem = new FilterTabItem(tabName, tabId);
				tabItems.add(tabItem);

				JSONArray filters = tab.optJSONArray("list");
				for (int i = 0; i < filters.length(); i++) {
					JSONObject filterJson = filters.optJSONObject(i);
					ComplexFilterItem filter = new ComplexFilterItem();
					filter.parse(filterJson);
					// Only the filter whose param equals this literal id is pointed at the local
					// yuantu directory, and only when that directory exists.
					if (hasYuantuRes && "500001".equals(filter.param)) {
						filter.setResFile(yuantuDir);
					}
					filterItems.add(filter);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to the asset data when the response produced no filters.
	 */
	public void applyFilterList(JSONObject json) {
		parseFilterList(json);
		// 加载失败时用内置资源处理
		if (filterItems != null && filterItems.size() == 0) {
			if (!TextUtils.isEmpty(assetData)) {
				loadFromJson(assetData);
			}
		}
	}

	public String readCachedData() {
		return FileUtils3.readFile(cacheFile);
	}

	public String readAssetData() {
		Context context = AppContext.getContext();
		String data = null;
		try {
			InputStream inputStream = context.getAssets().open("filter/filter_data");
			data = FileUtils3.readStream(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Writes on the thread pool, and only a response with status 0 data and a non-empty filter
	 * array, so a failed response does not replace the cache. A write with no listener sets the
	 * update flag that FilterParseTask reports as needRefresh on the next cached load.
	 */
	public void saveToCache(String json, final FilterLoadListener listener) {
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				if (extractData(json) == null || extractFilterArray(json) == null) {
					return;
				}
				if (cacheFile != null && !TextUtils.isEmpty(json) && shouldUseCache()) {
					FileUtils3.writeText(cacheFile.getAbsolutePath(), json);
					// 后台刷新（无回调）写入缓存后标记滤镜已更新
					if (listener == null) {
						CaptureSpHelper.setFilterUpdate(filterType, true);
					}
				}
			}
		});
	}

	public void loadAsync(final FilterLoadListener listener) {
		ThreadPool.getInstance().execute(new FilterLoadTask(this, listener));
	}

	/**
	 * FilterLoadTask, getSavedSign and saveToCache all check this, so an override returning false
	 * skips cache reads, cache writes and the sent sign.
	 */
	public boolean shouldUseCache() {
		return true;
	}

	/**
	 * needRefresh is true after a network or asset load; after a cached load it is the stored
	 * update flag.
	 */
	public interface FilterLoadListener {
		void onLoaded(List<FilterItem> filterItems, List<FilterTabItem> tabItems,
					  boolean needRefresh);
	}
}
