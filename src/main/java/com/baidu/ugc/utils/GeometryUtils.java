/*
 * Works on android.graphics shapes in place: it turns a rect's centre or a point about a pivot
 * with a Matrix, and grows a bounding rect line by line for stacked text.
 */
package com.baidu.ugc.utils;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rotation of points and rects around a centre, and stacking of text line rects.
 */
public class GeometryUtils {

    /** Moves the rect (keeping its size) so that its centre turns by degrees around (cx, cy). */
    public static void rotateRect(RectF rect, float cx, float cy, float degrees) {
        float[] center = {rect.centerX(), rect.centerY()};
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, cx, cy);
        matrix.mapPoints(center);
        // The offset is the move from the old centre to the new one: a centre at (10, 0) turned 90
        // degrees around (0, 0) lands at (0, 10), so the rect shifts by (-10, 10) and keeps its
        // size.
        rect.offset(center[0] - rect.centerX(), center[1] - rect.centerY());
    }

    /** Turns the point by degrees around (cx, cy). */
    public static void rotatePoint(Point point, float cx, float cy, float degrees) {
        float[] p = {point.x, point.y};
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, cx, cy);
        matrix.mapPoints(p);
        // Point holds ints, so the mapped floats are rounded to the nearest pixel.
        point.set(Math.round(p[0]), Math.round(p[1]));
    }

    /**
     * Adds a line below the area: the area widens to the line's width and grows by the line's
     * height (at least lineHeight) plus spacing.
     */
    public static void appendVertical(Rect area, Rect line, int spacing, int lineHeight) {
        int height = Math.max(line.height(), lineHeight);
        // The first line starts the area at the origin, whatever the line's own position, and adds
        // no spacing.
        if (area.isEmpty()) {
            area.set(0, 0, line.width(), height);
            return;
        }
        area.right = Math.max(area.right, area.left + line.width());
        area.bottom += spacing + height;
    }
}
