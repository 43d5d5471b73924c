/*
 * Fetches the sticker list for one AR type and version and flattens the payload's groups into a
 * single list of DuStickerItem. The cache name "arType-version" gives each pair its own cache
 * file, and readCache returns the raw cached response text without running the request.
 */
package com.baidu.ugc.network.request;

import com.baidu.ugc.ar.custom.CustomEffectItem;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceRequest extends BaseRequest<List<DuStickerItem>> {
    private int mArType;
    private int mVersion;

    public FaceRequest(int arType, int version) {
        // Example: arType 3 and version 1 give cache file "face3-1_cache".
        super(arType + "-" + version);
        mArType = arType;
        mVersion = version;
    }

    @Override
    protected List<DuStickerItem> parseData(Object result) {
        if (result == null || !(result instanceof JSONArray)) {
            return null;
        }

        JSONArray array = (JSONArray) result;
        List<DuStickerItem> list = null;
        // Items are appended group by group in payload order; the list is created at the first
        // object entry, so the result is null when there is none and empty when groups hold no
        // items.
        for (int i = 0; i < array.length(); i++) {
            JSONObject itemObject = array.optJSONObject(i);
            if (itemObject == null) {
                continue;
            }
            // Each group object is expected to carry a "list" array of sticker objects.
            JSONArray jsonArray = itemObject.optJSONArray("list");
            if (list == null) {
                list = new ArrayList<>();
            }
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.optJSONObject(j);
                DuStickerItem item = new DuStickerItem();
                item.parse(jsonObject);
                if (item instanceof CustomEffectItem) {
                    list.add(0, item);
                } else {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public String readCache() {
        // Null when no cache file exists; the text is the whole raw response, not parsed.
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
