/*
 * Holds the recording mode state for the whole process in static fields: the current mode, the
 * mode buttons to show, and a report string. initData fills the list and the report from the SDK's
 * camera button settings, keeping only the high-frame-rate and split-screen modes. getIconId maps
 * a mode to its drawable. The mode picker counts as showable only when initData found a known
 * mode.
 */
package com.baidu.ugc.ui.module;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordTypeConfig {
    public static final String HFPS = "hfr";
    public static final String SCREEN_VIVISION = "screen_division";
    public static final String DEF = "def";

    public static String sCurrentType = DEF;
    public static List<String> sIsShowRecordModel = new ArrayList<>();
    public static String sReportTypeList;

    public static boolean setCurrentType(String mode) {
        // Compares references, not contents, so an equal string from another source, such as new
        // String("def"), still counts as a change.
        boolean changed = sCurrentType != mode;
        sCurrentType = mode;
        return changed;
    }

    public static String getCurrentType() {
        return sCurrentType;
    }

    public static boolean isHfps() {
        return HFPS.equals(sCurrentType);
    }

    public static String getHfpsReportValue() {
        // "1" only while the current mode is "hfr".
        return isHfps() ? "1" : "0";
    }

    /**
     * Unknown types fall back to the default icon; a null type makes the string switch throw
     * NullPointerException.
     */
    public static int getIconId(String type) {
        int resId = R.drawable.icon_record_model_def;
        switch (type) {
            case HFPS:
                resId = R.drawable.icon_record_model_hfps;
                break;
            case SCREEN_VIVISION:
                resId = R.drawable.icon_record_model_screen_division;
        }
        return resId;
    }

    /**
     * Keeps only the known camera modes, builds a report string joined with "|" and trims the
     * trailing separator. DEF is added last, and only when some mode was found. Each call
     * rebuilds the list from scratch.
     */
    public static void initData() {
        sIsShowRecordModel.clear();
        List<String> recordModel = UgcSdk.getInstance().getStartData().getCameraBtns();
        StringBuilder report = new StringBuilder();
        for (String type: recordModel) {
            switch (type) {
                case HFPS:
                    sIsShowRecordModel.add(type);
                    report.append("high_fps").append("|");
                    break;

                case SCREEN_VIVISION:
                    report.append("double_mode").append("|");
                    sIsShowRecordModel.add(type);
                    break;

            }
        }

        if (ListUtils.getCount(sIsShowRecordModel)> 0) {
            // Drops the trailing "|". For example, hfr then screen_division gives
            // "high_fps|double_mode". When no mode is found, sReportTypeList keeps its earlier
            // value.
            report.delete(report.length() - 1, report.length());
            sReportTypeList = report.toString();
            sIsShowRecordModel.add(DEF);
        }
    }

    public static List<String> getData() {
        return sIsShowRecordModel;
    }


    /**
     * The list is either empty or holds at least one known mode plus DEF, so this means initData
     * found a known mode.
     */
    public static boolean isShowAble() {
        return ListUtils.getCount(RecordTypeConfig.getData()) > 1;
    }



}
