/*
 * Draws a dimmed overlay with a clear hole, either a circle or a centred rectangle, framed by a
 * white stroke, and reports that hole's bounds in view pixels. setClipSize derives the hole's size
 * and side margin from the screen width. onDraw paints the hole from those fields, and getClipRect
 * gives the area a caller crops from an image lying under the overlay.
 */
package com.baidu.ugc.ui.view;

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

public class ClipView extends View {

    private Paint fillPaint = new Paint();
    private Paint borderPaint = new Paint();
    private int borderWidth;
    private ClipType clipType = ClipType.RECTANGLE;
    private int radius;
    private int clipWidth;
    private int clipHeight;
    private float sideMargin;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fillPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // borderWidth is still 0 here, which Paint draws as a one-pixel hairline until
        // setClipBorderWidth is called.
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    private Xfermode xfermode;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer keeps the DST_OUT erase limited to the dim fill, so the hole shows
        // whatever lies beneath this view instead of clearing it too.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(Color.parseColor("#61000000"));
        fillPaint.setXfermode(xfermode);
        if (clipType == ClipType.CIRCLE) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, fillPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, borderPaint);
        } else if (clipType == ClipType.RECTANGLE) {
            // The rectangle runs from sideMargin to the width minus sideMargin and is centred
            // vertically with height clipHeight.
            canvas.drawRect(sideMargin, getHeight() / 2 - clipHeight / 2, getWidth() - sideMargin, getHeight() / 2 + clipHeight / 2, fillPaint);
            canvas.drawRect(sideMargin, getHeight() / 2 - clipHeight / 2, getWidth() - sideMargin, getHeight() / 2 + clipHeight / 2, borderPaint);
        }
        canvas.restoreToCount(count);
    }

    /**
     * Horizontal extent comes from radius around the centre and vertical extent from clipHeight,
     * for both clip types. With radius = clipWidth / 2, a view 1080 pixels wide and clipWidth 800
     * give left 140 and right 940.
     */
    public Rect getClipRect() {
        Rect rect = new Rect();
        rect.left = getWidth() / 2 - radius;
        rect.right = getWidth() / 2 + radius;
        rect.top = getHeight() / 2 - clipHeight / 2;
        rect.bottom = getHeight() / 2 + clipHeight / 2;
        return rect;
    }

    public void setClipBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Width is capped at the screen width. A screen of 1080 and width 800 give radius 400 and
     * sideMargin 140, while width 1200 is capped to 1080, giving radius 540 and sideMargin 0.
     * Nothing is redrawn here.
     */
    public void setClipSize(int width, int height) {
        clipWidth = width > getScreenWidth(getContext()) ? getScreenWidth(getContext()) : width;
        clipHeight = height;
        radius = clipWidth / 2;
        sideMargin = (getScreenWidth(getContext()) - clipWidth) / 2;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public void setClipType(ClipType clipType) {
        this.clipType = clipType;
    }

    public enum ClipType {
        CIRCLE, RECTANGLE
    }
}
