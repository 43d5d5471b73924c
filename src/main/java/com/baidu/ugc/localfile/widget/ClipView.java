/*
 * Draws the dimmed overlay of a crop screen with a transparent circle or rectangle cut out of it
 * and a white outline around the hole. Callers set the shape, the border width and the window
 * size. The size setter stores the half width and a left inset, which onDraw and getClipRect use
 * to place the hole around the view's center.
 */
package com.baidu.ugc.localfile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 裁剪视图
 */
public class ClipView extends View {
    private Paint mMaskPaint = new Paint();
    private Paint mBorderPaint = new Paint();
    private Xfermode mXfermode;
    private ClipType mClipType = ClipType.RECTANGLE;
    /**
     * Set only by setClipSize, so these stay 0 until then, giving an empty hole and a zero-size
     * clip rect.
     */
    private int mClipWidth;
    private int mClipHalfWidth;
    private int mClipHeight;
    private int mBorderWidth;
    /**
     * Left inset of the rectangle in pixels, equal to half of the screen width left over after the
     * clip width; for example, screen 1080 and clip 800 give 140.
     */
    private float mClipLeft;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //设置抗锯齿，使画出来的圆是平滑的
        mMaskPaint.setAntiAlias(true);
        //边框画笔
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        // mBorderWidth is still 0 here, which Paint treats as a hairline stroke until
        // setClipBorderWidth sets a real width.
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setAntiAlias(true);

        //添加xfermode
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    public static int getScreenWidth(Context activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 动态更改裁剪的尺寸
     */
    public void setClipSize(int clipWidth, int clipHeight) {
        // Widths larger than the screen are clamped, so 1200 on a 1080-pixel screen becomes 1080,
        // giving half width 540 and left inset 0.
        if (clipWidth > getScreenWidth(getContext())) {
            clipWidth = getScreenWidth(getContext());
        }
        mClipWidth = clipWidth;
        mClipHeight = clipHeight;
        mClipHalfWidth = clipWidth / 2;
        mClipLeft = (getScreenWidth(getContext()) - mClipWidth) / 2;
    }

    /**
     * 获取裁剪框的矩形边界
     *
     * @return 裁剪框的矩形边界
     */
    public Rect getClipRect() {

        Rect r = new Rect();
        // Centered on the view, so a 1080x1920 view with an 800x600 clip yields left 140, right
        // 940, top 660 and bottom 1260.
        r.left = getWidth() / 2 - mClipHalfWidth;
        r.right = getWidth() / 2 + mClipHalfWidth;
        r.top = getHeight() / 2 - mClipHeight / 2;
        r.bottom = getHeight() / 2 + mClipHeight / 2;
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing into an offscreen layer lets the DST_OUT shape erase only the dim fill and not
        // what lies under this view; restoreToCount then composites the result.
        super.onDraw(canvas);
        // 设置画图的图层
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        //填充颜色
        canvas.drawColor(Color.parseColor("#61000000"));
        // 画中间的透明图形
        mMaskPaint.setXfermode(mXfermode);

        // With DST_OUT, the pixels that the mask shape covers are cleared from the layer, which
        // leaves the hole transparent while the border paint draws normally.
        if (mClipType == ClipType.CIRCLE) {
            //画圆形
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mClipHalfWidth, mMaskPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mClipHalfWidth, mBorderPaint);
        } else if (mClipType == ClipType.RECTANGLE) {
            //画方形
            canvas.drawRect(mClipLeft, getHeight() / 2 - mClipHeight / 2, getWidth() - mClipLeft, getHeight() / 2 + mClipHeight / 2, mMaskPaint);
            // Both rectangle draws take their horizontal edges from the screen-based inset and
            // their vertical edges from the view's center, so the hole matches getClipRect when
            // the view is as wide as the screen.
            canvas.drawRect(mClipLeft, getHeight() / 2 - mClipHeight / 2, getWidth() - mClipLeft, getHeight() / 2 + mClipHeight / 2, mBorderPaint);
        }
        canvas.restoreToCount(layerId);
    }

    public void setClipBorderWidth(int clipBorderWidth) {
        mBorderWidth = clipBorderWidth;
        mBorderPaint.setStrokeWidth(clipBorderWidth);
        invalidate();
    }

    public void setClipType(ClipType clipType){
        // There is no invalidate here, so the new shape appears on the next redraw.
        mClipType = clipType;
    }

    public enum ClipType {
        CIRCLE, RECTANGLE
    }

}
