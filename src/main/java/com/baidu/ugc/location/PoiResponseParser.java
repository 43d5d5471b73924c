/*
 * Reads two server response shapes: a "poisByLocation" block for places near a location and a
 * "suggestionByAddrname" block for name searches. Every reader first passes isPoiSuccess or
 * isSuggestionSuccess, which require the block's status to be "0". It then reads from that block's
 * "data" object. When the status check fails or data is missing, readers return null, 0, "" or
 * false, never throwing. withCurrentCity is separate: it adds a city to an item's raw JSON.
 */
package com.baidu.ugc.location;

import android.text.TextUtils;

import com.baidu.minivideo.plugin.capture.location.LocationEntity;
import com.baidu.minivideo.plugin.capture.location.LocationProvided;
import com.baidu.ugc.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiResponseParser {

    public static boolean isPoiSuccess(JSONObject response) {
        if (response == null) {
            return false;
        }
        // 根据status判断是否有数据
        JSONObject poisInfo = response.optJSONObject("poisByLocation");
        if (poisInfo == null) {
            return false;
        }
        String status = poisInfo.optString("status");
        if (TextUtils.isEmpty(status)) {
            return false;
        }
        // optString also turns a numeric 0 into "0", so status passes whether the server sends it
        // as a string or a number.
        return "0".equals(status);
    }

    public static boolean isSuggestionSuccess(JSONObject response) {
        if (response == null) {
            return false;
        }
        // 根据status判断是否有数据
        JSONObject sugInfo = response.optJSONObject("suggestionByAddrname");
        if (sugInfo == null) {
            return false;
        }
        String status = sugInfo.optString("status");
        if (TextUtils.isEmpty(status)) {
            return false;
        }
        return "0".equals(status);
    }

    public static int getPoiDisplayNum(JSONObject response) {
        if (!isPoiSuccess(response)) {
            return 0;
        }

        int displayNum = 0;
        // poisByLocation cannot be null here, because isPoiSuccess already found it.
        JSONObject data = response.optJSONObject("poisByLocation").optJSONObject("data");
        if (data == null) {
            return displayNum;
        }
        // Returns 0 when display_num is missing or not a number.
        return data.optInt("display_num", 0);
    }

    /**
     * Returns null when the status fails or data or poi_info is missing. An empty poi_info array
     * gives an empty list, so callers must tell null apart from empty.
     */
    public static List<PoiItem> parsePois(JSONObject response) {
        if (!isPoiSuccess(response)) {
            return null;
        }

        List<PoiItem> outData = null;
        JSONObject data = response.optJSONObject("poisByLocation").optJSONObject("data");
        if (data == null) {
            return null;
        }

        JSONArray poiArray = data.optJSONArray("poi_info");
        if (poiArray != null) {
            outData = new ArrayList<>();
            int length = poiArray.length();
            for (int i = 0; i < length; i++) {
                PoiItem poiItem = new PoiItem();
                JSONObject poiInfo = poiArray.optJSONObject(i);
                poiItem.parseJson(poiInfo.toString());
                outData.add(poiItem);
            }
        }
        return outData;
    }

    /**
     * Returns "" rather than null for a failed status, missing data, or a blank address.
     */
    public static String getPoiFormattedAddress(JSONObject response) {
        if (!isPoiSuccess(response)) {
            return "";
        }

        JSONObject data = response.optJSONObject("poisByLocation").optJSONObject("data");
        String address = "";
        if (data != null) {
            address = data.optString("formatted_address");
        }

        if (StringUtils.isBlankOrNullText(address)) {
            return "";
        }

        return address;
    }

    /**
     * Mirrors parsePois, reading the "addrname" array of the suggestion block.
     */
    public static List<PoiItem> parseSuggestions(JSONObject response) {
        if (!isSuggestionSuccess(response)) {
            return null;
        }

        List<PoiItem> outData = null;
        JSONObject addr = response.optJSONObject("suggestionByAddrname").optJSONObject("data");
        if (addr == null) {
            return null;
        }

        JSONArray addrName = addr.optJSONArray("addrname");
        if (addrName != null) {
            outData = new ArrayList<>();
            int length = addrName.length();
            for (int i = 0; i < length; i++) {
                PoiItem poiItem = new PoiItem();
                JSONObject nameInfo = addrName.optJSONObject(i);
                poiItem.parseJson(nameInfo.toString());
                outData.add(poiItem);
            }
        }
        return outData;
    }

    /**
     * A null item gives "{}". The city from the current device location is added only when the raw
     * JSON has no city or an empty one and a location is known. Raw text that cannot be parsed is
     * returned unchanged.
     */
    public static String withCurrentCity(PoiItem item) {
        JSONObject object = new JSONObject();
        if (item == null) {
            return object.toString();
        }
        try {
            object = new JSONObject(item.getRawJson());
            LocationEntity locationEntity = LocationProvided.getInstance().getCurrentLocation();
            // 服务端没有返回poi city时候，使用定位city
            String city = object.optString("city");
            if (locationEntity != null && TextUtils.isEmpty(city)) {
                object.put("city", locationEntity.getCity());
            }
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return item.getRawJson();
        }
    }

    public static boolean hasNextPoiPage(JSONObject response) {
        if (!isPoiSuccess(response)) {
            return false;
        }
        JSONObject data = response.optJSONObject("poisByLocation").optJSONObject("data");
        if (data == null) {
            return false;
        }

        // A missing or non-boolean isnextpage counts as no further page.
        return data.optBoolean("isnextpage", false);
    }

    public static boolean hasNextSuggestionPage(JSONObject response) {
        if (!isSuggestionSuccess(response)) {
            return false;
        }

        JSONObject addr = response.optJSONObject("suggestionByAddrname").optJSONObject("data");
        if (addr == null) {
            return false;
        }

        // A missing or non-boolean isnextpage counts as no further page.
        return addr.optBoolean("isnextpage", false);
    }
}
