/*
 * Draws and edits four tone curves (composite, red, green, blue) in a 0–255 by 0–255 space, each
 * held as a list of control points kept sorted by x. rebuildPath turns the selected list into a
 * pixel Path: it scales the points to the view, fits a natural cubic spline through computeSpline,
 * samples it in interpolateCurve and flips y for the screen. A touch is first hit-tested against
 * that Path, then picks, inserts, drags or drops a control point in the selected list, rebuilds
 * the Path and passes every curve to OnSelectedCurveListener. The lists handed out are the live
 * ones being edited.
 */
package com.baidu.ugc.debug.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 颜色编辑UI
 */
public class TuneCurveView extends View {
    // 分格数，用于计算拖动时相邻点的最小间距
    private int gridCount = 18;
    // 判断触摸是否在曲线上时的分段数
    private int sampleCount = 40;
    // 拖动时与相邻点保持的最小x间距
    private float hitRadius = (256 / gridCount) / 2;
    /**
     * Both stay 0 until the first onDraw; every mapping between curve units and pixels divides by
     * the size minus 2 * padding.
     */
    private int viewWidth;
    private int viewHeight;
    private Paint curvePaint;
    private Paint pointPaint;


    //0 白色曲线
    //1 红色曲线
    //2 绿色色曲线
    //3 蓝色色曲线
    private int[] curveColors = {0xFFFFFFFF, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF};
    //每个区间的颜色
    private int[] segmentColors = {0x70FFFFFF, 0x70FF0000, 0x7000FF00, 0x700000FF};

    // 绘制标尺线的宽度
    private int lineWidth = 6;
    /**
     * Stroke width for the faint, non-selected curves; the selected curve uses lineWidth.
     */
    private int segmentStrokeWidth = 3;
    // 距离边缘的边距
    private int padding = 20;
    // 检测点附近的冗余距离(xp)
    private int hitPaddingX = 0;
    /**
     * Vertical slack in pixels added above and below a nearly flat sampled segment in
     * isPointOnPath, so a horizontal stretch still gets a hit box at least 20 pixels tall.
     */
    private int hitPaddingY = 10;
    // 半径
    private float pointRadius = 14;
    /**
     * The gray outer disc is 4 pixels wider in radius than the coloured fill, so each control
     * point shows a gray ring.
     */
    private float pointOuterRadius = 18;

    /**
     * Makes initCurves a one-time setup.
     */
    private boolean initialized = false;

    /**
     * Indexes curveColors and segmentColors: 0 composite, 1 red, 2 green, 3 blue.
     */
    private int curCurveType = 0;
    /**
     * Set when ACTION_DOWN lands on the curve; cleared on ACTION_UP or when the point is dragged
     * out of the plot.
     */
    private boolean dragging = false;// 是否再拖动点

    /**
     * These four lists are never replaced; reset clears and refills them in place, so the
     * references held in allCurves and curvePoints stay valid.
     */
    private ArrayList<Point> compositeCurve = new ArrayList<Point>();
    private ArrayList<Point> redCurve = new ArrayList<Point>();
    private ArrayList<Point> greenCurve = new ArrayList<Point>();
    private ArrayList<Point> blueCurve = new ArrayList<Point>();

    /**
     * Aliases one of the four lists above, so touch edits change that list directly.
     */
    private List<Point> curvePoints;// 当前曲线点列,与compositeCurve等
    /**
     * allCurves holds the four editable lists in the order composite, red, green, blue;
     * defaultCurves holds separate lists with the same starting values, and this class never edits
     * them.
     */
    private List<List<Point>> allCurves = new ArrayList<List<Point>>();
    private List<List<Point>> defaultCurves = new ArrayList<List<Point>>();

    /**
     * Aliases one of the four Paths below; rebuildPath writes into whichever Path it points to at
     * the time.
     */
    private Path curvePath;
    private Path compositePath = new Path();
    private Path redPath = new Path();
    private Path greenPath = new Path();
    private Path bluePath = new Path();

    /**
     * selectedPoint is an element of curvePoints itself, so moving it during ACTION_MOVE edits the
     * curve, and drawPoints matches it by identity to paint it white.
     */
    private Point selectedPoint;// 当前选中的可拖动点
    /**
     * prevPoint and nextPoint are captured on ACTION_DOWN and bound the dragged point's x; null
     * marks an end of the list.
     */
    private Point prevPoint;// 选中点左侧的相邻点
    private Point nextPoint;// 选中点右侧的相邻点

