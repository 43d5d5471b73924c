/*
 * Asks the video/getuserperm endpoint whether the current user may publish videos with goods. It
 * hands the callback either the reply's nested data object as JSON text or a failure. A reply
 * counts as a success only when its getuserperm object carries the status string "0"; parse checks
 * this again on a reparsed copy before extracting the data.
 */
package com.baidu.ugc.ui.manager;

import android.text.TextUtils;
import android.util.Pair;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查询当前用户是否有发布带货视频的权限
 */

public class GoodsPermissionRequestManager {

    public static String HAS_GOODS_PERMISSION = "1";//有购物车权限
    public static String DISPLAY_GOODS_ENTRANCE = "1";//展示入口

    public static void request(final RequestCallback callback) {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parameters = new ArrayList<Pair<String, String>>();

                // The request sends no extra parameters.
                return parameters;
            }

            @Override
            public String getApiName() {
                return "video/getuserperm";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                if (isSuccess(response)) {
                    // The response is turned into text and parsed again. onSuccess can therefore
                    // receive null when the data object is missing or parsing fails.
                    String res = parse(response.toString());
                    if (callback != null) {
                        callback.onSuccess(res);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * A null reply, a missing getuserperm object, or any status other than the string "0" gives
     * false. optString yields an empty string for a missing key, so that case fails too.
     */
    private static boolean isSuccess(JSONObject data) {
        if (data == null) {
            return false;
        }
        JSONObject jsonObject = data.optJSONObject("getuserperm");
        if (jsonObject == null) {
            return false;
        }
        String status = jsonObject.optString("status");
        return !TextUtils.isEmpty(status) && "0".equals(status);
    }

    private static String parse(String res) {
        String result = null;
        if (TextUtils.isEmpty(res)) {
            return result;
        }
        try {
            JSONObject data = new JSONObject(res);
            if (!isSuccess(data)) {
                return result;
            }
            JSONObject getuserperm = data.optJSONObject("getuserperm");
            // getuserperm cannot be null here, because isSuccess has just checked it.
            JSONObject jData = getuserperm.optJSONObject("data");
            if (jData == null) {
                return result;
            }
            result = jData.toString();
        } catch (Exception e) {
            // Exceptions are printed, and the null result is returned instead of being thrown.
            e.printStackTrace();
        }
        return result;
    }

    public interface RequestCallback {
        void onSuccess(String content);

        void onFail();
    }
}
