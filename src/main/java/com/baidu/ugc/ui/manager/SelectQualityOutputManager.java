/*
 * Copies the current camera picture settings to the clipboard. It reads the beauty values, the
 * named quality values and up to four tone curves from RecordManager into a DuArQualityData, turns
 * that into JSON, appends the device model, puts the text on the clipboard and shows a toast.
 */
package com.baidu.ugc.ui.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.minivideo.arface.bean.DuArQualityData;
import com.baidu.ugc.record.RecordManager;

import java.util.List;

/**
 * 相机模式录播下页面选择品质
 */
public class SelectQualityOutputManager {

    RecordManager mRecordManager;

    Context mContext;


    /**
     * Both arguments are marked non-null and kept for every later call.
     */
    public SelectQualityOutputManager(@NonNull RecordManager recordManager, @NonNull Context context) {
        mRecordManager = recordManager;
        mContext = context;
    }

    /**
     * 将当前画质参数复制到剪贴板
     */
    public void outputQualityValueToClip() {
        // Fields that are not filled below keep whatever DuArQualityData sets by default.
        DuArQualityData qualityData = new DuArQualityData();

        //美颜
        qualityData.mIntensitySmooth = mRecordManager.getBeautyBlure();
        qualityData.mIntensitywhite = mRecordManager.getBeautyWhite();

        // Each value is looked up by a string key through the debug getter.
        qualityData.mIntensitySharpness = mRecordManager.getVideoQualityValueDebug("sharpness");
        qualityData.mIntensityBrightness = mRecordManager.getVideoQualityValueDebug("brightness");
        qualityData.mIntensityContrast = mRecordManager.getVideoQualityValueDebug("contrast");
        qualityData.mIntensitySaturation = mRecordManager.getVideoQualityValueDebug("saturation");
        qualityData.mIntensityCurves = mRecordManager.getVideoQualityValueDebug("curveintensity");

        List<List<Point>> pointLists = mRecordManager.getCurve();
        // Curves are copied only when there are at least four lists, taken in order: composite,
        // red, green, blue. Extra lists are ignored, and fewer leave all four curve fields unset.
        if (pointLists != null && pointLists.size() >= 4) {
            qualityData.mComCurves = pointLists.get(0);
            qualityData.mRedCurves = pointLists.get(1);
            qualityData.mGreenCurves = pointLists.get(2);
            qualityData.mBlueCurves = pointLists.get(3);
        }

        String qualityStr = DuArQualityData.qualityToJson(qualityData);
        // The device model goes after a space and a newline, so the copied text is not pure JSON.
        qualityStr = qualityStr + " \n" + Build.MODEL;
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is empty; only the text matters to the paste target.
        ClipData clipData = ClipData.newPlainText("", qualityStr);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(mContext, "已经复制到粘贴板", Toast.LENGTH_LONG).show();
    }

}