    // 生成升序点列
    private Comparator<Point> pointComparator = new Comparator<Point>() {
        public int compare(Point o1, Point o2) {
            // Subtraction cannot overflow for x values in 0–255; points with equal x compare as
            // equal and keep their order, since Collections.sort is stable.
            return o1.x - o2.x;
        }
    };

    /**
     * Null until setOnSelectedCurveListener is called; every notification checks for null first.
     */
    OnSelectedCurveListener onSelectedCurveListener;

    public interface OnSelectedCurveListener {
        /**
         * 曲线变化时回调全部曲线点列
         */
        void onCurveChanged(List<List<Point>> allCurves);
    }

    public TuneCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Curves and paints are set up here, but the Path built now uses the zero view size and is
     * rebuilt on the first onDraw.
     */
    public TuneCurveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCurves();
    }

    /**
     * 曲线重新绘制
     */
    private void rebuildPath(List<Point> points) {
        // Sorts the caller's list in place, which keeps the stored curve ordered after a point is
        // appended, and the spline needs increasing x.
        Collections.sort(points, pointComparator);
        if (curvePath == null) {
            curvePath = new Path();
        } else {
            curvePath.reset();
        }

        // interpolateCurve returns pixel points with y pointing up; each one is flipped and
        // offset, so with h 512 and padding 20, y 0 maps to 532 (bottom) and y 512 maps to 20
        // (top).
        List<Point> list = interpolateCurve(points);
        int h = viewHeight - 2 * padding;// 画布高
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Point point = list.get(i);

                if (i == 0) {
                    curvePath.moveTo(point.x + padding, h - point.y + padding);
                } else {
                    curvePath.lineTo(point.x + padding, h - point.y + padding);
                }
            }
        }
    }

    /**
     * Works in 0–255 curve units: 500 is larger than any distance in that square, whose diagonal
     * is about 361. The first point at the smallest distance wins ties, and -1 is returned when
     * none lies closer than 20 units.
     */
    private int findNearestPoint(float x, float y, List<Point> list) {
        double dis = 500;
        int tar = 0;
        for (int i = 0; i < list.size(); i++) {
            final Point point = list.get(i);
            final float a = Math.abs(x - point.x);
            final float b = Math.abs(y - point.y);
            final double c = Math.sqrt(a * a + b * b);
            if (c < dis) {
                tar = i;
                dis = c;
            }
        }

        return dis < 20 ? tar : -1;
    }

    /**
     * 计算样条(spline)的二阶导数
     * 这里使用自然三次样条
     */
    private ArrayList<Double> computeSpline(List<Point> points) {
        // A spline needs at least two points; one point or none yields null.
        final int n = points.size();
        if (n <= 1) {
            return null;
        }

        // Row i holds the sub-diagonal, diagonal and super-diagonal coefficients for the second
        // derivative at point i, and result holds the right-hand side.
        final double[][] matrix = new double[n][3];
        final double[] result = new double[n];

        // 自然三次样条约束:s''=0
        matrix[0][1] = 1;
        matrix[0][0] = 0;
        matrix[0][2] = 0;

        for (int i = 1; i < n - 1; i++) {
            final Point P1 = points.get(i - 1);
            final Point P2 = points.get(i);
            final Point P3 = points.get(i + 1);

            // Interior rows follow the standard relation (x_i - x_{i-1})/6 * M_{i-1} + (x_{i+1} -
            // x_{i-1})/3 * M_i + (x_{i+1} - x_i)/6 * M_{i+1} = difference of the slopes on either
            // side of point i.
            matrix[i][0] = (double) (P2.x - P1.x) / 6;
            matrix[i][1] = (double) (P3.x - P1.x) / 3;
            matrix[i][2] = (double) (P3.x - P2.x) / 6;
            result[i] = (double) (P3.y - P2.y) / (P3.x - P2.x) - (double) (P2.y - P1.y) / (P2.x - P1.x);
        }

        // 自然三次样条约束:s''=0
        result[0] = 0;
        result[n - 1] = 0;
        // The last row is 1 * M = 0, like the first, so with only two points both second
        // derivatives are 0 and the fitted curve is a straight line.
        matrix[n - 1][1] = 1;
        matrix[n - 1][0] = 0;
        matrix[n - 1][2] = 0;

        // Solving tridiagonal matrix.
        for (int i = 1; i < n; i++) {
            // The forward pass removes each sub-diagonal entry using the row above, updating the
            // diagonal and the right-hand side.
            double t = matrix[i][0] / matrix[i - 1][1];
            matrix[i][1] -= t * matrix[i - 1][2];
            matrix[i][0] = 0;
            result[i] -= t * result[i - 1];
        }

        // The backward pass removes each super-diagonal entry using the row below; that row's
        // sub-diagonal is already zero from the forward pass, so the diagonal update subtracts
        // nothing and each row is left with only its diagonal.
        for (int i = n - 2; i >= 0; --i) {
            double t = matrix[i][2] / matrix[i + 1][1];
            matrix[i][1] -= t * matrix[i + 1][0];
            matrix[i][2] = 0;
            result[i] -= t * result[i + 1];
        }

        // 转换为arraylist的格式
        ArrayList<Double> dlist = new ArrayList<Double>(n);
        for (int i = 0; i < n; i++) {
            // With only the diagonal left, each second derivative is the right-hand side divided
            // by the diagonal.
            dlist.add(result[i] / matrix[i][1]);
        }

        return dlist;
    }

    // 曲线拟合算法(spline)
    private ArrayList<Point> interpolateCurve(List<Point> pointsa) {
        // The spline is evaluated in pixel units so that every pixel column gets one sample. For
        // example, with width 552 and padding 20 the scale is 512 / 255, about 2.008. The point
        // (175,172) becomes (351,345) when the height is 552 too.
        final List<Point> points = scalePoints(pointsa);
        // Scaling uses the width for x and the height for y, so the y values are clamped against
        // the height-based extent.
        final int h = (int) (viewWidth - 2 * padding);
        // hy is the upper limit of the plot in pixels, used to clamp overshoot.
        final int hy = viewHeight - 2 * padding;

        // The spline is fitted to the scaled pixel points, so its second derivatives are in pixel
        // units.
        final ArrayList<Double> dlist = computeSpline(points);
        int i = 0;
        int size = dlist.size();

        if (size < 1) {
            return null;
        }

        final double point[] = new double[size];
        for (i = 0; i < size; i++) {
            point[i] = dlist.get(i).doubleValue();
        }

        // 初始化结果点列
        final ArrayList<Point> list = new ArrayList<Point>(size + 1);
        // 通过样条来完成插值点拟合
        for (i = 0; i < size - 1; i++) {
            final Point P1 = points.get(i);
            final Point P2 = points.get(i + 1);

            // One sample per integer pixel column from P1.x up to but not including P2.x. y is the
            // straight line between the two points plus a cubic correction weighted by the second
            // derivatives; with both derivatives 0, t 0.5 gives the average of P1.y and P2.y.
            for (int x = P1.x; x < P2.x; x++) {
                double t = (double) (x - P1.x) / (P2.x - P1.x);
                double y = (1 - t) * P1.y + t * P2.y + ((P2.x - P1.x) * (P2.x - P1.x) / 6.0)
                        * (((1 - t) * (1 - t) * (1 - t) - (1 - t)) * point[i]
                        + (t * t * t - t) * point[i + 1]);
                // A spline can overshoot between points, so y is clamped to 0..hy and stays inside
                // the plot.
                if (y > hy) {
                    y = hy;
                } else if (y < 0) {
                    y = 0;
                }
                list.add(new Point(x, (int) Math.round(y)));
            }
        }
        // When the samples cover x from 0 up to h - 1, the list holds exactly h entries and the
        // last scaled control point is added so the path reaches the right edge.
        if (list.size() == h) {
            // 如果最后一个点没有包含在list中，将其添加进去
            list.add(points.get(points.size() - 1));
        }
        return list;
    }

    // 将0-255的数值转换为在view中的点x值
    private float toViewX(float x) {
        // With width 552 and padding 20, x 0 maps to 20 and x 255 maps to 532.
        return ((viewWidth - 2 * padding) / 255f) * x + padding;
    }

    // 将0-255的数值转换为在view中的点y值
    private float toViewY(float y) {
        // y is flipped: with height 552 and padding 20, y 0 maps to 532 (bottom) and y 255 maps to
        // 20 (top).
        return (viewHeight - 2 * padding) - (viewHeight - 2 * padding) / 255f * y + padding;
    }

    // 绘制标尺曲线
    private void drawCurves(Canvas canvas, int color) {
        // The selected channel's path is drawn thick in its full colour before the others are
        // drawn faintly.
        curvePaint.setColor(curveColors[curCurveType]);
        curvePaint.setStrokeWidth(lineWidth);
        canvas.drawPath(curvePath, curvePaint);
        //如果当前不是在操作某条曲线，则以半透明色绘制该曲线
        if (curvePath != compositePath && !compositePath.isEmpty()) {
            curvePaint.setColor(segmentColors[0]);
            curvePaint.setStrokeWidth(segmentStrokeWidth);
            canvas.drawPath(compositePath, curvePaint);
        }
        if (curvePath != redPath && !redPath.isEmpty()) {
            curvePaint.setColor(segmentColors[1]);
            curvePaint.setStrokeWidth(segmentStrokeWidth);
            canvas.drawPath(redPath, curvePaint);
        }
        if (curvePath != greenPath && !greenPath.isEmpty()) {
            curvePaint.setColor(segmentColors[2]);
            curvePaint.setStrokeWidth(segmentStrokeWidth);
            canvas.drawPath(greenPath, curvePaint);
        }
        if (curvePath != bluePath && !bluePath.isEmpty()) {
            curvePaint.setColor(segmentColors[3]);
            curvePaint.setStrokeWidth(segmentStrokeWidth);
            canvas.drawPath(bluePath, curvePaint);
        }
    }

    // 绘制标尺
    private void drawGrid(Canvas canvas, Paint paint) {
        // The grid reuses the caller's paint and sets its own colour and width, so later drawing
        // must set them again.
        paint.setStrokeWidth(lineWidth);
        paint.setColor(Color.GRAY);

        // 绘制方框
        int padX = viewWidth - padding;
        int padY = viewHeight - padding;
        canvas.drawLine(padding, padding, padX, padding, paint);//top
        canvas.drawLine(padding, padY, padX, padY, paint);//bottom
        canvas.drawLine(padding, padding, padding, padY, paint);//left
        canvas.drawLine(padX, padding, padX, padY, paint);//right

        // 绘制标尺，四等分
        float sep = 255f / 4;
        float xs = 0;
        float ys = 0;
        for (int i = 0; i < 4; i++) {
            canvas.drawLine(toViewX(xs), padding, toViewX(xs), padY, paint);
            canvas.drawLine(padding, toViewY(ys), padX, toViewY(ys), paint);
            xs += sep;
            ys += sep;
        }
    }

    // 绘制点，更新定位点颜色
    private void drawPoint(Canvas canvas, float x, float y, int color) {
        // A gray disc with a smaller coloured disc on top gives each point a gray ring.
        pointPaint.setColor(Color.GRAY);
        canvas.drawCircle(x, y, pointOuterRadius, pointPaint);
        pointPaint.setColor(color);
        canvas.drawCircle(x, y, pointRadius, pointPaint);
    }

    // 绘制控制点
    private void drawPoints(Canvas canvas, List<Point> points, int color) {
        int size = points.size();
        for (int i = 0; i < size; i++) {
            Point point = points.get(i);
            // Identity comparison: only the exact Point object being dragged or just touched is
            // painted white.
            int c = point == selectedPoint ? Color.WHITE : color;
            drawPoint(canvas, toViewX(point.x), toViewY(point.y), c);
        }
    }

    // 这里默认将列表中所有点的x,y都扩大了系数因子
    private List<Point> scalePoints(List<Point> pointsa) {
        // The x and y factors differ when the view is not square; the casts truncate toward zero.
        final float sc = (viewWidth - 2 * padding) / 255f;
        final float scY = (viewHeight - 2 * padding) / 255f;
        ArrayList<Point> list = new ArrayList<Point>();

        for (Point onePoint : pointsa) {
            list.add(new Point((int) (onePoint.x * sc), (int) (onePoint.y * scY)));
        }
        return list;
    }

    //判断点是否在曲线上
    private boolean isPointOnPath(PointF point, Path path) {
        // Path length is measured in pixels along the drawn curve.
        PathMeasure measure = new PathMeasure(path, false);
        float length = measure.getLength();
        // The path is cut into 40 steps, and each window spans two steps, so neighbouring windows
        // overlap by one step; stop is capped at the path length.
        float step = length / sampleCount;// 将path分成的段数
        float start = 0;
        float stop = start + step * 2;
        Path tempPath = new Path();
        RectF tempRectF = new RectF();
        for (int i = 0; i < sampleCount; i++) {
            measure.getSegment(start, stop, tempPath, true);
            tempPath.computeBounds(tempRectF, false);// 计算轨迹的精确边界
            // 由于计算的是两点之间的rectf,但是包围盒是分段的>
            // 所以有必要扩大选择区域,这里是±x的padding
            if (i > 0) {
                tempRectF.left = tempRectF.left - hitPaddingX;
                tempRectF.top = tempRectF.top - hitPaddingX;
            }
            if (i < sampleCount - 1) {
                tempRectF.right = tempRectF.right + hitPaddingX;
                tempRectF.bottom = tempRectF.bottom + hitPaddingX;
            }
            // 如果是水平状，等比扩充一下上下精度
            if (Math.abs(tempRectF.top - tempRectF.bottom) < hitPaddingY * 2) {
                tempRectF.top = tempRectF.top - hitPaddingY;
                tempRectF.bottom = tempRectF.bottom + hitPaddingY;
            }
            // The point is in view pixels, the same space as the path.
            if (tempRectF.contains(point.x, point.y)) {
                return true;
            }
            start += step;
            stop += step;
            if (stop > length) {
                stop = length;
            }
            tempPath.reset();
        }
        return false;
    }

    // 初始化曲线
    private void initCurves() {
        if (!initialized) {
            // The default lists are separate objects from the editable curves, so edits never
            // reach the values sent while comparing.
            List<Point> c0 = new ArrayList<Point>();
            c0.add(new Point(0, 0));
            c0.add(new Point(75, 61));
            c0.add(new Point(175, 172));
            c0.add(new Point(255, 255));

            List<Point> c1 = new ArrayList<Point>();
            c1.add(new Point(0, 0));
            c1.add(new Point(121, 122));
            c1.add(new Point(255, 255));

            List<Point> c2 = new ArrayList<Point>();
            c2.add(new Point(0, 0));
            c2.add(new Point(125, 117));
            c2.add(new Point(255, 255));

            List<Point> c3 = new ArrayList<Point>();
            c3.add(new Point(0, 0));
            c3.add(new Point(127, 111));
            c3.add(new Point(255, 255));

            defaultCurves.add(c0);
            defaultCurves.add(c1);
            defaultCurves.add(c2);
            defaultCurves.add(c3);

            // The editable curves start with the same values as the defaults.
            compositeCurve.add(new Point(0, 0));
            compositeCurve.add(new Point(75, 61));
            compositeCurve.add(new Point(175, 172));
            compositeCurve.add(new Point(255, 255));

            redCurve.add(new Point(0, 0));
            redCurve.add(new Point(121, 122));
            redCurve.add(new Point(255, 255));

            greenCurve.add(new Point(0, 0));
            greenCurve.add(new Point(125, 117));
            greenCurve.add(new Point(255, 255));

            blueCurve.add(new Point(0, 0));
            blueCurve.add(new Point(127, 111));
            blueCurve.add(new Point(255, 255));

            allCurves.add(compositeCurve);
            allCurves.add(redCurve);
            allCurves.add(greenCurve);
            allCurves.add(blueCurve);


            // Editing starts on the composite curve, and its path is filled first.
            curvePath = compositePath;
            curCurveType = 0;
            curvePoints = compositeCurve;
            rebuildPath(curvePoints);

            curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            curvePaint.setAntiAlias(true);
            curvePaint.setStyle(Paint.Style.STROKE);
            RectF rectF = new RectF();

            pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            pointPaint.setAntiAlias(true);
            pointPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            initialized = true;
        }
    }

    /**
     * Returns the live list, whose inner lists are the ones being edited, not a copy.
     */
    public List<List<Point>> getAllCurveLists() {
        return allCurves;
    }

    public List<List<Point>> getAllDefaultCurveLists() {
        return defaultCurves;
    }

    /**
     * Clears and refills the four lists in place, switches back to the composite curve, empties
     * the other three paths, notifies the listener and redraws.
     */
    public void reset() {
        compositeCurve.clear();
        redCurve.clear();
        greenCurve.clear();
        blueCurve.clear();

        compositeCurve.add(new Point(0, 0));
        compositeCurve.add(new Point(75, 61));
        compositeCurve.add(new Point(175, 172));
        compositeCurve.add(new Point(255, 255));

        redCurve.add(new Point(0, 0));
        redCurve.add(new Point(121, 122));
        redCurve.add(new Point(255, 255));

        greenCurve.add(new Point(0, 0));
        greenCurve.add(new Point(125, 117));
        greenCurve.add(new Point(255, 255));

        blueCurve.add(new Point(0, 0));
        blueCurve.add(new Point(127, 111));
        blueCurve.add(new Point(255, 255));

        allCurves.clear();
        allCurves.add(compositeCurve);
        allCurves.add(redCurve);
        allCurves.add(greenCurve);
        allCurves.add(blueCurve);

        // compositePath is not reset here because rebuildPath resets and refills it through
        // curvePath just below.
        redPath.reset();
        greenPath.reset();
        bluePath.reset();
        curvePath = compositePath;
        curCurveType = 0;
        curvePoints = compositeCurve;
        rebuildPath(curvePoints);

        if (onSelectedCurveListener != null) {
            onSelectedCurveListener.onCurveChanged(allCurves);
        }
        invalidate();
    }

    /**
     * Produces an object keyed composite, red, green and blue, each holding an array of
     * {"x":..,"y":..} objects in 0–255 curve units.
     */
    public String getCurveString(){
        JSONObject curveJson= new JSONObject();
        putCurveJson("composite", curveJson, compositeCurve);
        putCurveJson("red", curveJson, redCurve);
        putCurveJson("green", curveJson, greenCurve);
        putCurveJson("blue", curveJson, blueCurve);
        return curveJson.toString();
    }
    
    /**
     * A blank name, a null object, or a null or empty list leaves the JSON unchanged, so an empty
     * curve has no key in the output.
     */
    private static void putCurveJson(String curveName, JSONObject json, List<Point> curve){
        try{
            if(TextUtils.isEmpty(curveName) || json==null || curve== null || curve.size()<= 0)
                return;
            JSONArray array = new JSONArray();
            for(Point p:curve){
                JSONObject pointJson = new JSONObject();
                pointJson.put("x", p.x);
                pointJson.put("y", p.y);
                array.put(pointJson);
            }
            if(array.length()>0)
                json.put(curveName, array);
        }catch(JSONException e){
            e.getStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        curvePaint.setColor(Color.GREEN);
        curvePaint.setStrokeWidth(lineWidth);
        //第一次画在View尺寸还是空值,so画布边界更新一下
        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            rebuildPath(curvePoints);
        }
        drawGrid(canvas, curvePaint);

        // 绘制复合曲线与现有分量曲线
        curvePaint.setColor(Color.CYAN);
        curvePaint.setStrokeWidth(lineWidth);
        if (curvePath == null) {
            rebuildPath(curvePoints);
        }
        // Drawing order is grid, then curves, then points, so the control points appear on top.
        drawCurves(canvas, curveColors[curCurveType]);

        drawPoints(canvas, curvePoints, curveColors[curCurveType]);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Bounds of the plot area in pixels; touches outside it never start or move a drag.
        final int curveW = viewWidth - 2 * padding;
        final int curveH = viewHeight - 2 * padding;
        // Every event outside the plot is consumed here, so no event from there starts a drag.
        if (event.getX() < padding || event.getX() > curveW + padding || event.getY() < padding || event.getY() > curveH + padding) {
            // 拖出边界时移除当前拖动点，首尾点除外
            if (event.getAction() == MotionEvent.ACTION_MOVE && dragging && selectedPoint != curvePoints.get(0) && selectedPoint != curvePoints.get(curvePoints.size() - 1)) {
                dragging = false;
                curvePoints.remove(selectedPoint);
                selectedPoint = null;
                prevPoint = null;
                nextPoint = null;
                rebuildPath(curvePoints);
                if (onSelectedCurveListener != null) {
                    onSelectedCurveListener.onCurveChanged(allCurves);
                }
                invalidate();
            }
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                final PointF pointF = new PointF(event.getX(), event.getY());
                // The hit test uses the pixel path; the nearest control point is then searched in
                // 0–255 curve units.
                final boolean onCurve = isPointOnPath(pointF, curvePath);
                if (onCurve) {
                    dragging = true;
                    int index = findNearestPoint(toCurveX(event.getX()), toCurveY(event.getY()), curvePoints);
                    if (index >= 0) {// 碰到了一个曲线点
                        selectedPoint = curvePoints.get(index);
                        // 更新默认夹点前后点
                        if (index == 0) {
                            prevPoint = null;
                        } else {
                            prevPoint = curvePoints.get(index - 1);
                        }

                        if (index == curvePoints.size() - 1) {
                            nextPoint = null;
                        } else {
                            nextPoint = curvePoints.get(index + 1);
                        }
                    } else {// 在曲线上新增一个可拖动点
                        // A touch on the curve but away from every control point adds a new point
                        // at the touch position, and sorting places it between its neighbours.
                        selectedPoint = new Point(toCurveX(event.getX()), toCurveY(event.getY()));
                        curvePoints.add(selectedPoint);
                        Collections.sort(curvePoints, pointComparator);
                        // 按坐标升序
                        int indexInSortedList = curvePoints.indexOf(selectedPoint);

                        if (indexInSortedList == 0) { // 点加入到最头部
                            prevPoint = null;
                        } else {
                            prevPoint = curvePoints.get(indexInSortedList - 1);// 更新默认的夹点前后点
                        }
                        if (indexInSortedList == curvePoints.size() - 1) {
                            nextPoint = null;
                        } else {
                            nextPoint = curvePoints.get(indexInSortedList + 1);
                        }
                    }
                    // Rebuilt right away, so a new point reshapes the curve before any movement.
                    rebuildPath(curvePoints);
                    if (onSelectedCurveListener != null) {
                        onSelectedCurveListener.onCurveChanged(allCurves);
                    }
                } else {
                    dragging = false;
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    int x = toCurveX(event.getX());
                    int y = toCurveY(event.getY());
                    // 拖动时遇前后点限制，仅允许在两点间移动
                    if (prevPoint != null && x < prevPoint.x + hitRadius) {
                        x = Math.round(prevPoint.x + hitRadius);
                    }
                    if (nextPoint != null && x > nextPoint.x - hitRadius) {
                        x = Math.round(nextPoint.x - hitRadius);
                    }
                    // 更新当前拖动点的值
                    selectedPoint.x = x;
                    selectedPoint.y = y;
                    rebuildPath(curvePoints);
                    if (onSelectedCurveListener != null) {
                        onSelectedCurveListener.onCurveChanged(allCurves);
                    }
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // selectedPoint is kept, so the last touched point stays white until the next
                // ACTION_DOWN picks another.
                dragging = false;// 释放后弃置当前选中标志
                invalidate();
                break;
            }
            default:
                break;
        }
        return true;
    }

    // 将在view中的点x值转换为0-255的数值
    private int toCurveX(float x) {
        // Inverse of toViewX: with width 552 and padding 20, pixel 532 gives round(255 / 512 *
        // 512) = 255.
        return Math.round((255f / (viewWidth - 2 * padding)) * (x - padding));
    }

    // 将在view中的点y值转换为0-255的数值
    private int toCurveY(float y) {
        // Inverse of toViewY, including the flip: with height 552 and padding 20, pixel 20 gives
        // 255.
        return Math.round(255f - (255f / (viewHeight - 2 * padding)) * (y - padding));
    }

    // 外部控制当前曲线类型，同步内部的状态参数
    public void setCurCurveType(int type) {
        // Values other than 0–3 leave the selected list and Path as they are, while still storing
        // the type.
        if (type == 0) {
            curvePoints = compositeCurve;
            curvePath = compositePath;
        } else if (type == 1) {
            curvePoints = redCurve;
            curvePath = redPath;
        } else if (type == 2) {
            curvePoints = greenCurve;
            curvePath = greenPath;
        } else if (type == 3) {
            curvePoints = blueCurve;
            curvePath = bluePath;
        }
        curCurveType = type;
        rebuildPath(curvePoints);
        invalidate();
    }

    /**
     * TuneCurvePad's compare button reads the listener from here.
     */
    public OnSelectedCurveListener getOnSelectedCurveListener() {
        return onSelectedCurveListener;
    }

    /**
     * TuneCurvePad calls this through its own setOnSelectedCurveListener.
     */
    public void setOnSelectedCurveListener(OnSelectedCurveListener onSelectedCurveListener) {
        this.onSelectedCurveListener = onSelectedCurveListener;
    }

}
