/*
 * Reads the image-quality switches from the start config and decides whether the preview shows the
 * image-quality button. parse must run before showImageQualityIcon for the switches to count,
 * since both start as false.
 */
package com.baidu.ugc.bean;

import com.baidu.ugc.UgcSdk;

import org.json.JSONObject;

public class PreviewConfigEntity {
    public boolean defogSwitch = false;
    public boolean denoiseSwitch = false;

    /**
     * When "image_quality_config" is missing, true is returned and both switches keep their
     * earlier values; inside it, only an integer value of exactly 1 turns a switch on.
     */
    public boolean parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        try {
            JSONObject previousConfig = jsonObject.optJSONObject("image_quality_config");
            if (previousConfig != null) {
                defogSwitch = previousConfig.optInt("defog_switch", 0) == 1;
                denoiseSwitch = previousConfig.optInt("denoise_switch", 0) == 1;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Needs both the start data's camerabtns to contain "image_quality" and at least one of the
     * defog or denoise switches on; with both switches off, the button is hidden even if the start
     * data lists it.
     */
    public boolean showImageQualityIcon() {
        return UgcSdk.getInstance().getStartData().camerabtns.contains("image_quality")
                && (defogSwitch || denoiseSwitch);
    }
}
