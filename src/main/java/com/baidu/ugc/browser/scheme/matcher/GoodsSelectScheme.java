/*
 * Binds an attachment to the post being created, chosen by attachUrlType: "goods", the default,
 * stores goods_info and parses it, "clear" resets the attachment, and any other type is packed
 * into a JSON object and parsed as generic attach data. Results go back through sendResult with
 * code 0 on success and 902 when the extra data is not valid JSON.
 */
package com.baidu.ugc.browser.scheme.matcher;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.AttachUrlInfo;

import org.json.JSONException;
import org.json.JSONObject;

import router.Route;
import router.RouteRequest;

/**
 * 商品选择
 */
@Route(scheme = "avrecorder", host = "utils", path = "/goodsSelect")
public class GoodsSelectScheme extends BaseScheme {

    @Override
    public boolean handle(Context context, RouteRequest request) {
        // A missing request or parameter bundle is rejected with false and no result is sent.
        if (request == null || request.getParams() == null) {
            return false;
        }

        String type = request.getStringOr("attachUrlType", "goods");
        if (TextUtils.equals(type, "goods")) {
            String goodsInfo = request.getParams().getString("goods_info", "");
            UgcSdk.getInstance().getStartData().goodsInfo = goodsInfo;
            UgcSdk.getInstance().getStartData().attachInfo = AttachUrlInfo.fromGoodsJson(goodsInfo);
        } else if (TextUtils.equals(type, "clear")) {
            UgcSdk.getInstance().getStartData().attachInfo = AttachUrlInfo.fromAttachData("-");
        } else {
            try {
                JSONObject result = new JSONObject();
                result.put("attachUrlType", type);
                // attachUrlData must be a JSON object string; when the key is missing its empty
                // default fails to parse, so a type such as "link" with no data ends in the 902
                // result and leaves the stored attachment unchanged.
                JSONObject attachUrlData = new JSONObject(request.getParams().getString("attachUrlData", ""));
                result.put("attachUrlData", attachUrlData);
                result.put("attachUrlDesc", request.getParams().getString("attachUrlDesc", ""));
                result.put("icon", request.getParams().getString("icon", ""));
                UgcSdk.getInstance().getStartData().attachInfo = AttachUrlInfo.fromAttachData(result.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                sendResult(request, 902, "参数格式错误", new JSONObject());
                return true;
            }
        }
        sendResult(request, 0, "绑定商品成功", new JSONObject());
        return true;
    }
}
