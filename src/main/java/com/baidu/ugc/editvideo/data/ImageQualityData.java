/*
 * Converts the image quality state between three forms: the public fields, a bit status number and
 * a JSON object. parse accepts either saved form and tries the number first. The static predicates
 * accept null, so callers can test a missing state directly.
 */
package com.baidu.ugc.editvideo.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The preview's image quality switch and the two enhancements it turns on (defog, denoise). The
 * draft keeps it as JSON text (toJson/parse) or as a status number whose bits are
 * enabled 1, defog 2, denoise 4 (fromStatus/toStatus).
 */
public class ImageQualityData {
    /**
     * The bit values combine with OR: enabled with denoise is 1 | 4 = 5, and fromStatus(5) reads
     * that back as enabled, no defog, denoise.
     */
    private static final int BIT_ENABLED = 1;
    private static final int BIT_DEFOG = 2;
    private static final int BIT_DENOISE = 4;

    public boolean enabled;
    public boolean defogSwitch;
    public boolean denoiseSwitch;

    public ImageQualityData() {
    }

    public ImageQualityData(boolean enabled, boolean defogSwitch, boolean denoiseSwitch) {
        this.enabled = enabled;
        this.defogSwitch = defogSwitch;
        this.denoiseSwitch = denoiseSwitch;
    }

    public static ImageQualityData fromStatus(int status) {
        // Each flag is one bit test and other bits are ignored; fromStatus(6) gives defog and
        // denoise with the switch off.
        return new ImageQualityData((status & BIT_ENABLED) != 0, (status & BIT_DEFOG) != 0,
                (status & BIT_DENOISE) != 0);
    }

    public static int toStatus(ImageQualityData data) {
        // Null becomes 0, the same status as all three flags off.
        if (data == null) {
            return 0;
        }
        return (data.enabled ? BIT_ENABLED : 0) | (data.defogSwitch ? BIT_DEFOG : 0)
                | (data.denoiseSwitch ? BIT_DENOISE : 0);
    }

    public static String toJson(ImageQualityData data) {
        if (data == null) {
            return null;
        }
        // The keys are enabled, defog and denoise, the names parse reads back; null data gives
        // null text.
        JSONObject jo = new JSONObject();
        try {
            jo.put("enabled", data.enabled);
            jo.put("defog", data.defogSwitch);
            jo.put("denoise", data.denoiseSwitch);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /** Reads toJson's text, or a status number; null for empty or unreadable text. */
    public static ImageQualityData parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String trimmed = text.trim();
        // A plain number is tried first, after trimming: " 5 " reads as status 5, and "-1" sets
        // every bit, so all three flags come out true.
        try {
            return fromStatus(Integer.parseInt(trimmed));
        } catch (NumberFormatException ignored) {
            // not a status number: JSON
        }
        try {
            // Any other text must be one JSON object. Missing keys read as false, and text that is
            // not an object gives null.
            JSONObject jo = new JSONObject(trimmed);
            return new ImageQualityData(jo.optBoolean("enabled"), jo.optBoolean("defog"), jo.optBoolean("denoise"));
        } catch (JSONException e) {
            return null;
        }
    }

    public static ImageQualityData parseStatus(String text) {
        // Gives the same result as parse, for numbers and JSON alike.
        return parse(text);
    }

    /** A saved state exists. */
    public static boolean isValid(ImageQualityData data) {
        return data != null;
    }

    /** A saved state with the switch on. */
    public static boolean isValidStatus(ImageQualityData data) {
        // The same test as isEnabled.
        return data != null && data.enabled;
    }

    public static boolean isEnabled(ImageQualityData data) {
        return data != null && data.enabled;
    }

    /** The switch is on and at least one enhancement applies. */
    public static boolean isUseImageQuality(ImageQualityData data) {
        // This needs more than isEnabled: status 1 (switch on, no enhancement) is enabled but not
        // in use, while status 3 is both.
        return isEnabled(data) && (data.defogSwitch || data.denoiseSwitch);
    }
}
