package com.baidu.minivideo.arface.bean;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the face SDK's com.baidu.minivideo.arface.bean.ArFaceDefaults: neutral default levels.
public class ArFaceDefaults {
    public static final float DEFAULT_SKIN_SMOOTH = 0.5f;
    public static final float DEFAULT_WHITENING = 0.5f;
    /** Four identity tone curves (all, red, green, blue), each from (0,0) to (255,255). */
    public static final List<List<Point>> DEFAULT_FACE_POINTS = identityCurves();

    static List<List<Point>> identityCurves() {
        List<List<Point>> curves = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            List<Point> curve = new ArrayList<>();
            curve.add(new Point(0, 0));
            curve.add(new Point(255, 255));
            curves.add(curve);
        }
        return curves;
    }
}
