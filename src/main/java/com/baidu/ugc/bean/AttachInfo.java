/*
 * Models an attachment on a published post, chosen by attachUrlType: either a goods item carried
 * as a JSON object, or a link described by data and description strings. Instances come from
 * parse, parseGoodsInfo or parseDraft, and each of these returns null on any exception. They go
 * out again as draft JSON, as URL query parameters or as a list of key/value pairs. In each output
 * the goods branch reads goodsInfo, so goodsInfo must be non-null whenever the type equals
 * TYPE_GOODS.
 */
package com.baidu.ugc.bean;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachInfo {

    public static final String KEY_ATTACH_URL_DATA = "attachUrlData";
    public static final String KEY_ATTACH_URL_TYPE = "attachUrlType";
    public static final String KEY_ATTACH_URL_DESC = "attachUrlDesc";
    public static final String KEY_GOODS_INFO = "goodsInfo";
    public static final String TYPE_GOODS = "goods";
    //透传出来的goodinfos
    public JSONObject goodsInfo = null;
    //默认值为 goods
    public String attachUrlType = TYPE_GOODS;
    //有了goodsInfo就不需要了
    public String attachUrlData = "";
    public String attachUrlDesc = "";
    public String icon = "";

    /** 解析发布带透明参数 */
    public static AttachInfo parse(String jsonStr) {
        try {
            AttachInfo info = new AttachInfo();
            JSONObject json = new JSONObject(jsonStr);
            info.attachUrlData = json.optString(KEY_ATTACH_URL_DATA, "");
            // A missing type becomes an empty string here, not the goods default of the field, so
            // such an instance takes the link branches elsewhere.
            info.attachUrlType = json.optString(KEY_ATTACH_URL_TYPE, "");
            info.attachUrlDesc = json.optString(KEY_ATTACH_URL_DESC, "");
            info.icon = json.optString("icon", "");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /** 解析透传字段 */
    public static AttachInfo parseGoodsInfo(String jsonStr) {
        try {
            AttachInfo info = new AttachInfo();
            // Input that is not a JSON object throws and yields null. On success the icon is
            // always the fixed goods image.
            info.goodsInfo = new JSONObject(jsonStr);
            info.attachUrlType = TYPE_GOODS;
            info.icon = "https://static.example/attach_goods_icon.png";
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /** 由草稿数据解析 */
    public static AttachInfo parseDraft(String attachUrlFromDraft) {
        try {
            AttachInfo info = new AttachInfo();
            JSONObject json = new JSONObject(attachUrlFromDraft);
            // A draft without a type key is read as a bare goods object, so {"goods_id":"7"}
            // becomes goodsInfo as a whole. Typed drafts, the shape toJSONString writes, are read
            // with the get methods. A missing goodsInfo, data or desc key therefore throws, and
            // the method returns null.
            if (!json.has(KEY_ATTACH_URL_TYPE)) {
                info.attachUrlType = TYPE_GOODS;
                info.goodsInfo = json;
                info.icon = "https://static.example/attach_goods_icon.png";
            } else {
                info.attachUrlType = json.getString(KEY_ATTACH_URL_TYPE);
                if (TextUtils.equals(info.attachUrlType, AttachInfo.TYPE_GOODS)) {
                    info.goodsInfo = json.getJSONObject(KEY_GOODS_INFO);
                } else {
                    info.attachUrlData = json.getString(KEY_ATTACH_URL_DATA);
                    info.attachUrlDesc = json.getString(KEY_ATTACH_URL_DESC);
                }
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public String getAttachUrlDesc() {
        if (TextUtils.equals(this.attachUrlType, TYPE_GOODS)) {
            // A goods item takes its description from goods_title, defaulting to an empty string.
            return this.goodsInfo.optString("goods_title", "");
        } else {
            return this.attachUrlDesc;
        }
    }

    /** 序列化到草稿 */
    public String toJSONString() {
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_ATTACH_URL_TYPE, attachUrlType);
            // Only the keys for the current type are written, and these match what parseDraft
            // reads back.
            if (TYPE_GOODS.equals(attachUrlType)) {
                json.put(KEY_GOODS_INFO, goodsInfo);
            } else {
                json.put(KEY_ATTACH_URL_DATA, attachUrlData);
                json.put(KEY_ATTACH_URL_DESC, attachUrlDesc);
            }
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** publish协议拼接 */
    public String appendToUrl(String url) throws JSONException {
        // Parameters are appended in a fixed order: from=publish, then the type, then goods_id for
        // goods or data and description for links. getString throws JSONException when goodsInfo
        // lacks goods_id, and this method passes it on to the caller.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("from", "publish");
        builder.appendQueryParameter(AttachInfo.KEY_ATTACH_URL_TYPE, attachUrlType);
        if (TextUtils.equals(attachUrlType, AttachInfo.TYPE_GOODS)) {
            builder.appendQueryParameter("goods_id", this.goodsInfo.getString("goods_id"));
        } else {
            builder.appendQueryParameter(AttachInfo.KEY_ATTACH_URL_DATA, attachUrlData);
            builder.appendQueryParameter(AttachInfo.KEY_ATTACH_URL_DESC, attachUrlDesc);
        }
        return builder.toString();
    }

    /** 转换为透明域参数列表 */
    public List<Pair<String, String>> toParameters() {
        List<Pair<String, String>> parameters = new ArrayList<>(5);
        // The type pair always comes first, followed by one goods pair or two link pairs, so the
        // list holds two or three entries.
        parameters.add(Pair.create(KEY_ATTACH_URL_TYPE, attachUrlType));
        if (TextUtils.equals(attachUrlType, TYPE_GOODS)) {
            parameters.add(Pair.create(KEY_GOODS_INFO, goodsInfo.toString()));
        } else {
            parameters.add(Pair.create(KEY_ATTACH_URL_DATA, attachUrlData));
            parameters.add(Pair.create(KEY_ATTACH_URL_DESC, attachUrlDesc));
        }
        return parameters;
    }
}
