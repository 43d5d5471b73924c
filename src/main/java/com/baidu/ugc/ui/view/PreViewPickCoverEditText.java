/*
 * A View that draws an editable cover caption inside a rotatable, scalable frame, with a close
 * icon at the frame's top-left corner and a resize handle at its bottom-right corner. Each onDraw
 * pass first rebuilds cached state that is guarded by dirty flags (text lines, typeface, shadow).
 * drawText then lays the lines out around the anchor gX/gY, sizes and clamps the frame, and paints
 * up to two outline strokes under the filled text. onTouchEvent picks a mode to move, resize,
 * pinch or close the caption, updates gX, gY and scale, and invalidates so the next draw uses
 * them. Style and font setters store data and set flags, the paint changes happen on the next
 * draw, and results leave through EditClickListener.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.capture.R;
import com.baidu.ugc.editvideo.data.cover.CoverBackground;
import com.baidu.ugc.editvideo.data.cover.CoverColor;
import com.baidu.ugc.editvideo.data.cover.CoverFont;
import com.baidu.ugc.editvideo.data.cover.CoverOutline;
import com.baidu.ugc.editvideo.data.cover.CoverShadow;
import com.baidu.ugc.editvideo.data.cover.CoverStyle;
import com.baidu.ugc.utils.GeometryUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns every piece of drawing state: the frame rectangle mPreviewRect is recomputed from the text
 * in each draw, while the gesture fields gX, gY, scale and rotate persist between draws.
 */
public class PreViewPickCoverEditText extends View {

    public PreViewPickCoverEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PreViewPickCoverEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Fill paint for the caption lines. It starts at a 72 px text size, and dealFont,
     * dealTextShadow, dealTextGradient and removeStyle later change its typeface, shadow, shader
     * and colour.
     */
    private TextPaint mTextPaint;
    /**
     * Shared by the guide lines, the frame border and the background fill. drawPreivewBackground
     * switches it to FILL for a moment and then restores it.
     */
    private Paint mPaint;
    /**
     * Collects the stacked bounds of all lines in measureLines. drawText resets it to empty at the
     * start of each pass and then offsets it to the anchor point.
     */
    private Rect mMeasureRect;

    // 封面的rect坐标
    private RectF mPreviewRect = new RectF();
    // 封面关闭按钮的坐标
    private Rect mCloseIconRect;
    // 封面拖动按钮的坐标
    private Rect mDragIconRect;

    /**
     * Area the frame is clamped into, with its vertical bounds shifted down by getTransHeight.
     * While it is null, drawRectLine draws nothing and adjustButtonPosition leaves the frame
     * alone.
     */
    private Rect mPreviewCoverRect;
    /**
     * Destination rects for the two icons, a fixed 60x60 px whatever the bitmap size. Each draw
     * moves them to the frame corners and rotates them, and onTouchEvent hit-tests against them.
     */
    private RectF mCloseIconRectF;
    private RectF mDragIconRectF;

    /**
     * Decoded once in init, and drawn by drawCover through the full-size source rects
     * mCloseIconRect and mDragIconRect.
     */
    private Bitmap mCloseIcon;
    private Bitmap mDragIcon;

    /**
     * Only reset touches this view, clearing its text.
     */
    private EditText mEditText;

    private EditClickListener mEditClickListener;
    /**
     * Gesture modes: NOTHING is idle, DRAG moves the caption, DRAGTEXT resizes it through the
     * handle, CLOSE lasts only within one ACTION_DOWN, and ZOOM is a two-finger pinch.
     */
    private static final int NOTHING = 2;
    private static final int DRAG = 3;
    private static final int DRAGTEXT = 4;
    private static final int CLOSE = 5;
    private static final int ZOOM = 6;
    /**
     * scaleTextBy and scaleText reject any scale that would make the frame width times scale less
     * than this many pixels.
     */
    private static final int MAX_WIDTH = 200;
    /**
     * Padding in px, used to shift the frame down by 30 and to shrink the scale width limit by 60.
     */
    private static final int COVER_MARGIN = 15;

    /**
     * Gives a 30 ms pulse when a dragged caption snaps onto a centre axis.
     */
    private Vibrator vibrator;

    private CoverFont mCoverFont;

    /**
     * May hold "\n" breaks, which are inserted by setText and split into mLines by splitText.
     */
    private String mCoverText;

    /**
     * The guide-line paths are built once, on the first drawRectLine call after mPreviewCoverRect
     * is set.
     */
    private Path mHorinzontalPath;

    private Path mVerticalPath;

    /**
     * 8 px dash, 8 px gap. It is set on mPaint only while the guide paths are drawn.
     */
    private DashPathEffect lineDash;
    // 当前状态
    private int mode = NOTHING;
    // 拖动时的前一个点坐标
    private PointF prev = new PointF();
    // 按两个手指的距离
    private float oldDist = 1f;
    /**
     * Set by an ACTION_DOWN on the frame and kept only while every move stays under 1 px on both
     * axes. On release it triggers onTextCommitted.
     */
    private boolean isClick = false;
    /**
     * Caption anchor in view coordinates. The prev_ values hold the anchor from before the last
     * drag step, so the snap vibration fires only when the anchor first enters the 5 px band.
     */
    public int gX = 0;
    public int gY = 0;
    public int prev_gX = 0;
    public int prev_gY = 0;
    // 按事件时候的坐标
    private float eventX = 0;
    /**
     * Last pointer position, used to compute incremental drag deltas. In DRAGTEXT it starts at the
     * handle centre instead of the touch point.
     */
    private float eventY = 0;
    // 文字旋转的角度
    public float rotate = 0;
    // 文字缩放比例
    public float scale = 1;
    /**
     * The scale before the latest change. It is restored when a new scale would exceed
     * getFullScreenWidth.
     */
    public float preScale = 1;

