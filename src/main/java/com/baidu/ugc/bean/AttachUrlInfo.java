/*
 * Describes an attachment on a published item. It is either of type goods, carrying a goods JSON
 * object, or of another type, carrying data and description strings. Three static factories build
 * an instance from different JSON shapes and return null on any exception. The instance then
 * renders itself as URL query parameters, a JSON string or key/value pairs. Each of those outputs
 * branches on whether attachType equals "goods": it reads goodsObject in that case and
 * attachData/attachDesc otherwise.
 */
package com.baidu.ugc.bean;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachUrlInfo {

    public JSONObject goodsObject = null;
    public String attachType = "goods";
    public String attachData = "";
    public String attachDesc = "";
    public String icon = "";

    /**
     * Reads the flat attachUrl* keys with empty-string fallbacks. Unlike fromAttachJson, a missing
     * attachUrlType here gives an empty type, not goods.
     */
    public static AttachUrlInfo fromAttachData(String jsonStr) {

        try {
            AttachUrlInfo info = new AttachUrlInfo();

            JSONObject jsonObject = new JSONObject(jsonStr);

            info.attachData = jsonObject.optString("attachUrlData", "");
            info.attachType = jsonObject.optString("attachUrlType", "");
            info.attachDesc = jsonObject.optString("attachUrlDesc", "");
            info.icon = jsonObject.optString("icon", "");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Accepts two shapes. A bare object without attachUrlType becomes the goods object itself. A
     * typed wrapper has its required keys read with get*, so a missing goodsInfo, attachUrlData or
     * attachUrlDesc makes the whole call return null.
     */
    public static AttachUrlInfo fromAttachJson(String attachJsonStr) {
        try {
            AttachUrlInfo info = new AttachUrlInfo();

            JSONObject jsonObject = new JSONObject(attachJsonStr);

            if (!jsonObject.has("attachUrlType")) {
                //attachInfo里只有goodsinfo
                info.attachType = "goods";
                info.goodsObject = jsonObject;
                info.icon = "https://pic.example/goods_icon.png";
            } else {
                info.attachType = jsonObject.getString("attachUrlType");
                if (TextUtils.equals(info.attachType, "goods")) {
                    info.goodsObject = jsonObject.getJSONObject("goodsInfo");
                } else {
                    info.attachData = jsonObject.getString("attachUrlData");
                    info.attachDesc = jsonObject.getString("attachUrlDesc");
                }
            }

            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public static AttachUrlInfo fromGoodsJson(String jsonStr) {
        try {
            AttachUrlInfo info = new AttachUrlInfo();
            info.goodsObject = new JSONObject(jsonStr);
            info.attachType = "goods";
            info.icon = "https://pic.example/goods_icon.png";
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps the existing query of url and appends from=publish and the type. For goods only
     * goods_id is added, and a missing goods_id throws JSONException to the caller.
     */
    public String buildUrl(String url) throws JSONException {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("from","publish");
        builder.appendQueryParameter("attachUrlType",attachType);
        if (TextUtils.equals(attachType, "goods")) {
            builder.appendQueryParameter("goods_id", goodsObject.getString("goods_id"));
        } else {
            builder.appendQueryParameter("attachUrlData", attachData);
            builder.appendQueryParameter("attachUrlDesc", attachDesc);
        }

        return builder.toString();
    }

    public String getTitle() {
        if (TextUtils.equals(attachType, "goods")) {
            return goodsObject.optString("goods_title", "");
        } else {
            return attachDesc;
        }
    }

    /**
     * Produces the typed wrapper shape that fromAttachJson reads back. icon is not written, so
     * after a round trip icon is empty. Any exception gives an empty string.
     */
    public String toJson() {
        try {
            JSONObject infoStr = new JSONObject();
            infoStr.put("attachUrlType", attachType);
            if ("goods".equals(attachType)) {
                infoStr.put("goodsInfo", goodsObject);
            } else {
                infoStr.put("attachUrlData", attachData);
                infoStr.put("attachUrlDesc", attachDesc);
            }
            return infoStr.toString();
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Carries the same fields as toJson, but as string pairs, with goodsInfo given as the goods
     * object's JSON text.
     */
    public List<Pair<String, String>> toPairs() {
        List<Pair<String, String>> extendList = new ArrayList<Pair<String, String>>();
        extendList.add(Pair.create("attachUrlType", attachType));

        if (TextUtils.equals(attachType, "goods")) {
            extendList.add(Pair.create("goodsInfo", goodsObject.toString()));
        } else {
            extendList.add(Pair.create("attachUrlData", attachData));
            extendList.add(Pair.create("attachUrlDesc", attachDesc));
        }

        return extendList;
    }
}
