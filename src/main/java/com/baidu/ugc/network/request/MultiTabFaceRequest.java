/*
 * Uses the same "face" endpoint as FaceRequest but keeps groups apart: each payload entry becomes
 * a tab named by its type_name, with its own list of DuStickerItem. The "multitab" part of the
 * cache name keeps its cache file separate from FaceRequest's for the same AR type and version.
 */
package com.baidu.ugc.network.request;

import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiTabFaceRequest extends BaseRequest<HashMap<String, List<DuStickerItem>>> {

    private int mArType;

    public MultiTabFaceRequest(int arType, int version) {
        // Example: arType 3 and version 1 give cache file "face3-multitab-1_cache".
        super(arType + "-" + "multitab" + "-" + version);
        mArType = arType;
    }

    @Override
    protected HashMap<String, List<DuStickerItem>> parseData(Object result) {
        // A LinkedHashMap keeps tabs in payload order when iterated, though the declared return
        // type is HashMap.
        LinkedHashMap<String, List<DuStickerItem>> categories = new LinkedHashMap<>();
        if (result == null || !(result instanceof JSONArray)) {
            return null;
        }

        JSONArray array = (JSONArray) result;
        for (int i = 0; i < array.length(); i++) {
            JSONObject itemObject = array.optJSONObject(i);
            if (itemObject == null) {
                continue;
            }
            // optString yields "" when type_name is absent; a repeated name replaces the earlier
            // group's list.
            String categoryName = itemObject.optString("type_name");
            JSONArray jsonArray = itemObject.optJSONArray("list");
            List<DuStickerItem> list = new ArrayList<>();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject object = jsonArray.optJSONObject(j);
                DuStickerItem item = new DuStickerItem();
                item.parse(object);
                list.add(item);
            }
            categories.put(categoryName, list);
        }
        return categories;
    }

    public String readCache() {
        // Null when no cache file exists; the text is the raw response, not parsed.
        String result = null;
        if (hasCache()) {
            result = FileUtils.readText(mCacheFile);
        }
        return result;
    }

    @Override
    public String getKey() {
        return "face";
    }
}