    /**
     * Cleared by the first onMeasure, which centres the caption unless mIsInitDisable is set.
     */
    private boolean needInit = true;

    /**
     * When false, drawCover draws only the text, without border or icons. Every ACTION_DOWN sets
     * it true.
     */
    private boolean showView = true;
    /**
     * Written only by setAutoNewline.
     */
    private boolean autoLine = false;

    private List<String> mLines = new ArrayList<>(2);

    private Context context;
    /**
     * Reused by isTouchInCover so that a touch does not allocate a new Point.
     */
    private Point tmpPoint = new Point(0, 0);

    private LinearGradient mGradient;
    /**
     * These TextViews are used for their TextPaint, which strokes up to two outlines. A visibility
     * of VISIBLE marks that the outline is drawn.
     */
    private TextView mOutlineView = null;
    private TextView mOutlineView2 = null;
    private CoverStyle mStyle;

    /**
     * mColorDirty drives both the shadow and the outlines. dealTextShadow reads it but leaves it
     * set, and dealTextOutline clears it later in the same draw.
     */
    private boolean mColorDirty = true;
    private boolean mFontDirty = true;
    private boolean mTextDirty = true;
    /**
     * When true, dealTextGradient and dealTextOutline run even after mColorDirty is cleared. The
     * two-colour gradients keep it true, so they are rebuilt for every line.
     */
    private boolean mGradientDirty = false;
    /**
     * When false, the next drawRectLine only builds the guide paths and draws nothing.
     */
    private boolean mInitGuideLine = false;
    private boolean mIsInitDisable = false;
    /**
     * When 0, getTransHeight falls back to half of 225 dp.
     */
    private int mHeight = 0;


    public void setEditText(EditText editText) {
        this.mEditText = editText;
    }

