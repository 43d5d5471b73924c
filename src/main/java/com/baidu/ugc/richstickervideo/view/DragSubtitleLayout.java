/*
 * Shows an editable two-line subtitle box that the user can drag inside this view, and keeps its
 * position in the SubTitleUnit as fractions of this view's size. setSubTitleUnit, refreshText and
 * setTextFocus set text, hints and focus, and record in layoutLeft/layoutTop and the pending
 * fields how the box should be anchored at the next layout. onLayout turns those into a position,
 * clamps it inside the bounds and writes the percentages back. Touch events from both interception
 * and onTouchEvent feed one handler that drags the box while focused and reports taps, moves or
 * loss of focus to three listeners. Integer.MIN_VALUE marks an unrecorded coordinate and -1 an
 * unset percentage.
 */
package com.baidu.ugc.richstickervideo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.capture.R;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.textvideo.animation.Condition;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.ResourceUtils;

public class DragSubtitleLayout extends ViewGroup {
    /**
     * Vertical box with the Chinese line above the English line; it is the part that is dragged
     * and clamped, and its bounds decide whether a touch is inside.
     */
    private LinearLayout container;
    private TextView chineseText;
    private TextView englishText;
    /**
     * Label laid out just above the container, visible only while focused and the Chinese line has
     * text or a hint.
     */
    private TextView tipText;

    private SubTitleUnit subTitleUnit;

    private Drawable focusBackground;
    private OnDragItemClickListener dragItemClickListener;
    private OnDragItemMovedListener dragItemMovedListener;
    private OnCancelFocusManuallyListener cancelFocusListener;
    // 文本框是否获取焦点
    private boolean textFocus;
    /**
     * True only while a gesture that began inside the container is in progress; cleared on up and
     * cancel.
     */
    private boolean dragging;
    private boolean showEnglish;
    private float touchDownX;
    private float touchDownY;
    private long touchDownTime;

    // 布局时使用的左上角坐标，以及拖动开始时的原始坐标
    private int layoutLeft;
    private int layoutTop;
    /**
     * Container position when the current gesture went down; Integer.MIN_VALUE outside a gesture,
     * which makes move events do nothing.
     */
    private int originLeft = Integer.MIN_VALUE;
    private int originTop = Integer.MIN_VALUE;

    // 布局时根据 bottom，centerX，centerY 确定位置，Integer.MIN_VALUE 表示未记录
    private int pendingBottom = Integer.MIN_VALUE;
    private int pendingCenterX = Integer.MIN_VALUE;
    private int pendingCenterY = Integer.MIN_VALUE;

    /**
     * Extra horizontal space withheld from the container when measuring it; init sets it to 0.
     */
    private int extraPadding;
    /**
     * 0 places a box with no stored top so that its centre sits at 55% of the height, 1 places it
     * 3dp above the bottom edge; set from SubTitleConfig.alignBottom.
     */
    private int verticalMode = 0;

    public DragSubtitleLayout(Context context) {
        super(context);
        init(context);
    }

    public DragSubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragSubtitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Reused buffer for getLocationInWindow so getCondition does not allocate per call.
     */
    private int[] location;

