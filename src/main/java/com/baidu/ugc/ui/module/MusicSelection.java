/*
 * Holds the recording mode selection as static state shared across the app: the current mode name,
 * the list of modes offered and a summary string. loadModes fills the list from the SDK start
 * data, getModeIcon maps a mode name to its drawable, and setCurrentMode and isHfr write and read
 * the current mode. Every field is public and static, so any code can also change them directly.
 */
package com.baidu.ugc.ui.module;

import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.record.DrawableResources;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicSelection {
    /**
     * Starts as "def", the default mode that loadModes appends last.
     */
    public static String currentMode = "def";
    public static List<String> selectedModes = new ArrayList<>();
    /**
     * Pipe-separated labels written by loadModes. The value is null before any such write and is
     * left unchanged when no known mode is found.
     */
    public static String currentModeSummary;

    public static String getCurrentMode() {
        return currentMode;
    }

    /**
     * Returns the live list, not a copy, so callers see any later loadModes changes.
     */
    public static List<String> getSelectedModes() {
        return selectedModes;
    }

    /**
     * Empty, null or unknown names fall back to the default icon.
     */
    public static int getModeIcon(String name) {
        int resId = DrawableResources.icon_record_model_def;
        if (TextUtils.isEmpty(name)) {
            return resId;
        }
        switch (name) {
            case "hfr":
                resId = DrawableResources.icon_record_model_hfps;
                break;
            case "screen_division":
                resId = DrawableResources.icon_record_model_screen_division;
                break;
            case "def":
                resId = DrawableResources.icon_record_model_def;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Keeps only "hfr" and "screen_division". When at least one is present, the trailing "|" is
     * cut from the summary and "def" is added last. Each call rebuilds the list from scratch.
     */
    public static void loadModes() {
        selectedModes.clear();
        List<String> all = UgcSdk.getInstance().getStartData().getCameraBtns();
        StringBuilder summaryBuilder = new StringBuilder();
        // Example: buttons ["other","hfr","screen_division"] give selectedModes [hfr,
        // screen_division, def] and summary "high_fps|double_mode".
        for (String mode : all) {
            switch (mode) {
                case "hfr":
                    selectedModes.add(mode);
                    summaryBuilder.append("high_fps|");
                    break;
                case "screen_division":
                    summaryBuilder.append("double_mode|");
                    selectedModes.add(mode);
                    break;
                default:
                    break;
            }
        }
        // With no known mode, the list stays empty, so hasMultipleModes returns false.
        if (summaryBuilder.length() > 0) {
            summaryBuilder.delete(summaryBuilder.length() - 1, summaryBuilder.length());
            currentModeSummary = summaryBuilder.toString();
            selectedModes.add("def");
        }
    }

    public static boolean isHfr() {
        return "hfr".equals(currentMode);
    }

    public static String getHfrFlagString() {
        return isHfr() ? "1" : "0";
    }

    /**
     * After loadModes, this is true when at least one known mode was found, because "def" is then
     * added as well.
     */
    public static boolean hasMultipleModes() {
        return ListUtils.sizeOf(selectedModes) > 1;
    }

    /**
     * Returns whether currentMode was replaced by the given value.
     */
    public static boolean setCurrentMode(String currentMode) {
        if (MusicSelection.currentMode == currentMode) {
            return false;
        }
        MusicSelection.currentMode = currentMode;
        return true;
    }
}
