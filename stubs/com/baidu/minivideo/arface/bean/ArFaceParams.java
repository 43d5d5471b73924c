package com.baidu.minivideo.arface.bean;

import android.graphics.Point;

import java.util.List;

// Stand-in for the face SDK's com.baidu.minivideo.arface.bean.ArFaceParams: a snapshot of the
// camera and picture parameters, written out as text for debugging.
public class ArFaceParams {
    public float zoom;
    public float brightness;
    public float sharpness;
    public float brightnessValue;
    public float contrast;
    public float saturation;
    public float curveIntensity;
    public List<Point> curvePoints0;
    public List<Point> curvePoints1;
    public List<Point> curvePoints2;
    public List<Point> curvePoints3;

    /** One "name=value" line per parameter. */
    public static String format(ArFaceParams p) {
        if (p == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("zoom=").append(p.zoom).append('\n');
        sb.append("brightness=").append(p.brightness).append('\n');
        sb.append("sharpness=").append(p.sharpness).append('\n');
        sb.append("brightnessValue=").append(p.brightnessValue).append('\n');
        sb.append("contrast=").append(p.contrast).append('\n');
        sb.append("saturation=").append(p.saturation).append('\n');
        sb.append("curveIntensity=").append(p.curveIntensity).append('\n');
        sb.append("curvePoints0=").append(points(p.curvePoints0)).append('\n');
        sb.append("curvePoints1=").append(points(p.curvePoints1)).append('\n');
        sb.append("curvePoints2=").append(points(p.curvePoints2)).append('\n');
        sb.append("curvePoints3=").append(points(p.curvePoints3));
        return sb.toString();
    }

    private static String points(List<Point> points) {
        if (points == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Point pt : points) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(pt.x).append(',').append(pt.y);
        }
        return sb.toString();
    }
}
