/*
 * Reads the JSON responses of two location endpoints: the recommendation response under
 * poisByLocation and the search response under suggestionByAddrname. In both, a status string of
 * exactly "0" marks success, and every reader first calls the matching success check, so a failed
 * response yields that reader's default. Payload fields sit in a data object: poi_info,
 * formatted_address, display_num and isnextpage for recommendations, and addrname and isnextpage
 * for search. The list readers turn each array element into a PoiItem.
 */
package com.baidu.ugc.location;

import android.text.TextUtils;

import com.baidu.ugc.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationParseJsonHelper {

    public static boolean isRecommendSuccess(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        JSONObject poisByLocationObj = jsonObject.optJSONObject("poisByLocation");
        if (poisByLocationObj == null) {
            return false;
        }
        String status = poisByLocationObj.optString("status");
        // A missing status reads as an empty string, so it fails this check just as a non-zero
        // status does.
        if (!TextUtils.isEmpty(status)) {
            if ("0".equals(status)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 针对推荐列表的接口
     */
    public static String parseRegion(JSONObject jsonObject) {
        if (!LocationParseJsonHelper.isRecommendSuccess(jsonObject)) {
            return "";
        }
        JSONObject poisByLocationObj = jsonObject.optJSONObject("poisByLocation");
        // data may be absent even on success, and the address then stays empty.
        JSONObject dataObj = poisByLocationObj.optJSONObject("data");
        String formatted_address = "";
        if (dataObj != null) {
            formatted_address = dataObj.optString("formatted_address");
        }
        return StringUtils.isNull(formatted_address) ? "" : formatted_address;
    }


    /**
     * Returns null when the response failed or lacks data or poi_info, and an empty list when
     * poi_info is empty, so callers must handle both.
     */
    public static List<PoiItem> parseRecommendList(JSONObject jsonObject) {
        if (!LocationParseJsonHelper.isRecommendSuccess(jsonObject)) {
            return null;
        }
        JSONObject poisByLocationObj = jsonObject.optJSONObject("poisByLocation");
        JSONObject dataObj = poisByLocationObj.optJSONObject("data");

        if (dataObj == null) {
            return null;
        }
        JSONArray poi_infoObj = dataObj.optJSONArray("poi_info");
        if (poi_infoObj == null) {
            return null;
        }
        List<PoiItem> infos = new ArrayList<>();
        for (int i = 0; i < poi_infoObj.length(); i++) {
            JSONObject item = poi_infoObj.optJSONObject(i);
            PoiItem locationInfoModel = new PoiItem();
            // Each element is handed to the PoiItem as its JSON text rather than as an object.
            locationInfoModel.parseJson(item.toString());
            infos.add(locationInfoModel);
        }
        return infos;
    }

    public static int parseDisplayNum(JSONObject jsonObject) {
        if (!LocationParseJsonHelper.isRecommendSuccess(jsonObject)) {
            return 0;
        }
        JSONObject poisByLocationObj = jsonObject.optJSONObject("poisByLocation");
        JSONObject dataObj = poisByLocationObj.optJSONObject("data");

        if (dataObj == null) {
            return 0;
        }
        // Defaults to 0 when display_num is missing or cannot be read as an int.
        return dataObj.optInt("display_num", 0);
    }

    public static boolean recommendHasMore(JSONObject jsonObject) {
        if (!LocationParseJsonHelper.isRecommendSuccess(jsonObject)) {
            return false;
        }
        JSONObject poisByLocationObj = jsonObject.optJSONObject("poisByLocation");
        JSONObject dataObj = poisByLocationObj.optJSONObject("data");
        if (dataObj == null) {
            return false;
        }
        // A missing isnextpage means there is no further page.
        return dataObj.optBoolean("isnextpage", false);
    }

    /**
     * 针对搜索列表的接口
     */

    public static boolean isSearchSuccess(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        // Applies the same status rule as isRecommendSuccess to the search key.
        JSONObject poisByLocationObj = jsonObject.optJSONObject("suggestionByAddrname");
        if (poisByLocationObj == null) {
            return false;
        }
        String status = poisByLocationObj.optString("status");
        if (!TextUtils.isEmpty(status)) {
            if ("0".equals(status)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Follows the same return rules as parseRecommendList, but reads the addrname array.
     */
    public static List<PoiItem> parseSearchList(JSONObject jsonObject) {
        if (!LocationParseJsonHelper.isSearchSuccess(jsonObject)) {
            return null;
        }
        JSONObject poisByLocationObj = jsonObject.optJSONObject("suggestionByAddrname");
        JSONObject dataObj = poisByLocationObj.optJSONObject("data");
        if (dataObj == null) {
            return null;
        }

        JSONArray poi_infoObj = dataObj.optJSONArray("addrname");
        if (poi_infoObj == null) {
            return null;
        }

        List<PoiItem> infos = new ArrayList<>();
        for (int i = 0; i < poi_infoObj.length(); i++) {
            JSONObject item = poi_infoObj.optJSONObject(i);
            PoiItem locationInfoModel = new PoiItem();
            locationInfoModel.parseJson(item.toString());
            infos.add(locationInfoModel);
        }
        return infos;
    }

    public static boolean searchHasMore(JSONObject jsonObject) {
        if (!LocationParseJsonHelper.isSearchSuccess(jsonObject)) {
            return false;
        }
        JSONObject poisByLocationObj = jsonObject.optJSONObject("suggestionByAddrname");
        JSONObject dataObj = poisByLocationObj.optJSONObject("data");
        if (dataObj == null) {
            return false;
        }
        return dataObj.optBoolean("isnextpage", false);
    }

    /**
     * A null item becomes the text of an empty JSON object, {}; otherwise the PoiItem's stored raw
     * JSON is returned as is.
     */
    public static String convertJson(PoiItem info) {
        JSONObject jo = new JSONObject();
        if (info == null) {
            return jo.toString();
        }
        return info.getRawJson();
    }
}