    private void init(Context context) {
        this.context = context;
        vibrator = (Vibrator) this.context
                .getSystemService(Context.VIBRATOR_SERVICE);

        // Both outline views start GONE, so no stroke is drawn until dealTextOutline makes one
        // VISIBLE.
        mOutlineView = new TextView(context);
        mOutlineView.setVisibility(GONE);
        mOutlineView2 = new TextView(context);
        mOutlineView2.setVisibility(GONE);

        mCloseIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.preview_pick_cover_drag_close_icon);
        mDragIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.preview_pick_cover_drag_icon);

        mCloseIconRect = new Rect();
        mDragIconRect = new Rect();

        mMeasureRect = new Rect();

        mCloseIconRect.set(0, 0, mCloseIcon.getWidth(), mCloseIcon.getHeight());
        mDragIconRect.set(0, 0, mDragIcon.getWidth(), mDragIcon.getHeight());

        // The icons are drawn at 60 px whatever their bitmap size. drawPreview takes half of this
        // width (30) as the offset that centres each icon on a frame corner.
        mCloseIconRectF = new RectF(0, 0, 60, 60);
        mDragIconRectF = new RectF(0, 0, 60, 60);

        mTextPaint = new TextPaint();
        mTextPaint.setColor(0xffffffff);
        // Base text size. The on-screen size comes from the canvas scale in drawText, not from
        // changing this value.
        mTextPaint.setTextSize(72);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setAntiAlias(true);

        // 构建函数中创建Paint 解决频繁化创建
        mPaint = new Paint();
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStrokeWidth(1.8f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true); // 画一些线 让画线更清楚
        lineDash = new DashPathEffect(new float[]{8, 8}, 1); // 虚线

        mHorinzontalPath = new Path();
        mVerticalPath = new Path();
    }

    /**
     * Vertical offset applied to the clamp area and guide lines. For example, if dpToPx turns 225
     * dp into 675 px, the result is 337.
     */
    private int getTransHeight() {
        if (0 != mHeight) {
            return mHeight;
        }
        return (int) (TimeFormatUtils.dpToPx(this.context.getResources(),
                225) / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, so resetPosition can read the measured width and height to
        // centre the anchor.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (needInit) {
            needInit = false;
            if (!mIsInitDisable) {
                resetPosition();
            }
        }
        //确保测量outlineview
        if (mOutlineView != null && mOutlineView.getVisibility() == VISIBLE) {
            try {
                mOutlineView.measure(widthMeasureSpec, heightMeasureSpec);
            } catch (Exception e) {
            }
        }
        if (mOutlineView2 != null && mOutlineView2.getVisibility() == VISIBLE) {
            try {
                mOutlineView2.measure(widthMeasureSpec, heightMeasureSpec);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //确保布局outlineview
        if (mOutlineView != null && mOutlineView.getVisibility() == VISIBLE) {
            mOutlineView.layout(left, top, right, bottom);
        }
        if (mOutlineView2 != null && mOutlineView2.getVisibility() == VISIBLE) {
            mOutlineView2.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Guide lines are drawn first so that the caption paints over them.
        super.onDraw(canvas);
        drawRectLine(canvas);

        // Order matters: the hint is substituted before splitting, the typeface is applied before
        // measuring, and the shadow check must run before drawText, because dealTextOutline clears
        // mColorDirty there.
        ensureTextValid();
        splitText();
        dealFont();
        dealTextShadow();

        drawCover(canvas);
    }

    /**
     * When the text is empty or null, shows the hint string and marks the text dirty so that
     * splitText re-parses it.
     */
    private void ensureTextValid() {
        if (TextUtils.isEmpty(mCoverText)) {
            mCoverText = ResourceReader.getString(R.string.pick_cover_edit_hint_text);
            mTextDirty = true;
        }
    }

    /**
     * Snaps a dragged anchor to the exact centre when it is within 5 px, and vibrates only on
     * entry into that band. For example, with width 1080 and gX 543, gX becomes 540, and a prev_gX
     * of 552 (12 px off) triggers the pulse. The dashed axis is drawn only during a gesture while
     * the anchor sits on it.
     */
    private void drawRectLine(Canvas canvas) {
        if (mPreviewCoverRect == null) {
            return;
        }
        if (mode == DRAG) {
            if (Math.abs(gX - getMeasuredWidth() / 2) < 5) {
                gX = getMeasuredWidth() / 2;
                if (Math.abs(prev_gX - getMeasuredWidth() / 2) > 5) {
                    vibrate();
                }
            }

            if (Math.abs(gY - getMeasuredHeight() / 2) < 5) {
                gY = getMeasuredHeight() / 2;
                if (Math.abs(prev_gY - getMeasuredHeight() / 2) > 5) {
                    vibrate();
                }
            }
        }
        if (mInitGuideLine == false) {
            // The horizontal guide sits at half the clamp area's height plus getTransHeight. The
            // vertical guide sits at half the screen width.
            mHorinzontalPath.moveTo(mPreviewCoverRect.left, mPreviewCoverRect.height() / 2 + getTransHeight()); // 此点为多边形的起点
            mHorinzontalPath.lineTo(mPreviewCoverRect.right, mPreviewCoverRect.height() / 2 + getTransHeight());
            mVerticalPath.moveTo(TimeFormatUtils.getScreenWidth(this.context) >> 1, mPreviewCoverRect.top + getTransHeight()); // 此点为多边形的起点
            mVerticalPath.lineTo(TimeFormatUtils.getScreenWidth(this.context) >> 1, mPreviewCoverRect.bottom + getTransHeight());
            mInitGuideLine = true;
        } else if (mode != NOTHING) {
            mPaint.setPathEffect(lineDash); // 设置成虚线
            if (Math.abs(gX - getMeasuredWidth() / 2) < 5) {
                canvas.drawPath(mVerticalPath, mPaint);
            }
            if (Math.abs(gY - getMeasuredHeight() / 2) < 5) {
                canvas.drawPath(mHorinzontalPath, mPaint);
            }
            mPaint.setPathEffect(null);
        }

    }

    /**
     * Wraps by character count rather than by glyph widths. measureTextWidth returns the width of
     * one hint character, so the count assumes every character is that wide. For example, with a
     * 600 px frame, a 60 px character and scale 1, the count is (600-60)/60 = 9, and 20 characters
     * split into 9, 9 and 2. Each chunk is followed by "\n".
     */
    public void setText(String text) {
        mCoverText = text;
        mTextDirty = true;
        // 自动换行
        if (!TextUtils.isEmpty(text)) {
            int textLength = mCoverText.length();
            int textWidth = (int) (measureTextWidth(mCoverText) * scale);
            // Non-empty text requires mPreviewCoverRect to be set.
            int maxTextCount = (int) ((mPreviewCoverRect.width() - 60) * 1.0f / textWidth);
            if (textLength > maxTextCount) {
                final StringBuilder builder = new StringBuilder();
                int loopCount = (textLength + maxTextCount - 1) / maxTextCount;
                for (int i = 0; i < loopCount; i++) {
                    int start = i * maxTextCount;
                    int end = ((i + 1) * maxTextCount);
                    if (start >= textLength) {
                        start = textLength - 1;
                    }
                    if (end > textLength) {
                        end = textLength;
                    }
                    final String temp = text.substring(start, end);
                    if (i != loopCount) {
                        builder.append(temp).append("\n");
                    } else {
                        builder.append(temp);
                    }
                }
               mCoverText = builder.toString();
            }
        }
        invalidate(); // 更新整个图像
    }

    /**
     * 字符串按换行符分割，为绘制多行做准备
     */
    protected void splitText() {
        if (!mTextDirty) {
            return;
        }
        mTextDirty = false;
        if (TextUtils.isEmpty(mCoverText)) {
            return;
        }
        mLines.clear();
        String[] arr = mCoverText.split("\n");
        for (String line : arr) {
            mLines.add(line);
        }
    }

    /**
     * The flag is cleared before the null check, so a missing font is not checked again until
     * setCoverFont sets the flag. The same typeface goes to both outline paints so the strokes
     * line up with the fill. A failing createFromFile is printed and leaves the previous typeface
     * in place.
     */
    private void dealFont() {
        if (!mFontDirty) {
            return;
        }
        mFontDirty = false;
        if (mCoverFont == null) {
            return;
        }
        try {
            //初始化字体
            if (mCoverFont.isDefault()) {
                //默认字体
                useDefaultFont();
            } else {
                //从文件加载字体
                final Typeface tf = Typeface.createFromFile(mCoverFont.path);
                mTextPaint.setTypeface(tf);
                mOutlineView.getPaint().setTypeface(tf);
                mOutlineView2.getPaint().setTypeface(tf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void useDefaultFont() {
        mTextPaint.setTypeface(Typeface.DEFAULT);
        mOutlineView.getPaint().setTypeface(Typeface.DEFAULT);
        mOutlineView2.getPaint().setTypeface(Typeface.DEFAULT);
    }

    /**
     * Centres the icons on the frame's top-left and bottom-right corners and rotates them about
     * the frame centre. They are drawn on an unrotated canvas later, yet still follow the
     * rotation. drawText calls this before the text, so the background fill sits under the glyphs.
     */
    private void drawPreview(Canvas canvas) {
        int headHeight = (int) (mCloseIconRectF.width()) >> 1;

        mCloseIconRectF.offsetTo(mPreviewRect.left - headHeight, mPreviewRect.top - headHeight);
        mDragIconRectF.offsetTo(mPreviewRect.right - headHeight, mPreviewRect.bottom - headHeight);

        GeometryUtils.rotateRect(mCloseIconRectF, mPreviewRect.centerX(), mPreviewRect.centerY(), rotate);
        GeometryUtils.rotateRect(mDragIconRectF, mPreviewRect.centerX(), mPreviewRect.centerY(), rotate);

        drawPreivewBackground(canvas);
    }

    /**
     * Text is drawn first. The border is drawn on a canvas rotated about the frame centre. The
     * icons are drawn without rotation because drawPreview has already rotated their rects.
     */
    private void drawCover(Canvas canvas) {
        drawCoverText(canvas);
        if (!showView) {
            return;
        }
        // 绘制旋转后的边框及关闭、拖动按钮
        canvas.save();
        canvas.rotate(rotate, mPreviewRect.centerX(), mPreviewRect.centerY());
        canvas.drawRect(mPreviewRect, mPaint);
        canvas.restore();
        canvas.drawBitmap(mCloseIcon, mCloseIconRect, mCloseIconRectF, null);
        canvas.drawBitmap(mDragIcon, mDragIconRect, mDragIconRectF, null);
    }

    /**
     * Raises the anchor by half of getTransHeight. It passes init=true, so the frame is clamped
     * and scaled on every draw.
     */
    private void drawCoverText(Canvas canvas) {
        drawText(canvas, gX, gY - getTransHeight() / 2, scale, rotate, true);
    }

    /**
     * The fill is drawn on every frame. The shared paint is switched back to a white stroke
     * afterwards, because drawCover reuses it for the box border.
     */
    private void drawPreivewBackground(Canvas canvas) {
        // Without a style or background nothing is filled, and only the view's own background is
        // set transparent.
        if (mStyle == null) {
            drawClearBackground(canvas);
            return;
        }
        final CoverBackground background = mStyle.background;
        if (background == null) {
            drawClearBackground(canvas);
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        // parseColor returns 0, which is fully transparent, for unparseable input.
        mPaint.setColor(parseColor(background.color,
                background.alpha));
        canvas.save();
        canvas.rotate(rotate, mPreviewRect.centerX(), mPreviewRect.centerY());
        canvas.drawRect(mPreviewRect, mPaint);
        canvas.restore();
        mPaint.setColor(0xffffffff);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    private void drawClearBackground(Canvas canvas) {
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Clears the gradient, outline and shadow effects before a new style is applied or on reset.
     */
    private void removeStyle() {
        removeGradient();
        removeOutline();
        removeShadow();
    }

    /**
     * Applies only the first shadow. Radius and offsets are read as integer dp strings and
     * converted with dip2px.
     */
    private void dealTextShadow() {
        if (!mColorDirty) {
            return;
        }
        if (mStyle == null) {
            return;
        }
        List<CoverShadow> shadowsList = mStyle.shadows;
        if (ListUtils.isEmpty(shadowsList)) {
            return;
        }
        final CoverShadow shadows = shadowsList.get(0);
        if (shadows != null) {
            //设置字体阴影必须关闭硬件渲染
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mTextPaint.setShadowLayer(//模糊半径
                    TimeFormatUtils.dip2px(
                            this.context,
                            Integer.parseInt(shadows.radius)),
                    //X阴影半径
                    TimeFormatUtils.dip2px(
                            this.context,
                            Integer.parseInt(shadows.offsetX)),
                    //Y阴影半径
                    TimeFormatUtils.dip2px(
                            this.context,
                            Integer.parseInt(shadows.offsetY)),
                    //阴影颜色
                    parseColor(shadows.color, shadows.alpha));
        }
    }

    private void removeShadow() {
        if (mTextPaint == null) {
            return;
        }
        mTextPaint.clearShadowLayer();
    }

    /**
     * Called once per line from drawText, and clears mColorDirty on its first run. The outline
     * paints copy the fill's size, flags and alpha and switch to STROKE. A second outline is
     * configured only when the list has at least two entries. This method only ever makes outlines
     * visible, and removeOutline hides them.
     */
    private void dealTextOutline() {
        if (!mColorDirty && !mGradientDirty) {
            return;
        }
        mColorDirty = false;
        if (mStyle == null) {
            return;
        }
        List<CoverOutline> outlines = mStyle.outlines;
        if (ListUtils.isEmpty(outlines)) {
            return;
        }
        final CoverOutline outline = outlines.get(0);
        if (outline != null) {
            TextPaint paint = mOutlineView.getPaint();
            paint.setTextSize(mTextPaint.getTextSize());
            paint.setFlags(mTextPaint.getFlags());
            paint.setAlpha(mTextPaint.getAlpha());
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(parseColor(outline.color, outline.alpha));
            paint.setStrokeWidth(TimeFormatUtils.dip2px(this.context, Integer.parseInt(outline.width)));
            mOutlineView.setVisibility(View.VISIBLE);
        }
        // With zero or one outline, the second outline view keeps its current visibility.
        if (outlines.size() <= 1) {
            return;
        }
        final CoverOutline outline2 = outlines.get(1);
        if (outline2 != null) {
            TextPaint paint2 = mOutlineView2.getPaint();
            paint2.setTextSize(mTextPaint.getTextSize());
            paint2.setFlags(mTextPaint.getFlags());
            paint2.setAlpha(mTextPaint.getAlpha());
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setColor(parseColor(outline2.color, outline2.alpha));
            paint2.setStrokeWidth(TimeFormatUtils.dip2px(this.context, Integer.parseInt(outline2.width)));
            mOutlineView2.setVisibility(View.VISIBLE);
        }
    }

    private void removeOutline() {
        if (mOutlineView != null) {
            mOutlineView.setVisibility(View.GONE);
        }
        if (mOutlineView2 != null) {
            mOutlineView2.setVisibility(View.GONE);
        }
    }

    /**
     * drawText passes (line left x, line top, x plus frame width, line bottom) into these
     * parameters. With type "1", the gradient runs from (x, lineTop) to (x+width, lineTop),
     * horizontally across the line. With type "2", it runs from (x, lineTop) to (x, lineBottom),
     * vertically through the line.
     */
    private void dealTextGradient(int top, int left, int right, int bottom) {
        if (!mColorDirty && !mGradientDirty) {
            return;
        }
        if (mStyle == null) {
            return;
        }
        List<CoverColor> gredientList = mStyle.gradientColors;
        if (ListUtils.isEmpty(gredientList)) {
            return;
        }
        // Any type other than "0" needs at least two colours, because the two-stop shaders read
        // index 1.
        if (!TextUtils.equals(mStyle.gradientType, "0") && gredientList.size() <= 1) {
            return;
        }
        //根据渐变类型
        if (TextUtils.equals(mStyle.gradientType, "1")) {
            mGradient = new LinearGradient(top, left, right, left,
                    new int[]{
                            stopColor(gredientList.get(0)),
                            stopColor(gredientList.get(1))
                    },
                    null, Shader.TileMode.CLAMP);
            mTextPaint.setShader(mGradient);
            mGradientDirty = true;
        } else if (TextUtils.equals(mStyle.gradientType, "2")) {
            mGradient = new LinearGradient(top, left, top, bottom,
                    new int[]{
                            stopColor(gredientList.get(0)),
                            stopColor(gredientList.get(1))
                    },
                    null, Shader.TileMode.CLAMP);
            mTextPaint.setShader(mGradient);
            mGradientDirty = true;
        } else {
            //单色渐变
            mTextPaint.setColor(stopColor(gredientList.get(0)));
            mGradientDirty = false;
        }
    }

    /**
     * Restores the plain white fill that init sets.
     */
    private void removeGradient() {
        if (mTextPaint == null) {
            return;
        }
        mTextPaint.setShader(null);
        mTextPaint.setColor(0xFFFFFFFF);
    }

    /**
     * A null stop becomes 0, which is transparent.
     */
    private int stopColor(CoverColor color) {
        if (color == null) {
            return 0;
        }
        return parseColor(color.color, color.alpha);
    }

    /**
     * alpha is a 0..1 fraction that is scaled to 0..255, turned into hex and placed before the
     * colour digits. For example, "0.5" and "FF0000" give 127, then "7f", then "#7fFF0000". Any
     * exception yields 0.
     */
    private int parseColor(final String color, final String alpha) {
        try {
            return Color.parseColor("#"
                    + Integer.toHexString((int)
                    (Float.parseFloat(alpha) * 255))
                    + color);
        } catch (final Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Any exception from the vibrator is ignored.
     */
    private void vibrate() {
        try {
            vibrator.vibrate(30);
        } catch (final Exception ignore) {
        }
    }

    /**
     * Returns the bounds width of the first character of the hint string under mTextPaint,
     * whatever str holds. setText uses it as a per-character width.
     */
    private int measureTextWidth(String str) {
        Rect rect = new Rect();
        mTextPaint.getTextBounds(ResourceReader.getString(R.string.pick_cover_edit_hint_text), 0, 1, rect);
        return rect.width();
    }

    private int getTextHeight() {
        Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
        return Math.abs(fm.top) + Math.abs(fm.bottom);
    }

    /**
     * Ascent plus descent, without leading. drawText uses it as the line height.
     */
    private int getTextHeightNoSpace() {
        Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
        return Math.abs(fm.ascent) + Math.abs(fm.descent);
    }

    /**
     * Returns the widest line's bounds width. Each line's bounds are passed with mMeasureRect to
     * GeometryUtils.appendVertical, and drawText treats the result as the block's extent. An empty
     * line is given a height of lineHeight so it still takes up space.
     */
    private int measureLines(int lineHeight) {
        Rect rect = new Rect();
        int textAreaWidth = 0;
        for (int i = 0; i < mLines.size(); i++) {
            final String line = mLines.get(i);
            mTextPaint.getTextBounds(line, 0, line.length(), rect);
            if (textAreaWidth < rect.width()) {
                textAreaWidth = rect.width();
            }
            if (rect.height() <= 0) {
                rect.set(0, 0, 0, lineHeight);
            }
            GeometryUtils.appendVertical(mMeasureRect, rect, 0, lineHeight);
        }
        return textAreaWidth;
    }

    /**
     * 绘制文字
     *
     * @param canvas 画布
     * @param x      起点坐标
     * @param y      起点坐标
     * @param scale  缩放比例
     * @param rotate 旋转角度
     * @param init   是否重置按钮位置
     */
    public void drawText(Canvas canvas, int x, int y,
                         float scale, float rotate, boolean init) {
        if (ListUtils.isEmpty(mLines)) {
            return;
        }
        int lines = mLines.size();

        int lineHeight = getTextHeightNoSpace();
        // mMeasureRect is built at the origin and only then moved to the anchor.
        mMeasureRect.set(0, 0, 0, 0);
        int textAreaWidth = measureLines(lineHeight);
        mMeasureRect.offset(x, y);

        int pl = mMeasureRect.left;
        int halfTextWidth = textAreaWidth >> 1;
        // The frame is 64 px taller than the measured block and sits 30 px lower. For example, a
        // block 80 px high at top 500 gives pt 538 and pb 682, a height of 144. Both edges then
        // rise by lineHeight for each extra line.
        int pt = mMeasureRect.top + mMeasureRect.height() / 2 - 32 + COVER_MARGIN * 2;
        int pr = mMeasureRect.right;
        int pb = mMeasureRect.bottom + mMeasureRect.height() / 2 + 32 + COVER_MARGIN * 2;

        // Horizontally the frame is 64 px wider than the measured block and is shifted left by
        // half the widest line.
        mPreviewRect.set(pl - halfTextWidth - 32,
                pt - lineHeight * (lines - 1),
                pr - halfTextWidth + 32,
                pb - lineHeight * (lines - 1));

        // init 设置是否重置按钮位置
        if (init) {
            // The frame is clamped, grown by scale around its centre, and clamped again inside
            // scalePreview.
            refreshPreviewRect();
        }
        if (init) {
            scalePreview(scale);
        }
        drawPreview(canvas);

        // make text size changable by rotate & scale
        canvas.save();
        // The canvas uses the same scale as scalePreview, so the text grows with the frame.
        canvas.scale(scale, scale, // 以矩形中心点中心进行缩放
                mPreviewRect.centerX(), mPreviewRect.centerY());
        canvas.rotate(rotate, mPreviewRect.centerX(), mPreviewRect.centerY());
        // First baseline: half of (ascent+descent) is added so the glyph centre lands on the frame
        // centre. The baseline is then raised by half a line for each extra line. For example, 3
        // lines at 90 px start 90 px higher.
        x = (int) mPreviewRect.centerX() - halfTextWidth;
        y = (int) mPreviewRect.centerY()
                + (int) (Math.abs(mTextPaint.ascent()
                + mTextPaint.descent()) / 2) - lineHeight / 2 * (lines - 1);
        int topPadding;
        int lineSpace;
        if (lines == 1) { // 单行文本不需要计算行间距
            lineSpace = 0;
        } else {
            // lineSpace and topPadding only shape the gradient bounds. The drawn baselines step by
            // lineHeight alone.
            lineSpace = (mMeasureRect.height() - lineHeight * lines) / (lines - 1);
        }
        // 文本在rect距离上面的高度
        topPadding = (int) ((mPreviewRect.height() - lineHeight * lines - (lines - 1) * lineSpace) / 2);

        for (int i = 0; i < lines; i++) {
            dealTextGradient(x,
                    (int) (mPreviewRect.top + topPadding + lineSpace * i + lineHeight * i),
                    (int) (mPreviewRect.width() + x),
                    (int) (mPreviewRect.top + topPadding + lineSpace * i + lineHeight * (i + 1)));
            // The outlines are stroked before the fill so the fill covers their inner half.
            dealTextOutline();
            if (mOutlineView.getVisibility() == View.VISIBLE) {
                canvas.drawText(mLines.get(i),
                        x, y,
                        mOutlineView.getPaint());
            }
            if (mOutlineView2.getVisibility() == View.VISIBLE) {
                canvas.drawText(mLines.get(i),
                        x, y,
                        mOutlineView2.getPaint());
            }
            canvas.drawText(mLines.get(i),
                    x, y,
                    mTextPaint);

            y += lineHeight;
        }
        canvas.restore();
    }

    /**
     * 封面按钮位置，进行修正
     */
    private void refreshPreviewRect() {
        adjustButtonPosition();
    }

    /**
     * Grows the frame about its centre. The width is capped at getAllowScaleBoundary and the
     * height at the clamp area's height. For example, a 300 px width at scale 1.5 becomes 450,
     * moving each side by 75. The frame is then shifted back inside the clamp area.
     */
    private void scalePreview(float scale) {
        float oldWidth = mPreviewRect.width();
        float oldHeight = mPreviewRect.height();

        float newWidth = oldWidth * scale;
        float newHeight = oldHeight * scale;

        if (newWidth > getAllowScaleBoundary()) {
            newWidth = getAllowScaleBoundary();
        }
        if (newHeight > mPreviewCoverRect.height()) {
            newHeight = mPreviewCoverRect.height();
        }

        float deltaX = (newWidth - oldWidth) / 2;
        float deltaY = (newHeight - oldHeight) / 2;

        mPreviewRect.left -= deltaX;
        mPreviewRect.top -= deltaY;
        mPreviewRect.right += deltaX;
        mPreviewRect.bottom += deltaY;
        adjustButtonPosition();
    }

    private int getAllowScaleBoundary() {
        return getFullScreenWidth();
    }


    /**
     * Moves the frame without resizing it. The right check runs after the left, so a frame wider
     * than the area ends up aligned to the right edge. For example, a clamp area spanning 0..1000
     * moves a frame at -20..300 to 0..320. Vertically the area is offset by getTransHeight, and
     * the bottom wins over the top in the same way.
     */
    private void adjustButtonPosition() {
        if (mPreviewRect == null || mPreviewCoverRect == null) {
            return;
        }

        if (mPreviewRect.left < mPreviewCoverRect.left) {
            float deltaX = mPreviewCoverRect.left - mPreviewRect.left;
            mPreviewRect.left += deltaX;
            mPreviewRect.right += deltaX;
        }
        if (mPreviewRect.right > mPreviewCoverRect.right) {
            float deltaX = mPreviewRect.right - mPreviewCoverRect.right;
            mPreviewRect.left -= deltaX;
            mPreviewRect.right -= deltaX;
        }

        if (mPreviewRect.top < mPreviewCoverRect.top + getTransHeight()) {
            float deltaY = mPreviewCoverRect.top + getTransHeight() - mPreviewRect.top;
            mPreviewRect.top += deltaY;
            mPreviewRect.bottom += deltaY;
        }

        if (mPreviewRect.bottom > (mPreviewCoverRect.bottom + getTransHeight())) {
            float deltaY = mPreviewRect.bottom - mPreviewCoverRect.bottom - getTransHeight();
            mPreviewRect.top -= deltaY;
            mPreviewRect.bottom -= deltaY;
        }
    }

    /**
     * Adds 20 px of slop on each side. Left and top are inclusive, right and bottom exclusive.
     * Only the close icon gets this slop.
     */
    private boolean withinRange(RectF mRect, float x, float y) {
        int test = 20;
        if (x >= mRect.left - test && x < mRect.right + test
                && y >= mRect.top - test && y < mRect.bottom + test) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checked in priority order: close icon, resize handle, frame body, then outside. A touch
        // outside reports onVisibilityChanged(false) and leaves the mode unchanged.
        boolean onGestureResult = super.onTouchEvent(event);
        // 得到触摸事件
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // 处理事件
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (withinRange(mCloseIconRectF, x, y) == true) { //点击关闭按钮离开
                    showView = true;
                    mode = CLOSE;
                } else if (mDragIconRectF.contains(x, y)) {
                    onGestureResult = true;
                    showView = true;
                    mode = DRAGTEXT;
                    eventX = mDragIconRectF.centerX();
                    eventY = mDragIconRectF.centerY();
                } else if (isTouchInCover(x, y) == true) {
                    onGestureResult = true;
                    showView = true;
                    mode = DRAG;
                    eventX = x;
                    eventY = y;
                    isClick = true;
                } else {
                    showView = true;
                    if (mEditClickListener != null) {
                        mEditClickListener.onVisibilityChanged(false);
                    }
                    onGestureResult = true;
                    prev.set(event.getX(), event.getY());
                    isClick = false;
                }
                // CLOSE is cleared within the same ACTION_DOWN, so it never lasts until a move.
                if (mode == CLOSE) {
                    mode = NOTHING;
                    reset();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    boolean wasClick = isClick;
                    isClick = false;
                    mode = DRAG;
                    float dX = x - eventX;// 得到偏移量
                    float dY = y - eventY;// 得到偏移量

                    // A tap survives only if both deltas stay under 1 px. Once lost, isClick stays
                    // false until the next ACTION_DOWN.
                    if (wasClick && Math.abs(dX) < 1 && Math.abs(dY) < 1) {
                        isClick = true;
                    }
                    prev_gX = gX;
                    prev_gY = gY;
                    // Deltas are added and truncated to int. eventX/eventY then move to the
                    // current point, so each move applies only its own step.
                    gX = (int) (gX + dX);
                    gY = (int) (gY + dY);
                    invalidate();
                    eventX = x;
                    eventY = y;
                } else if (mode == DRAGTEXT) {
                    mode = DRAGTEXT;
                    float fx = x - eventX;
                    float fy = y - eventY;
                    // The handle drag turns into a scale change through the handle's distance from
                    // the frame centre.
                    scaleText(fx, fy);
                    invalidate();
                    eventX = x;
                    eventY = y;
                } else if (mode == ZOOM) {
                    float newDist = getDistance(event);
                    // Pinch steps are ignored when the fingers are 10 px apart or less. oldDist is
                    // updated after each step, so every move multiplies in only the change since
                    // the previous move.
                    if (newDist > 10f) {
                        float tScale = newDist / oldDist;
                        scaleTextBy(tScale);
                        oldDist = newDist;
                        invalidate();
                    }
                }
                onGestureResult = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger, including one of the two in a pinch, ends the gesture. A tap
                // that did not move commits the current text.
                mode = NOTHING;
                if (isClick
                        && mEditClickListener != null) {
                    mEditClickListener.onTextCommitted(mCoverText);
                }
                isClick = false;
                onGestureResult = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when the fingers are more than 10 px apart, and it overrides
                // any drag in progress.
                oldDist = getDistance(event);
                if (oldDist > 10f) {
                    mode = ZOOM;
                }
                break;
        }
        return onGestureResult;
    }

    /**
     * Reads pointers 0 and 1, so it is called only on ACTION_POINTER_DOWN or in ZOOM, which ends
     * when a pointer lifts.
     */
    private float getDistance(MotionEvent event) {
        float distance = 0;
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        distance = (float) Math.sqrt(x * x + y * y);
        return distance;
    }

    /**
     * Rotates the touch point by -rotate about the frame centre into the frame's unrotated space,
     * then tests it against the axis-aligned frame after truncating to int.
     */
    private boolean isTouchInCover(float x, float y) {
        tmpPoint.set((int) x, (int) y);
        GeometryUtils.rotatePoint(
                tmpPoint,
                mPreviewRect.centerX(),
                mPreviewRect.centerY(),
                -rotate);
        return mPreviewRect.contains(tmpPoint.x, tmpPoint.y);
    }

    /**
     * After this, mCoverText is null, so the next draw shows the hint through ensureTextValid,
     * which also sets the text dirty. The view is hidden, its effects are removed and the default
     * font is restored before onReset is called.
     */
    public void reset() {
        if (mEditText != null) {
            mEditText.setText(null);
        }
        mCoverText = null;

        setVisibility(View.GONE);
        removeStyle();
        useDefaultFont();
        resetPosition();
        if (mEditClickListener != null) {
            mEditClickListener.onReset();
        }
    }

    /**
     * 按两指距离变化缩放文字
     *
     * @param currentScale 当前相对缩放的比例
     */
    private void scaleTextBy(float currentScale) {
        //新比例=原有比例*当前比例
        preScale = scale;
        scale = scale * currentScale;
        //适当限制缩放范围
        float width = mPreviewRect.width() * scale;
        if (width < MAX_WIDTH) {
            scale = scale / currentScale;//需要将比例恢复，保证缩放为0之前的最后一个状态
            return;
        }
        final int fullScreenWidth = getFullScreenWidth();
        if (width > fullScreenWidth) {
            scale = preScale;//需要将比例恢复，保证缩放到屏宽时的最后一个状态
            return;
        }
    }

    /**
     * Clamp-area width plus the frame's padding around the text, minus 60. For example, a 1000 px
     * area, a 464 px frame and 400 px of text give 1000+64-60 = 1004.
     */
    private int getFullScreenWidth() {
        return (int) (mPreviewCoverRect.width() + (mPreviewRect.width() - mMeasureRect.width()) -
                COVER_MARGIN * 4);
    }

    /**
     * 根据编辑框控件的位置缩放文字
     *
     * @param dx 横向偏移量
     * @param dy 竖向偏移量
     */
    public void scaleText(float dx, float dy) {
        preScale = scale;
        float pivotX = mPreviewRect.centerX();
        float pivotY = mPreviewRect.centerY();
        float dragBtnX = mDragIconRectF.centerX();
        float dragBtnY = mDragIconRectF.centerY();

        float dx0 = dragBtnX - pivotX;
        float dy0 = dragBtnY - pivotY;
        float dx1 = dx + dragBtnX - pivotX;
        float dy1 = dy + dragBtnY - pivotY;

        float d0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
        float d1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
        float newScale = d1 / d0;
        scale *= newScale;
        //适当限制缩放范围
        float width = mPreviewRect.width() * scale;
        if (width < MAX_WIDTH) {
            scale /= newScale;
            return;
        }
        final int fullScreenWidth = getFullScreenWidth();
        if (width > fullScreenWidth) {
            scale = preScale;//需要将比例恢复，保证缩放到屏宽时的最后一个状态
            return;
        }
    }

    /**
     * Centres the anchor using the measured size, so this gives 0,0 before the first measure. That
     * is why onMeasure calls it once.
     */
    public void resetPosition() {
        prev_gX = gX;
        prev_gY = gY;
        gX = getMeasuredWidth() / 2;
        gY = getMeasuredHeight() / 2;
        rotate = 0;
        scale = 1;
        mLines.clear();
    }

    public float getScale() {
        return scale;
    }

    public float getRotateAngle() {
        return rotate;
    }

    /**
     * Redraws only when the value changes. postInvalidate also works from a thread other than the
     * UI thread.
     */
    public void setAutoNewline(boolean autoNewline) {
        if (autoLine != autoNewline) {
            autoLine = autoNewline;
            this.postInvalidate();
        }
    }

    /**
     * 编辑框相关事件扩展接口
     */
    public interface EditClickListener {
        /**
         * 当编辑框显隐状态发生改变回调
         * @param isVisible
         */
        void onVisibilityChanged(boolean isVisible);

        /**
         * 编辑提交回调
         * @param text
         */
        void onTextCommitted(String text);

        /**
         * 当前编辑框被重置回调
         */
        void onReset();
    }

    /**
     * Holds a single listener. Null turns every callback off.
     */
    public void setEditClickListner(EditClickListener listener) {
        mEditClickListener = listener;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The outline views mirror these params only while they are visible.
        super.setLayoutParams(params);
        if (mOutlineView.getVisibility() == VISIBLE) {
            mOutlineView.setLayoutParams(params);
        }
        if (mOutlineView2.getVisibility() == VISIBLE) {
            mOutlineView2.setLayoutParams(params);
        }
    }

    /**
     * A null style is ignored, and the previous style stays. Old effects are cleared at once, and
     * the new ones are applied on the next draw through the two dirty flags.
     */
    public void setCoverStyle(CoverStyle pScript) {
        if (pScript == null) {
            return;
        }
        this.mStyle = pScript;
        //重置旧样式
        removeStyle();
        //显示控件
        showView();
        //处理新样式
        mColorDirty = true;
        mGradientDirty = true;
        invalidate();
    }

    /**
     * A null font is ignored. The typeface is loaded on the next draw by dealFont.
     */
    public void setCoverFont(
            CoverFont pFontStyle) {
        if (pFontStyle == null) {
            return;
        }
        this.mCoverFont = pFontStyle;
        //显示控件
        showView();
        //处理新样式
        mFontDirty = true;
        invalidate();
    }

    /**
     * 只要外面设置了显示，那么则显示
     */
    private void showView() {
        // The listener is told only when the view actually changes to VISIBLE.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            if (mEditClickListener != null) {
                mEditClickListener.onVisibilityChanged(true);
            }
        }
    }

}