    private void init(Context context) {
        location = new int[2];
        focusBackground = ContextCompat.getDrawable(context, R.drawable.bg_corner_white_dash);
        int hintColor = ResourceUtils.getColor(R.color.white_70, context);
        extraPadding = 0;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtils.dip2px(4.0F);
        // 4dp at the sides and half that at top and bottom; setSubtitleConfig later replaces these
        // with its own side padding and zero vertical padding.
        container.setPadding(padding, padding / 2, padding, padding / 2);

        chineseText = new TextView(context);
        chineseText.setTextColor(Color.WHITE);
        chineseText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        chineseText.setGravity(Gravity.CENTER);
        chineseText.setHintTextColor(hintColor);
        container.addView(chineseText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        englishText = new TextView(context);
        englishText.setTextColor(Color.WHITE);
        englishText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        englishText.setGravity(Gravity.CENTER);
        englishText.setHintTextColor(hintColor);
        container.addView(englishText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Container is added first and the tip second, so the tip draws over the container.
        addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        tipText = new TextView(context);
        tipText.setTextColor(Color.WHITE);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tipText.setGravity(Gravity.CENTER);
        tipText.setText(R.string.drag_subtitle_tip);
        int shadowRadiusPx = DensityUtils.dip2px(context, 3.0F);
        tipText.setShadowLayer(shadowRadiusPx, shadowRadiusPx, shadowRadiusPx,
                ResourceUtils.getColor(R.color.black_50, context));
        addView(tipText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sizes this view from the specs; the two children are then measured
        // against it, the container with extraPadding also withheld from its width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams containerLp = container.getLayoutParams();
        int containerWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + extraPadding, containerLp.width);
        int containerHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom(), containerLp.height);
        container.measure(containerWidthSpec, containerHeightSpec);

        ViewGroup.LayoutParams tipLp = tipText.getLayoutParams();
        containerWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight(), tipLp.width);
        containerHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom(), tipLp.height);
        tipText.measure(containerWidthSpec, containerHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // First layout of a unit with no stored left: centre horizontally and keep the result.
        // Example: width 1080 and box 400 give left 340 and leftPercent about 0.315.
        if (subTitleUnit != null && subTitleUnit.leftPercent == -1.0F) {
            layoutLeft = (getMeasuredWidth() - container.getMeasuredWidth()) / 2;
            subTitleUnit.leftPercent = 1.0f * layoutLeft / getMeasuredWidth();
        }
        // Same for top. In mode 0 a 1920px view and a 120px box give 1056 - 60 = 996; mode 1 puts
        // the box bottom 3dp above the view bottom.
        if (subTitleUnit != null && subTitleUnit.topPercent == -1.0F) {
            if (verticalMode == 0) {
                layoutTop = (int) (getMeasuredHeight() * 0.55
                        - container.getMeasuredHeight() / 2);
            } else {
                layoutTop = getMeasuredHeight() - DensityUtils.dip2px(3.0F) - container.getMeasuredHeight();
            }
            subTitleUnit.topPercent = 1.0f * layoutTop / getMeasuredHeight();
        }
        // Bottom anchor set by updateText when the English line changed: the bottom edge and
        // centre line stay put and the box grows or shrinks upward. Example: pendingBottom 1100
        // with a new height of 140 gives top 960. It needs a positive bottom, so a box never laid
        // out skips it.
        if (pendingBottom > 0 && layoutTop == Integer.MIN_VALUE
                && pendingCenterX != Integer.MIN_VALUE && pendingCenterY == Integer.MIN_VALUE) {
            layoutTop = pendingBottom - container.getMeasuredHeight();
            layoutLeft = pendingCenterX - container.getMeasuredWidth() / 2;
        }
        // Used when the English text stayed empty: top is kept and only x is re-centred on the
        // recorded centre line. The layoutTop >= 0 test skips this step only when no top is recorded.
        if (layoutTop >= 0 && layoutLeft == Integer.MIN_VALUE && pendingBottom == Integer.MIN_VALUE
                && pendingCenterX != Integer.MIN_VALUE && pendingCenterY == Integer.MIN_VALUE) {
            layoutLeft = pendingCenterX - container.getMeasuredWidth() / 2;
        }
        // Centre anchor, set by setTextFocus or by updateText when the English line is unchanged
        // and non-empty: the centre stays fixed while the size changes.
        if (pendingCenterX != Integer.MIN_VALUE && pendingCenterY != Integer.MIN_VALUE) {
            layoutLeft = pendingCenterX - container.getMeasuredWidth() / 2;
            layoutTop = pendingCenterY - container.getMeasuredHeight() / 2;
        }
        // Clamping runs after every anchor step, so whichever anchor applied, the box stays inside
        // the view.
        int left = clampX(layoutLeft);
        int top = clampY(layoutTop);
        container.layout(left, top,  left + container.getMeasuredWidth(), top + container.getMeasuredHeight());
        // Each layout writes the final position back as percentages, so the unit follows what is
        // drawn.
        savePosition(left, top);

        if (textFocus && (!TextUtils.isEmpty(chineseText.getText()) || !TextUtils.isEmpty(chineseText.getHint()))) {
            tipText.setVisibility(VISIBLE);
            // Tip sits directly above the container, its bottom on the container top and its left
            // edge aligned.
            tipText.layout(left, top - tipText.getMeasuredHeight(),
                    left + tipText.getMeasuredWidth(), top);
        } else {
            tipText.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        dispatchTouch(ev);
        // Both methods pass the event to dispatchTouch; onTouchDown only records state, so a down
        // event seen by both gives the same result. Returning true while dragging or focused
        // claims the gesture from the children.
        return dragging || textFocus || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dispatchTouch(event);
        // If the down event is not claimed here the rest of that gesture is not delivered, so taps
        // outside the box only count while focused.
        return dragging || textFocus || super.onTouchEvent(event);
    }

    private void dispatchTouch(MotionEvent event) {
        // ACTION_MASK strips the pointer index, so pointer down and up events of extra fingers
        // fall through the switch and are ignored.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                onTouchDown(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                onTouchMove(event);
                break;
            }
            case MotionEvent.ACTION_UP: {
                onTouchUp(event);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                onTouchCancel();
                break;
            }
        }
    }

    private void onTouchDown(MotionEvent ev) {
        // Starts from the laid-out bounds rather than layoutLeft/Top, which may still hold
        // sentinels or pending values.
        originLeft = layoutLeft = container.getLeft();
        originTop = layoutTop = container.getTop();
        touchDownTime = System.currentTimeMillis();
        // Only a down inside the box can start a drag or count as a tap on the box.
        dragging = isTouchInside(ev);
        touchDownX = ev.getX();
        touchDownY = ev.getY();
    }

    private void onTouchMove(MotionEvent ev) {
        // Moves only while both dragging and focused; an unfocused box cannot be dragged.
        if (dragging && textFocus) {
            // Clears any pending anchor so onLayout uses layoutLeft/Top directly.
            resetPendingState();
            if (originLeft == Integer.MIN_VALUE || originTop == Integer.MIN_VALUE) {
                return;
            }
            // New position is the start position plus the finger offset, then clamped. Example:
            // origin 340, down at x 500, now at 560 gives 400.
            layoutLeft = clampX((int) (originLeft + (ev.getX() - touchDownX)));
            layoutTop = clampY((int) (originTop + (ev.getY() - touchDownY)));
            requestLayout();
        }
    }

    private void onTouchUp(MotionEvent ev) {
        // 按下不足 200ms 且位移小于 10px 视为点击
        boolean click = System.currentTimeMillis() - touchDownTime < 200L;
        boolean stay = ev != null && Math.abs(ev.getX() - touchDownX) < 10
                && Math.abs(ev.getY() - touchDownY) < 10;

        // Sets layoutLeft/Top to the current container bounds, which savePercents then stores.
        resetPendingState();

        // Tap inside the box: reports the focus state as it is, without changing it here.
        if (click && stay && dragging && dragItemClickListener != null) {
            dragItemClickListener.onDragItemClick(textFocus);
        } else if (click && stay && !dragging && textFocus) {
            setTextFocus(false);
            if (cancelFocusListener != null) {
                cancelFocusListener.onCancelFocusManually(subTitleUnit);
            }
        } else if (!stay && dragging && dragItemMovedListener != null) {
            dragItemMovedListener.onDragItemMoved();
        }
        savePercents();

        // Reset so a later move without a fresh down is ignored.
        dragging = false;
        touchDownTime = -1;
        originLeft = Integer.MIN_VALUE;
        originTop = Integer.MIN_VALUE;
    }

    private void onTouchCancel() {
        // Same reset as on up, but no listener fires and the percentages are not saved.
        resetPendingState();

        dragging = false;
        touchDownTime = -1;
        originLeft = Integer.MIN_VALUE;
        originTop = Integer.MIN_VALUE;
    }

    /**
     * 更新左上角坐标和文字内容。
     *
     * @param left 左上角x坐标，Integer.MIN_VALUE 表示未指定
     * @param top 左上角y坐标，Integer.MIN_VALUE 表示未指定
     * @param chinese 中文内容
     * @param english 英文内容
     */
    private void updateText(int left, int top, CharSequence chinese, CharSequence english) {
        // 未指定坐标时沿用当前位置
        layoutLeft = left == Integer.MIN_VALUE ? container.getLeft() : left;
        layoutTop = top == Integer.MIN_VALUE ? container.getTop() : top;
        // 清空记录的 bottom，按需记录当前的中线、中心 y 坐标
        pendingBottom = Integer.MIN_VALUE;
        // A centre is recorded only when the coordinate is not given and the unit already has a
        // stored percentage, that is, it has been positioned before.
        pendingCenterX = left == Integer.MIN_VALUE && subTitleUnit != null && subTitleUnit.leftPercent != -1.0F
                ? container.getMeasuredWidth() / 2 + container.getLeft() : Integer.MIN_VALUE;
        pendingCenterY = top == Integer.MIN_VALUE && subTitleUnit != null && subTitleUnit.topPercent != -1.0F
                ? container.getMeasuredHeight() / 2 + container.getTop() : Integer.MIN_VALUE;

        CharSequence currText = englishText.getText();
        // 未指定坐标且英文内容变化时，布局时以记录的 bottom 和中线定位；
        // 英文内容未变且为空时，保持 top，以中线定位
        if (left == Integer.MIN_VALUE && top == Integer.MIN_VALUE && !TextUtils.equals(currText, english)) {
            pendingBottom = container.getBottom();
            layoutTop = Integer.MIN_VALUE;
            pendingCenterX = container.getMeasuredWidth() / 2 + container.getLeft();
            pendingCenterY = Integer.MIN_VALUE;
        } else if (left == Integer.MIN_VALUE && top == Integer.MIN_VALUE && TextUtils.equals(currText, english) && TextUtils.isEmpty(english)) {
            // Leaves layoutLeft unset so that onLayout's x-only recentring step applies.
            pendingBottom = Integer.MIN_VALUE;
            layoutLeft = Integer.MIN_VALUE;
            layoutTop = container.getTop();
            pendingCenterX = container.getMeasuredWidth() / 2 + container.getLeft();
            pendingCenterY = Integer.MIN_VALUE;
        }
        if (left != Integer.MIN_VALUE && top != Integer.MIN_VALUE) {
            // 指定了坐标时取消焦点状态
            textFocus = false;
            container.setBackground(null);
        }
        chineseText.setText(chinese);
        // Hints appear only on an empty line while focused; otherwise the hint is empty.
        chineseText.setHint(TextUtils.isEmpty(chinese) && textFocus ? ResourceUtils.getString(R.string.input_chinese_subtitle_hint) : "");
        chineseText.setVisibility(VISIBLE);
        // With English off the line is blanked even if a string is passed.
        englishText.setText(showEnglish ? english : "");
        englishText.setHint(showEnglish && TextUtils.isEmpty(english) && textFocus ?
                ResourceUtils.getString(R.string.input_english_subtitle_hint) : "");
        // GONE rather than INVISIBLE, so an English row with neither text nor hint takes no height
        // and the box shrinks.
        englishText.setVisibility(showEnglish && (!TextUtils.isEmpty(englishText.getText()) || !TextUtils.isEmpty(englishText.getHint())) ? VISIBLE : GONE);
    }

    /**
     * 设置 SubTitleUnit，并更新 DragSubtitleLayout 的文字和位置。
     *
     * @param subTitleUnit 字幕
     * @param showEnglish 是否显示英文
     */
    public void setSubTitleUnit(SubTitleUnit subTitleUnit, boolean showEnglish) {
        // Skips work when nothing changed: both null, or the same properties with the same English
        // setting.
        if ((subTitleUnit == null && this.subTitleUnit == null)
                || (this.subTitleUnit != null && subTitleUnit != null && this.subTitleUnit.isSameProperty(subTitleUnit) && this.showEnglish == showEnglish)) {
            return;
        }
        this.subTitleUnit = subTitleUnit;
        // A null unit hides the box and the tip and drops focus; the English setting is still
        // stored.
        if (subTitleUnit == null) {
            this.showEnglish = showEnglish;
            textFocus = false;
            container.setBackground(null);
            container.setVisibility(INVISIBLE);
            tipText.setVisibility(INVISIBLE);
            return;
        }
        if (container.getVisibility() != VISIBLE) {
            container.setVisibility(VISIBLE);
        }
        // Stored fractions become pixels only when the English setting is unchanged; when it
        // toggles, both stay Integer.MIN_VALUE so updateText keeps the bottom edge and the centre
        // line. Example: 0.315 * 1080 truncates to 340.
        int left = subTitleUnit.leftPercent != -1.0F && this.showEnglish == showEnglish
                ? (int) (subTitleUnit.leftPercent * getMeasuredWidth()) : Integer.MIN_VALUE;
        int top = subTitleUnit.leftPercent != -1.0F && this.showEnglish == showEnglish
                ? (int) (subTitleUnit.topPercent * getMeasuredHeight()) : Integer.MIN_VALUE;
        // Assigned only after the comparisons above, which need the old value.
        this.showEnglish = showEnglish;
        updateText(left, top, subTitleUnit.line, showEnglish ? subTitleUnit.engLine : "");
    }

    public SubTitleUnit getSubTitleUnit() {
        return subTitleUnit;
    }

    public void setShowEnglish(boolean showEnglish) {
        // Goes through setSubTitleUnit, whose equality check makes an unchanged setting a no-op.
        setSubTitleUnit(subTitleUnit, showEnglish);
    }

    public void refreshText() {
        if (subTitleUnit == null) {
            return;
        }

        // Passing both coordinates as unspecified keeps the box anchored to its current bounds
        // while the text changes.
        updateText(Integer.MIN_VALUE, Integer.MIN_VALUE, subTitleUnit.line, showEnglish ? subTitleUnit.engLine : "");
    }

    public void setTextFocus(boolean textFocus) {
        // No-op when unchanged, so the anchors are not reset for nothing.
        if (textFocus == this.textFocus) {
            return;
        }
        this.textFocus = textFocus;
        layoutLeft = container.getLeft();
        layoutTop = container.getTop();
        pendingBottom = Integer.MIN_VALUE;
        // Records both centres so the box keeps its centre while the dashed background and the
        // hints change its size.
        pendingCenterX = container.getMeasuredWidth() / 2 + container.getLeft();
        pendingCenterY = container.getMeasuredHeight() / 2 + container.getTop();
        container.setBackground(textFocus ? focusBackground : null);
        chineseText.setHint(TextUtils.isEmpty(chineseText.getText()) && this.textFocus ? ResourceUtils.getString(R.string.input_chinese_subtitle_hint) : "");
        englishText.setHint(showEnglish && TextUtils.isEmpty(englishText.getText()) && this.textFocus ? ResourceUtils.getString(R.string.input_english_subtitle_hint) : "");
        // Focusing with English on and an empty, hidden English row: refreshText runs updateText
        // again so the hint row becomes visible; that call replaces the anchors recorded just
        // above with its own.
        if (showEnglish && TextUtils.isEmpty(englishText.getText()) && this.textFocus) {
            if (englishText.getVisibility() != VISIBLE) {
                refreshText();
            }
        }
    }

    /**
     * Unlike setTextFocus, only the flag and background change; hints and anchors stay as they are
     * until the next text update.
     */
    public void showFocus() {
        textFocus = true;
        container.setBackground(focusBackground);
    }

    public boolean isTextFocus() {
        return textFocus;
    }

    public void setSubtitleConfig(SubTitleConfig subtitleConfig) {
        // Sizes are in pixels. verticalMode only matters for a unit whose topPercent is still -1.
        chineseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleConfig.chineseTextSize);
        chineseText.setShadowLayer(subtitleConfig.chineseShadow.radius, subtitleConfig.chineseShadow.dx,
                subtitleConfig.chineseShadow.dy, subtitleConfig.shadowColor);
        chineseText.setTextColor(subtitleConfig.chineseTextColor);
        chineseText.setMaxLines(subtitleConfig.chineseMaxLines);
        englishText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleConfig.englishTextSize);
        englishText.setShadowLayer(subtitleConfig.englishShadow.radius, subtitleConfig.englishShadow.dx,
                subtitleConfig.englishShadow.dy, subtitleConfig.shadowColor);
        englishText.setMaxLines(subtitleConfig.englishMaxLines);

        container.setPadding(subtitleConfig.paddingLeft, 0, subtitleConfig.paddingRight, 0);

        englishText.setTextColor(subtitleConfig.englishTextColor);
        verticalMode = subtitleConfig.alignBottom ? 1 : 0;
    }

    public void setOnDragItemClickListener(OnDragItemClickListener l) {
        dragItemClickListener = l;
    }

    public void setOnDragItemMovedListener(OnDragItemMovedListener l) {
        this.dragItemMovedListener = l;
    }

    public void setOnCancelFocusManuallyListener(OnCancelFocusManuallyListener l) {
        cancelFocusListener = l;
    }

    /**
     * Window coordinates of the box plus its measured size.
     */
    public Condition getCondition() {
        container.getLocationInWindow(location);
        return new Condition(location[0], location[1], container.getMeasuredWidth(), container.getMeasuredHeight());
    }

    /**
     * Keeps the box inside horizontally: a negative x becomes 0 and an overflow pins the right
     * edge. Example: view 1080, box 400, x 900 gives 680. A box wider than the view gets a
     * negative x.
     */
    private int clampX(int x) {
        if (x < 0) {
            x = 0;
        } else if (x + container.getMeasuredWidth() >= getMeasuredWidth()) {
            x = getMeasuredWidth() - container.getMeasuredWidth();
        }
        return x;
    }

    /**
     * Same rule vertically, pinning the bottom edge on overflow.
     */
    private int clampY(int y) {
        if (y < 0) {
            y = 0;
        } else if (y + container.getMeasuredHeight() >= getMeasuredHeight()) {
            y = getMeasuredHeight() - container.getMeasuredHeight();
        }
        return y;
    }

    /**
     * Event coordinates here are relative to this view, the same space as the container bounds;
     * the edges count as inside.
     */
    private boolean isTouchInside(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int l = container.getLeft();
        int t = container.getTop();
        int r = container.getRight();
        int b = container.getBottom();
        return x >= l && x <= r && y >= t && y <= b;
    }

    /**
     * Drops every anchor and takes the current bounds as the position, so the next layout does not
     * move the box.
     */
    private void resetPendingState() {
        layoutLeft = container.getLeft();
        layoutTop = container.getTop();
        pendingBottom = Integer.MIN_VALUE;
        pendingCenterX = Integer.MIN_VALUE;
        pendingCenterY = Integer.MIN_VALUE;
    }

    private void savePercents() {
        savePosition(layoutLeft, layoutTop);
    }

    /**
     * Stores the position and the container's left and top padding as fractions of this view's
     * size. Example: left 340 in a width of 1080 gives about 0.315.
     */
    private void savePosition(int left, int top) {
        if (subTitleUnit != null) {
            subTitleUnit.leftPercent = 1.0f * left / getMeasuredWidth();
            subTitleUnit.topPercent = 1.0f * top / getMeasuredHeight();
            subTitleUnit.leftPaddingPercent = 1.0f * container.getPaddingLeft() / getMeasuredWidth();
            subTitleUnit.topPaddingPercent = 1.0f * container.getPaddingTop() / getMeasuredHeight();
        }
    }

    /**
     * Called on a tap inside the box, with the focus state at that moment.
     */
    public interface OnDragItemClickListener {
        void onDragItemClick(boolean previousTextFocus);
    }

    /**
     * Called when a drag that began inside the box ends away from its start.
     */
    public interface OnDragItemMovedListener {
        void onDragItemMoved();
    }

    /**
     * Called when a tap outside a focused box drops the focus.
     */
    public interface OnCancelFocusManuallyListener {
        void onCancelFocusManually(SubTitleUnit subTitleUnit);
    }

}
