/*
 * Draws a small label or dot from XML attributes and a viewStyle preset, with a solid or gradient
 * fill, per-corner radii, an optional border and centred text. readAttributes runs once from the
 * constructor, reads the attributes, lets applyStyleDefaults fill in values still marked unset (-1
 * or transparent), and builds the paints. onMeasure sizes the view from text width, margins and
 * border, and onSizeChanged stores the final size. onDraw paints the border shape, then the
 * background inset by the border width, then the text. The setters change colour or text and
 * redraw, and setText also requests a new layout.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.ugc.resources2.TagViewAttrIds;
import com.baidu.ugc.utils.DensityUtils;

/**
 * description:通用标签
 *
 */

public class TagView extends View {

    //当前view风格，0：有背景色，有文字，有圆角，有边框,
    // 1:有背景色，无文字，无边框，背景色为圆形，
    // 2：有背景色，有文字，有圆角，有边框，文字只有一个字时，背景色为圆形
    // 3：有背景色，有文字，有圆角，有边框
    private int viewStyle = -1;

    private Paint textPaint, bgPaint;
    /**
     * These start at -1 as "unset". onSizeChanged later overwrites width and height with the
     * laid-out size, which drawing and later measures then use. A radius of -1 means a square
     * corner in both path builders, and traceWidth is the border thickness, with 0 meaning no
     * border.
     */
    private float height = -1, width = -1, horizontalMargin, leftTopRadius, leftBottomRadius, rightTopRadius, rightBottomRadius,
            textSize, traceWidth;
    private String text;
    //	    文字字符数
    private int textLength;

    /**
     * Color.TRANSPARENT doubles as "not set" for these, so a transparent value is replaced by a
     * style default wherever applyStyleDefaults has one.
     */
    private int textColor, bgColor, bgGradientStartColor, bgGradientEndColor, traceColor;
    //border 画笔
    private Paint tracePaint;
    /**
     * Rebuilt on every background draw when either gradient colour is set.
     */
    private LinearGradient gradient;
    private boolean textBold;

