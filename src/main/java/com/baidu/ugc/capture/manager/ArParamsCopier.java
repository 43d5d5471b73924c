/*
 * Collects the recorder's zoom, brightness, sticker adjustment values and, when there are at least
 * four, its first four point lists into an ArFaceParams. It then formats that object, appends the
 * device model, puts the text on the system clipboard as plain text and shows a long toast. The
 * recorder and context come in through the constructor and are read only when copyArParams runs.
 */
package com.baidu.ugc.capture.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.widget.Toast;

import com.baidu.minivideo.arface.bean.ArFaceParams;

import java.util.List;

/**
 * 复制AR参数到剪切板
 */
public class ArParamsCopier {
    com.baidu.ugc.record.RecordManager recorder;
    Context context;

    public ArParamsCopier(com.baidu.ugc.record.RecordManager recorder, Context context) {
        this.recorder = recorder;
        this.context = context;
    }

    public void copyArParams() {
        ArFaceParams params = new ArFaceParams();
        params.zoom = recorder.getZoom();
        params.brightness = recorder.getBrightness();
        params.sharpness = recorder.getStickerValue("sharpness");
        params.brightnessValue = recorder.getStickerValue("brightness");
        params.contrast = recorder.getStickerValue("contrast");
        params.saturation = recorder.getStickerValue("saturation");
        params.curveIntensity = recorder.getStickerValue("curveintensity");
        List<List<Point>> curves = recorder.getFacePoints();
        // A null result, or fewer than four lists, leaves all four curvePoints fields unset. A
        // fifth or later list is ignored.
        if (curves != null && curves.size() >= 4) {
            params.curvePoints0 = curves.get(0);
            params.curvePoints1 = curves.get(1);
            params.curvePoints2 = curves.get(2);
            params.curvePoints3 = curves.get(3);
        }
        // Build.MODEL goes after a space and a newline, so the pasted text ends with the model of
        // the device the values were read on.
        String content = ArFaceParams.format(params) + " \n" + Build.MODEL;
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is an empty string. Only the text body carries the parameters.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("", content));
        Toast.makeText(context, "已经复制到粘贴板", Toast.LENGTH_LONG).show();
    }
}
