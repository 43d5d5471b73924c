/*
 * Fetches one sticker tab of a category and groups its stickers by type name, caching each
 * category and tab pair in its own file. With category 3 and tab 7, the cache key is
 * face3-multitab-7, stored as face3-multitab-7_cache in the network cache directory.
 */
package com.baidu.ugc.request.cache;

import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.utils.FileUtils3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerTabRequest extends CachedRequestTask<HashMap<String, List<DuStickerItem>>> {

    public StickerTabRequest(int categoryId, int tabId) {
        super(categoryId + "-multitab-" + tabId, CachePaths.getCacheSubdir("network"));
    }

    @Override
    protected HashMap<String, List<DuStickerItem>> convert(Object data) {
        // A LinkedHashMap keeps the groups in reply order, and a repeated type_name replaces the
        // earlier group. An array with no usable groups yields an empty map rather than null, so
        // onResult runs instead of onEmpty.
        LinkedHashMap<String, List<DuStickerItem>> result = null;
        if (data != null && data instanceof JSONArray) {
            JSONArray dataArray = (JSONArray) data;
            result = new LinkedHashMap<String, List<DuStickerItem>>();

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject json = dataArray.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                String name = json.optString("type_name");
                JSONArray list = json.optJSONArray("list");
                List<DuStickerItem> items = new ArrayList<DuStickerItem>();
                for (int j = 0; j < list.length(); j++) {
                    JSONObject item = list.optJSONObject(j);
                    DuStickerItem filterItem = new DuStickerItem();
                    filterItem.parse(item);
                    items.add(filterItem);
                }
                result.put(name, items);
            }
        }
        return result;
    }

    /**
     * Reads the cache file directly, without parsing it or checking the sign.
     */
    public String getCachedData() {
        if (isCacheExists()) {
            return FileUtils3.readFile(cacheFile);
        }
        return null;
    }

    @Override
    public String getType() {
        return "face";
    }

}