    private Context context;

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
    }

    /**
     * Fills the inner shape. A solid bgColor is applied first and clears any old shader. If either
     * gradient colour is set, a diagonal gradient from the top-left to the bottom-right corner is
     * then installed, so it wins over the solid colour. The rectangle is inset by traceWidth on
     * every side, so the border drawn earlier stays visible as a band of that width.
     */
    private void drawBackground(Canvas canvas) {
        if (bgColor != Color.TRANSPARENT) {
            bgPaint.setColor(bgColor);
            bgPaint.setShader(null);
        }
        if (bgGradientStartColor != Color.TRANSPARENT || bgGradientEndColor != Color.TRANSPARENT) {
            gradient =
                    new LinearGradient(0, 0, width, height, bgGradientStartColor, bgGradientEndColor, Shader.TileMode.CLAMP);
            bgPaint.setShader(gradient);
        }

        if (viewStyle == 1) {
            // Style 1 is a dot; with its default 8dp size and 4dp radii this circle fills the
            // view.
            canvas.drawCircle(width / 2.0f, height / 2.0f, leftBottomRadius, bgPaint);
        } else if (viewStyle == 2 && textLength == 1) {
            // A single-character style-2 tag becomes a circle of diameter height anchored at the
            // left, matching onMeasure, which makes its width equal to its height.
            canvas.drawCircle(height / 2.0f, height / 2.0f, height / 2.0f, bgPaint);
        } else {
            Path path = new Path();
            // Each rounded corner is a quadratic curve whose control point is the inset corner
            // itself; for example, traceWidth 2 and radius 4 give a top-left curve from (2, 6) to
            // (6, 2).
            if (leftTopRadius != -1) {
                path.moveTo(traceWidth, traceWidth + leftTopRadius);
                path.quadTo(traceWidth, traceWidth, traceWidth + leftTopRadius, traceWidth);
            }
            if (rightTopRadius != -1) {
                path.lineTo(width - traceWidth - rightTopRadius, traceWidth);
            } else {
                path.lineTo(width - traceWidth, traceWidth);
            }
            if (rightTopRadius != -1) {
                path.quadTo(width - traceWidth, traceWidth, width - traceWidth, traceWidth + rightTopRadius);
            }
            if (rightBottomRadius != -1) {
                path.lineTo(width - traceWidth, height - traceWidth - rightBottomRadius);
            } else {
                path.lineTo(width - traceWidth, height - traceWidth);
            }
            if (rightBottomRadius != -1) {
                path.quadTo(width - traceWidth, height - traceWidth, width - traceWidth - rightBottomRadius,
                        height - traceWidth);
            }
            if (leftBottomRadius != -1) {
                path.lineTo(traceWidth + leftBottomRadius, height - traceWidth);
            } else {
                path.lineTo(traceWidth, height - traceWidth);
            }
            if (leftBottomRadius != -1) {
                path.quadTo(traceWidth, height - traceWidth, traceWidth, height - traceWidth - leftBottomRadius);
            }
            path.close();
            canvas.drawPath(path, bgPaint);
        }
    }

    private void drawText(Canvas canvas) {

        if (!TextUtils.isEmpty(text)) {
            this.textPaint.setColor(textColor);
            Paint.FontMetricsInt fontMetrics = this.textPaint.getFontMetricsInt();
            // Font top is negative and bottom positive, so this centres the glyph box vertically.
            // With height 40, top -30 and bottom 8, the baseline is (40 - 8 + 30) / 2 = 31, which
            // puts the box's middle at 31 + (-30 + 8) / 2 = 20.
            int baseline = ((int) height + 0 - fontMetrics.bottom - fontMetrics.top) / 2;
            // The text is centred horizontally because textPaint uses Paint.Align.CENTER.
            float x = width / 2.0f;
            canvas.drawText(text, x, baseline, textPaint);
        }
    }

    /**
     * Paints the border as a filled shape over the full view bounds, which the background then
     * covers except for a band traceWidth wide. It returns when traceWidth is 0, which is also the
     * only case where tracePaint is left null.
     */
    private void drawTrace(Canvas canvas) {
        if (traceWidth == 0) return;
        tracePaint.setColor(traceColor);
        if (viewStyle == 1) {
            canvas.drawCircle(width / 2.0f, height / 2.0f, height / 2.0f, tracePaint);
            return;
        }

        if (viewStyle == 2 && textLength == 1) {
            canvas.drawCircle(height / 2.0f, height / 2.0f, height / 2.0f, tracePaint);
        }

        Path path = new Path();
        if (leftTopRadius != -1) {
            // The outer corner curves span traceWidth plus the radius. With traceWidth 2 and
            // radius 4, the top-left curve runs from (0, 6) to (6, 0), meeting the edges at the
            // same offsets as the inner curve.
            path.moveTo(0, traceWidth + leftTopRadius);
            path.quadTo(0, 0, traceWidth + leftTopRadius, 0);
        }
        if (rightTopRadius != -1) {
            path.lineTo(width - traceWidth - rightTopRadius, 0);
        } else {
            path.lineTo(width, 0);
        }
        if (rightTopRadius != -1) {
            path.quadTo(width, 0, width, traceWidth + rightTopRadius);
        }
        if (rightBottomRadius != -1) {
            path.lineTo(width, height - traceWidth - rightBottomRadius);
        } else {
            path.lineTo(width, height);
        }
        if (rightBottomRadius != -1) {
            path.quadTo(width, height, width - traceWidth - rightBottomRadius, height);
        }
        if (leftBottomRadius != -1) {
            path.lineTo(traceWidth + leftBottomRadius, height);
        } else {
            path.lineTo(0, height);
        }
        if (leftBottomRadius != -1) {
            path.quadTo(0, height, 0, height - traceWidth - leftBottomRadius);
        }
        path.close();
        canvas.drawPath(path, tracePaint);
    }

    private void readAttributes(AttributeSet attrs) {
        // Every attribute uses -1, 0, false or transparent as its default for "not given", and the
        // TypedArray is recycled before the paints are created.
        TypedArray array = context.obtainStyledAttributes(attrs, TagViewAttrIds.TagView);
        bgColor = array.getColor(TagViewAttrIds.TagView_bgColor, Color.TRANSPARENT);
        bgGradientStartColor =
                array.getColor(TagViewAttrIds.TagView_bgGradientStartColor, Color.TRANSPARENT);
        bgGradientEndColor =
                array.getColor(TagViewAttrIds.TagView_bgGradientEndColor, Color.TRANSPARENT);
        textColor = array.getColor(TagViewAttrIds.TagView_tagviewTextColor, Color.TRANSPARENT);
        traceColor = array.getColor(TagViewAttrIds.TagView_bgTraceColor, Color.TRANSPARENT);
        int gradientAngle =
                array.getDimensionPixelSize(TagViewAttrIds.TagView_bgGradientAngle, -1);
        textSize = array.getDimensionPixelSize(TagViewAttrIds.TagView_textSize, -1);
        textBold = array.getBoolean(TagViewAttrIds.TagView_textIsBold, false);
        horizontalMargin =
                array.getDimensionPixelSize(TagViewAttrIds.TagView_horizontalMargin, -1);
        traceWidth = array.getDimensionPixelSize(TagViewAttrIds.TagView_traceWidth, 0);
        leftBottomRadius =
                array.getDimensionPixelSize(TagViewAttrIds.TagView_leftBottomConnerRadius, -1);
        leftTopRadius = array.getDimensionPixelSize(TagViewAttrIds.TagView_leftTopConnerRadius, -1);
        rightTopRadius = array.getDimensionPixelSize(TagViewAttrIds.TagView_rightTopConnerRadius, -1);
        rightBottomRadius =
                array.getDimensionPixelSize(TagViewAttrIds.TagView_rightBottomConnerRadius, -1);
        viewStyle = array.getInt(TagViewAttrIds.TagView_viewStyle, -1);
        // textLength stays at its current value here; only setText counts characters, and the
        // style-2 single-character circle depends on that count.
        text = array.getString(TagViewAttrIds.TagView_text);
        array.recycle();
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setDither(true);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(textBold);
        // Must run before setTextSize so that a style's default text size replaces the -1 default.
        applyStyleDefaults();
        textPaint.setTextSize(textSize);
        // The border paint exists only for a non-zero border width; drawTrace guards on the same
        // check.
        if (traceWidth != 0) {
            tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tracePaint.setStyle(Paint.Style.FILL);
            tracePaint.setDither(true);
        }
    }

    //根据style赋予默认值
    private void applyStyleDefaults() {
        // Only styles 0 to 3 get defaults; any other value leaves the attributes as read. Each
        // preset replaces only values still at -1 or transparent, with exceptions: style 1 always
        // forces an 8dp square with 4dp radii, styles 2 and 3 always set all four radii, and style
        // 0 always sets a 4dp horizontal margin.
        if (viewStyle != -1) {
            if (viewStyle == 0) {// 第一种风格
                height = height == -1 ? DensityUtils.dip2px(context, 15) : height;
                bgColor = bgColor != Color.TRANSPARENT ? bgColor : 0xFFFF4D86;
                leftBottomRadius =
                        leftBottomRadius == -1 ? DensityUtils.dip2px(context, 2) : leftBottomRadius;
                leftTopRadius = leftTopRadius == -1 ? DensityUtils.dip2px(context, 2) : leftTopRadius;
                rightBottomRadius =
                        rightBottomRadius == -1 ? DensityUtils.dip2px(context, 2) : rightBottomRadius;
                rightTopRadius = rightTopRadius == -1 ? DensityUtils.dip2px(context, 2) : rightTopRadius;
                textSize = textSize == -1 ? DensityUtils.dip2px(context, 9) : textSize;
                textColor = textColor != Color.TRANSPARENT ? textColor : 0xffffffff;
                horizontalMargin = DensityUtils.dip2px(context, 4);
            } else if (viewStyle == 1) {//第二种风格
                bgColor = bgColor != Color.TRANSPARENT ? bgColor : 0xFFFF4D86;
                height = DensityUtils.dip2px(context, 8);
                width = DensityUtils.dip2px(context, 8);
                leftTopRadius = leftBottomRadius = rightTopRadius = rightBottomRadius =
                        DensityUtils.dip2px(context, 4);

            } else if (viewStyle == 2) {//第三种风格
                bgColor = bgColor != Color.TRANSPARENT ? bgColor : 0xFFFF4D86;
                height = height == -1 ? DensityUtils.dip2px(context, 16) : height;
                leftTopRadius = leftBottomRadius = rightTopRadius = rightBottomRadius =
                        DensityUtils.dip2px(context, 8);
                textSize = textSize == -1 ? DensityUtils.dip2px(context, 12) : textSize;
                textColor = textColor != Color.TRANSPARENT ? textColor : 0xffffffff;
                horizontalMargin = horizontalMargin == -1 ? DensityUtils.dip2px(context, 4) : horizontalMargin;
            } else if (viewStyle == 3) {//第四种风格
                bgColor = bgColor != Color.TRANSPARENT ? bgColor : 0xFFFF4D86;
                height = height == -1 ? DensityUtils.dip2px(context, 12) : height;
                leftTopRadius = leftBottomRadius = rightTopRadius = rightBottomRadius =
                        DensityUtils.dip2px(context, 6);
                textSize = textSize == -1 ? DensityUtils.dip2px(context, 9) : textSize;
                textColor = textColor != Color.TRANSPARENT ? textColor : 0xffffffff;
                horizontalMargin = horizontalMargin == -1 ? DensityUtils.dip2px(context, 3) : horizontalMargin;
            }
        }
    }

    public int getStyle() {
        return viewStyle;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrace(canvas);
        drawBackground(canvas);
        drawText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // When the parent does not fix the width, it is the margin and border on both sides plus
        // the measured text width; for example, margin 4, border 1 and 30 px of text give 2 * 4 +
        // 2 * 1 + 30 = 40.
        int size = (int) (horizontalMargin * 2 + traceWidth * 2);
        if (widthMode != MeasureSpec.EXACTLY) {
            // Style 1 uses the stored width instead: 8dp before the first layout and the laid-out
            // width afterwards.
            if (viewStyle == 1) {
                size = (int) width;
            } else if (viewStyle == 2) {
                if (!TextUtils.isEmpty(text)) {
                    if (textLength == 1) {
                        // 单个字时显示为圆形，宽度等于高度
                        size = (int) height;
                    } else {
                        size += (textPaint.measureText(text));
                    }
                }
            } else {
                if (!TextUtils.isEmpty(text)) {
                    size += textPaint.measureText(text);
                }
            }
            widthSize = size;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            // The height is the style default before the first layout and the last laid-out height
            // afterwards.
            heightSize = (int) height;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These replace the sentinels and style sizes, and every draw method reads them.
        this.width = w;
        this.height = h;
    }

    public void setBgColor(int backgroundColor) {
        // Clearing both gradient colours stops drawBackground from putting a gradient shader over
        // the new solid colour.
        bgColor = backgroundColor;
        bgGradientStartColor = Color.TRANSPARENT;
        bgGradientEndColor = Color.TRANSPARENT;
        invalidate();
    }

    public void setStroke(int color) {
        // Only the colour changes; with a zero traceWidth nothing is drawn and no border paint
        // exists.
        this.traceColor = color;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;

        // An empty or null text keeps the previous textLength.
        if (!TextUtils.isEmpty(text)) {
            textLength = this.text.length();
        }
        // The width depends on the text, so a new measure is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

}
