/*
 * Cloud-plugin handler that configures the start data for a capture session. deliver reads the
 * cached "initStartData" JSON and copies scheme, cartoon, family and creator-center values onto
 * the UgcSdk singleton. It then builds a StartData from a capture config, adds topic, button text
 * and extra info, and installs it. Last, it resets the session id.
 */
package com.baidu.capture.bridge;

import com.baidu.capture.plugin.impl.base.BaseCloudPlugin;
import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.ugc.SessionIdHolder;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.TopicInfo;

import org.json.JSONObject;

/**
 * handle startdata setting
 */
public class StartDataHandler extends BaseCloudPlugin {

    /**
     * Uses two inputs: paramsJsonObj supplies the individual fields, while the raw params string
     * goes into the capture config that StartData is parsed from.
     */
    private void applyStartParams(String params, JSONObject paramsJsonObj) {
        try {
            boolean hideAlbum = paramsJsonObj.optBoolean("isHideAlbum");
            String publishHint = paramsJsonObj.optString("publishHint");
            String preTab = paramsJsonObj.optString("preTab");
            String preTag = paramsJsonObj.optString("preTag");
            String preLoc = paramsJsonObj.optString("preLoc");
            // Missing keys give false, 0 or empty strings rather than errors.
            int form = paramsJsonObj.optInt("form");
            String topicSelect = paramsJsonObj.optString("topicSelect");
            String publishBtnTxt = paramsJsonObj.optString("publishBtnTxt");
            String extInfo = paramsJsonObj.optString("extInfo");
            // This setter and the UgcSdk setters below run before StartData is built, so they stay
            // applied even if building or parsing it throws later.
            UgcSdk.mSchemeCameraDirection = paramsJsonObj.optString("schemeCameraDirection");
            String creatorCenterStatus = paramsJsonObj.optString(
                    "showInCameraEntrance");
            UgcSdk.getInstance().setCreatorCenterStatus(creatorCenterStatus);
            String shootScheme = paramsJsonObj.optString(
                    "shootScheme");
            UgcSdk.getInstance().setShootScheme(shootScheme);
            String cartoonData = paramsJsonObj.optString("cartoon_data");
            UgcSdk.getInstance().setCartoonData(cartoonData);
            String sourceFamily = paramsJsonObj.optString("familySource");
            UgcSdk.getInstance().setFamilySource(sourceFamily);
            UgcSdk.getInstance().setSchemeData(paramsJsonObj.optString("schemeData"));
            // UgcConfig.extraParam is a static value read at the moment this call runs.
            UgcSdk.StartData startData = UgcSdk.StartData.parseJSON(
                    UgcConfig.buildCaptureConfigFromJson(hideAlbum,
                            publishHint, preTab, preTag, preLoc, form,
                            UgcConfig.extraParam, params));
            //fill topic select params
            if (topicSelect != null) {
                TopicInfo topicInfo = new TopicInfo();
                topicInfo.parseJson(topicSelect);
                startData.topicSelect = topicInfo;
            }
            // Button text and extInfo overwrite whatever parseJSON placed in these fields.
            startData.publishBtnTxt = publishBtnTxt;
            startData.extInfo = extInfo;
            // The new StartData is installed only when every step above succeeds; an exception
            // leaves UgcSdk's start data unchanged.
            UgcSdk.getInstance().setStartData(startData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void deliver(String params) {
        applyStartParams(params, CaptureProvided.getCache("initStartData"));
        // Runs whatever the outcome of applyStartParams, because that method catches its own
        // exceptions.
        SessionIdHolder.resetSessionId();
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
