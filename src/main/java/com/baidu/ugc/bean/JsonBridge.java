/*
 * Serializes and parses JSON through one of two paths, chosen again on every call. When
 * CaptureEnvironment has a user info provider with a non-null user profile, that profile's toJson
 * and fromJson do the work. Otherwise a new Gson instance handles the call. All three methods use
 * the same check and catch any exception. They log its message and return an empty string or null,
 * so callers must treat those values as failure.
 */
package com.baidu.ugc.bean;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.utils.LogUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Uses the host's JSON converter when one is provided, otherwise falls back to Gson.
 */
public class JsonBridge implements com.baidu.ugc.bean.JsonConverter {
    @Override
    public String toJson(Object src) {
        // The provider is looked up on every call, so a profile registered later is used without
        // rebuilding this bridge.
        try {
            if (CaptureEnvironment.getInstance().getUserInfoProvider() == null
                    || CaptureEnvironment.getInstance().getUserInfoProvider().getUserProfile() == null) {
                Gson gson = new Gson();
                return gson.toJson(src);
            }
            return CaptureEnvironment.getInstance().getUserInfoProvider().getUserProfile().toJson(src);
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
            return "";
        }
    }

    @Override
    public <T> T fromJson(String json, Class<T> classOfT) {
        try {
            if (CaptureEnvironment.getInstance().getUserInfoProvider() == null
                    || CaptureEnvironment.getInstance().getUserInfoProvider().getUserProfile() == null) {
                Gson gson = new Gson();
                return gson.fromJson(json, classOfT);
            }
            return CaptureEnvironment.getInstance().getUserInfoProvider().getUserProfile().fromJson(json, classOfT);
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
            return null;
        }
    }

    @Override
    public <T> T fromJson(String json, Type typeOfT) {
        try {
            if (CaptureEnvironment.getInstance().getUserInfoProvider() == null
                    || CaptureEnvironment.getInstance().getUserInfoProvider().getUserProfile() == null) {
                Gson gson = new Gson();
                return gson.fromJson(json, typeOfT);
            }
            return CaptureEnvironment.getInstance().getUserInfoProvider().getUserProfile().fromJson(json, typeOfT);
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
            return null;
        }
    }
}
