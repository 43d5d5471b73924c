/*
 * Serializes and deserializes objects with Gson for the media processor SDK. Each method first
 * checks whether the SDK callback is present and gives a Gson, and if so uses that instance;
 * otherwise it creates a new default Gson for that single call. Any exception is logged by
 * LogUtils and turned into a fallback result instead of being thrown.
 */
package com.baidu.ugc.bean;

import com.baidu.ugc.MediaProcessorSdk;
import com.baidu.ugc.utils.LogUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class QMGson implements IGson {

    /**
     * Returns "" instead of throwing when serialization fails.
     */
    @Override
    public String toJson(Object src) {
        try {
            if (MediaProcessorSdk.getInstance().getMediaProcessorSdkCallBack() != null
                    && MediaProcessorSdk.getInstance().getMediaProcessorSdkCallBack().getGson() != null) {
                return MediaProcessorSdk.getInstance().getMediaProcessorSdkCallBack().getGson().toJson(src);
            }
            return new Gson().toJson(src);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return "";
        }
    }

    /**
     * Returns null when json cannot be read into classOfT; a null callback Gson sends the call to
     * a default Gson.
     */
    @Override
    public <T> T fromJson(String json, Class<T> classOfT) {
        try {
            if (MediaProcessorSdk.getInstance().getMediaProcessorSdkCallBack() != null
                    && MediaProcessorSdk.getInstance().getMediaProcessorSdkCallBack().getGson() != null) {
                return MediaProcessorSdk.getInstance().getMediaProcessorSdkCallBack().getGson().fromJson(json,
                        classOfT);
            }

            return new Gson().fromJson(json, classOfT);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return null;
        }
    }

    /**
     * The Type overload serves generic targets such as lists, whose element type a Class cannot
     * carry; it has the same delegation and a null result on failure.
     */
    @Override
    public <T> T fromJson(String json, Type typeOfT) {
        try {
            if (MediaProcessorSdk.getInstance().getMediaProcessorSdkCallBack() != null
                    && MediaProcessorSdk.getInstance().getMediaProcessorSdkCallBack().getGson() != null) {
                return MediaProcessorSdk.getInstance().getMediaProcessorSdkCallBack().getGson().fromJson(json,
                        typeOfT);
            }

            return new Gson().fromJson(json, typeOfT);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return null;
        }
    }
}
