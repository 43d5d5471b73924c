/*
 * Holds one place record read from server JSON, keyed as name, addr, lng, lat, sn, tag, pid and
 * status, and keeps the raw text too. parseList and parseJson build items from JSON. toJson and
 * toJsonString write the same keys back out. Two items are equal when their name and address
 * match, and isEmpty treats an item with neither as no place at all.
 */
package com.baidu.ugc.location;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiItem {
    /**
     * Every field starts as "", so an item that was never parsed reports isEmpty() and its getters
     * do not return null.
     */
    private String name = "";

    private String address = "";

    private String longitude = "";

    private String latitude = "";

    private String sn = "";

    private String tag = "";

    private String pid = "";

    private String status = "";
    /**
     * 服务端返回的 poi 信息原文
     */
    private String rawJson = "";

    /**
     * Compares only name and address, treating null as "". As it does so, it replaces null name
     * and address fields with "" in both objects.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o == this) {
            return true;
        }

        if (!(o instanceof PoiItem)) {
            return false;
        }

        PoiItem other = (PoiItem) o;

        if (other.name == null) {
            other.name = "";
        }

        if (other.address == null) {
            other.address = "";
        }

        if (this.name == null) {
            this.name = "";
        }

        if (this.address == null) {
            this.address = "";
        }

        return this.name.equals(other.name) && this.address.equals(other.address);
    }

    @Override
    public int hashCode() {
        // Combines name, address and sn using the usual 31 multiplier. Null fields count as 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (sn != null ? sn.hashCode() : 0);
        return result;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * True when name and address are both null or "".
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(name) && TextUtils.isEmpty(address);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLongitude(String longtitude) {
        this.longitude = longtitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getRawJson() {
        return rawJson;
    }

    /**
     * Never returns null: empty input, or text that is not a JSON array, gives an empty list. An
     * element that is not an object fails parseJson and is skipped, so "[{...}, 5]" yields one
     * item.
     */
    public static List<PoiItem> parseList(String jsonData) {
        List<PoiItem> outData = new ArrayList<PoiItem>();
        if (TextUtils.isEmpty(jsonData)) {
            return outData;
        }
        try {
            JSONArray poiArray = new JSONArray(jsonData);
            int length = poiArray.length();
            for (int i = 0; i < length; i++) {
                PoiItem poiItem = new PoiItem();
                Object objInfo = poiArray.get(i);
                String jsonStr = objInfo.toString();
                if (poiItem.parseJson(jsonStr)) {
                    outData.add(poiItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return outData;
    }

    /**
     * optString returns "" for missing keys, so absent fields become "" rather than causing a
     * failure. When the text is not a JSON object, the constructor throws before any field is
     * assigned, so the item keeps its earlier values.
     */
    public boolean parseJson(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            name = jsonObject.optString("name");
            address = jsonObject.optString("addr");
            longitude = jsonObject.optString("lng");
            latitude = jsonObject.optString("lat");
            sn = jsonObject.optString("sn");
            tag = jsonObject.optString("tag");
            pid = jsonObject.optString("pid");
            status = jsonObject.optString("status");
            // The raw text keeps keys that are not copied into fields, such as the city that
            // PoiResponseParser.withCurrentCity reads.
            rawJson = jsonData;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The output leaves out rawJson. A value that put rejects is logged and skipped, and the
     * object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("addr", address);
            jsonObject.put("lng", longitude);
            jsonObject.put("lat", latitude);
            jsonObject.put("sn", sn);
            jsonObject.put("tag", tag);
            jsonObject.put("pid", pid);
            jsonObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns null, not "[]", for a null or empty list.
     */
    public static String toJsonString(List<PoiItem> poiItems) {
        if (poiItems != null && poiItems.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (PoiItem poi : poiItems) {
                jsonArray.put(poi.toJson());
            }
            return jsonArray.toString();
        }
        return null;
    }
}
