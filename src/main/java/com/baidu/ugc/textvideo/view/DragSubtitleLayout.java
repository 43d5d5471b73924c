/*
 * Shows one subtitle over a video area and lets the user drag it there. The subtitle is a Chinese
 * line and an optional English line stacked in a vertical LinearLayout, with a tip text placed
 * above it while focused. Touch events run through handleTouch into down, move, up and cancel
 * handlers. These update the anchor fields (left/top, bottom, or centre points) and call
 * requestLayout. onLayout then resolves the anchors into a clamped pixel position and writes the
 * result back into the SubTitleUnit as fractions of this view's size. setSubtitleUnit is the entry
 * point and turns stored fractions into pixels, so it relies on this view having been measured;
 * dragging only moves the subtitle while it has focus.
 */
package com.baidu.ugc.textvideo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.ugc.R;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.textvideo.animation.Condition;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.ScreenUtil;
import com.baidu.ugc.utils.UIUtils;

public class DragSubtitleLayout extends ViewGroup {

    /**
     * Read only in onLayout, and only for a unit whose topPercent is -1: vertical places the
     * subtitle around 55% of the height, horizontal places it just above the bottom edge.
     */
    private static final int DIRECTION_VERTICAL = 0;
    private static final int DIRECTION_HORIZONTAL = 1;

    private TextView mChineseTextView; // 中文字幕
    private TextView mEnglishTextView; // 英文字幕
    private TextView mTipTextView; // 拖动提示文字
    private LinearLayout mSubtitleLayout;

    private boolean isFocusing; // 字幕是否拥有焦点，拥有焦点会有边框提示
    private boolean isTouching; // 如果点击位置在字幕区域中, isTouching = true
    private boolean isShowEnglish; // 英文字幕是否显示
    /**
     * Down position in this view's coordinates; it is both the drag origin and the reference for
     * the under-10px click test in handleTouchUp.
     */
    private float mTouchX, mTouchY; // 触屏时的位置
    private Drawable mBgDrawable;

    private SubTitleUnit mSubTitleUnit;

    private OnDragItemClickListener mOnDragItemClickListener;
    private OnDragItemMovedListener mOnDragItemMovedListener;
    private OnCancelFocusManuallyListener mOnCancelFocusManuallyListener;

    public DragSubtitleLayout(Context context) {
        super(context);
        constructor(context);
    }

    public DragSubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        constructor(context);
    }

    public DragSubtitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        constructor(context);
    }

    /**
     * Reusable buffer filled by getLocationInWindow in getCondition, so that call allocates no
     * array.
     */
    private int[] mLocationArray;

    /**
     * 测量字幕时额外预留的左右边距
     */
    private int mPaddingLeftRight;

    /**
     * 未指定坐标
     */
    public static final int COORDINATE_AUTO_FIT = Integer.MIN_VALUE;
    /**
     * 字幕在 x 轴上距 layout 左侧的距离
     */
    private int mTextLeft;
    /**
     * 字幕在 y 轴上距 layout 上侧的距离
     */
    private int mTextTop;
    /**
     * 字幕文本的底部边缘在 y 轴上的位置
     */
    private int mTextBottom = COORDINATE_AUTO_FIT;
    /**
     * 文本在 x 轴方向上中点位置的最左侧
     */
    private int mTextCenterHorizontalLeft = COORDINATE_AUTO_FIT;
    /**
     * 文本在 y 轴方向上中点位置的最上端
     */
    private int mTextCenterVerticalTop = COORDINATE_AUTO_FIT;
    /**
     * 按下时字幕的left值
     */
    private int mTouchDownLeft = COORDINATE_AUTO_FIT;
    /**
     * 按下时字幕的top值
     */
    private int mTouchDownTop = COORDINATE_AUTO_FIT;
    /**
     * 触屏时的系统时间(ms)，Touch down
     */
    private long mTouchDownTimestamp;

    /**
     * Set by setSubtitleConfig from config.isHorizontal.
     */
    private int mDirection = DIRECTION_VERTICAL; //字幕排列方向，默认垂直，isHorizontal = true 为水平排列

    /**
     * Builds the fixed child tree: the subtitle LinearLayout, holding the 17dip Chinese and 14dip
     * English TextViews, is added first and the tip TextView second. The padding here is 4dp
     * sideways and 2dp (padding/2) vertically; setSubtitleConfig later replaces it, along with the
     * text sizes.
     */
    private void constructor(Context context) {

        mLocationArray = new int[2];
        mBgDrawable = ContextCompat.getDrawable(context,R.drawable.bg_corner_white_dash);
        int hintTextColor = ResourceReader.getColor(R.color.white_70,context);

        // Zero here, so onMeasure currently reserves no extra width for the subtitle.
        mPaddingLeftRight = 0;

        mSubtitleLayout = new LinearLayout(context);
        mSubtitleLayout.setOrientation(LinearLayout.VERTICAL);
        mSubtitleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = ScreenUtil.dip2px(4);
        mSubtitleLayout.setPadding(padding, padding/2, padding, padding/2);

        mChineseTextView = new TextView(context);
        mChineseTextView.setTextColor(Color.WHITE);
        mChineseTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        mChineseTextView.setGravity(Gravity.CENTER);
        mChineseTextView.setHintTextColor(hintTextColor);
        mSubtitleLayout.addView(mChineseTextView,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mEnglishTextView = new TextView(context);
        mEnglishTextView.setTextColor(Color.WHITE);
        mEnglishTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mEnglishTextView.setGravity(Gravity.CENTER);
        mEnglishTextView.setHintTextColor(hintTextColor);
        mSubtitleLayout.addView(mEnglishTextView,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(mSubtitleLayout,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTipTextView = new TextView(context);
        mTipTextView.setTextColor(Color.WHITE);
        mTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTipTextView.setGravity(Gravity.CENTER);
        mTipTextView.setText(R.string.drag_subtitle_tip);

        int shadowRadius = UIUtils.dip2px(context, 3f);
        // The same 3dp value serves as shadow radius and as both x and y offsets, in 50% black.
        mTipTextView.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, ResourceReader.getColor(R.color.black_50, context));

        addView(mTipTextView,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * super.onMeasure only sizes this view from the parent specs, so both children are measured
     * here as WRAP_CONTENT against those specs minus padding; the subtitle also gives up
     * mPaddingLeftRight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        LayoutParams lp1 = mSubtitleLayout.getLayoutParams();
        int width =  getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight()+mPaddingLeftRight, lp1.width);
        int height =  getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp1.height);
        mSubtitleLayout.measure(width, height);

        LayoutParams lp2 = mTipTextView.getLayoutParams();
        width = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp2.width);
        height = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp2.height);
        mTipTextView.measure(width, height);
    }

    /**
     * Resolves the subtitle position, clamps it, lays out both children and records the resulting
     * fractions. A leftPercent of -1 means no saved position, so the subtitle is centred: width
     * 1080 with a 400px subtitle gives left 340 and a leftPercent of about 0.315.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mSubTitleUnit != null && mSubTitleUnit.leftPercent == -1) {
            // 水平居中
            mTextLeft = (getMeasuredWidth() - mSubtitleLayout.getMeasuredWidth()) / 2;
            mSubTitleUnit.leftPercent = (mTextLeft * 1.0f / getMeasuredWidth());
        }

        if (mSubTitleUnit != null && mSubTitleUnit.topPercent == -1) {
            if (mDirection == DIRECTION_VERTICAL) {
                // Example: height 1920 and a 100px subtitle give top 1056 - 50 = 1006.
                mTextTop = (int) (getMeasuredHeight() * 0.55 - mSubtitleLayout.getMeasuredHeight() / 2); //上移一点
            } else if (mDirection == DIRECTION_HORIZONTAL) {
                mTextTop = getMeasuredHeight() - ScreenUtil.dip2px(3) - mSubtitleLayout.getMeasuredHeight(); //靠近底部
            }
            mSubTitleUnit.topPercent = (mTextTop * 1.0f / getMeasuredHeight());
        }

        // 重新设置bottom
        if (mTextBottom > 0 && mTextTop == COORDINATE_AUTO_FIT &&//left， top是默认值
                mTextCenterHorizontalLeft != COORDINATE_AUTO_FIT && mTextCenterVerticalTop == COORDINATE_AUTO_FIT
                ) {
            // Bottom anchor set by setText when the English line changes. The bottom edge and the
            // horizontal centre stay fixed, so a taller subtitle grows upward: bottom 1100 with a
            // new height of 150 gives top 950, and centre 540 with width 300 gives left 390.
            mTextTop = mTextBottom - mSubtitleLayout.getMeasuredHeight();
            mTextLeft = mTextCenterHorizontalLeft - (mSubtitleLayout.getMeasuredWidth() / 2);
        }
        // Case from setText when the English line stays empty: the top is kept and only left is
        // rebuilt from the saved horizontal centre.
        if (mTextTop > 0 && mTextLeft == COORDINATE_AUTO_FIT && mTextBottom == COORDINATE_AUTO_FIT//left， bottom是默认值
                && mTextCenterHorizontalLeft != COORDINATE_AUTO_FIT && mTextCenterVerticalTop == COORDINATE_AUTO_FIT)
        {
            mTextLeft = mTextCenterHorizontalLeft - (mSubtitleLayout.getMeasuredWidth() / 2);
        }
        // Both centres known (from setTextFocus, or setText with saved fractions). This runs last
        // and overrides the branches above, so a change in size expands evenly around the old
        // centre point.
        if (mTextCenterHorizontalLeft != COORDINATE_AUTO_FIT
                && mTextCenterVerticalTop != COORDINATE_AUTO_FIT) {
            mTextLeft = mTextCenterHorizontalLeft - mSubtitleLayout.getMeasuredWidth() / 2;
            mTextTop = mTextCenterVerticalTop - mSubtitleLayout.getMeasuredHeight() / 2;
        }

        // Clamping also covers anchors still at COORDINATE_AUTO_FIT: Integer.MIN_VALUE is below
        // zero and becomes 0.
        int left = calculateLeft(mTextLeft);
        int top = calculateTop(mTextTop);

        mSubtitleLayout.layout(left, top, left+mSubtitleLayout.getMeasuredWidth(), top+mSubtitleLayout.getMeasuredHeight());
        /*
        记录percent
         */
        recordPercent(left, top);

        // The tip shows only while focused and while the Chinese line has text or a hint; it sits
        // left-aligned directly above the subtitle.
        if (isFocusing && (!TextUtils.isEmpty(mChineseTextView.getText()) || !TextUtils.isEmpty(mChineseTextView.getHint()))) {
            mTipTextView.setVisibility(View.VISIBLE);
            mTipTextView.layout(left, top - mTipTextView.getMeasuredHeight(), left + mTipTextView.getMeasuredWidth(), top);
        } else {
            mTipTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * handleTouch runs both here and in onTouchEvent, so a DOWN can be handled twice.
     * handleTouchDown recomputes the same state each time. Returning true while the touch hit the
     * subtitle or while focused routes the rest of the gesture to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouch(ev);

        return isTouching || isFocusing || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        // When neither flag is set and super returns false, later events of the gesture are no
        // longer delivered to this view.
        return isTouching || isFocusing || super.onTouchEvent(event); // true:拦截 false:向下传递
    }

    /**
     * Masking removes the pointer-index bits, so only the four single-pointer actions are handled;
     * pointer down and up fall through to default.
     */
    private void handleTouch(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(ev); // 符合条件 拦截
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(ev);
                break;
            case MotionEvent.ACTION_UP:
                handleTouchUp(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
                handleTouchCancel();
                break;
            default:
                break;
        }
    }

    /**
     * Snapshots the start position and time, and resets mTextLeft/mTextTop to where the child is
     * now, so a layout pass during the gesture keeps it in place; isTouching comes from a hit test
     * on the child's bounds.
     */
    private void handleTouchDown(MotionEvent ev) {
        mTouchDownLeft = mTextLeft = mSubtitleLayout.getLeft();
        mTouchDownTop = mTextTop = mSubtitleLayout.getTop();
        mTouchDownTimestamp = System.currentTimeMillis();
        isTouching = contains(ev);
        mTouchX = ev.getX();
        mTouchY = ev.getY();
    }

    /**
     * Moves the subtitle only when the gesture started on it and it has focus.
     */
    private void handleTouchMove(MotionEvent ev) {
        if (!isTouching || !isFocusing) {
            return;
        }
        // Clears the bottom and centre anchors, so onLayout's override branches cannot pull the
        // dragged subtitle back.
        recordCoordinate();
        // Guards against a MOVE with no DOWN, since up and cancel reset these to
        // COORDINATE_AUTO_FIT.
        if (mTouchDownLeft == COORDINATE_AUTO_FIT || mTouchDownTop == COORDINATE_AUTO_FIT) {
            return;
        }
        // The offset is applied to the start position, not to the last move, so truncation does
        // not build up. Example: down at (500,1000) with the subtitle at (340,950), then a move to
        // (560,900), gives (400,850) before clamping.
        mTextLeft = (int) (mTouchDownLeft + (ev.getX() - mTouchX));
        mTextTop = (int) (mTouchDownTop + (ev.getY() - mTouchY));
        mTextLeft = calculateLeft(mTextLeft);
        mTextTop = calculateTop(mTextTop);
        requestLayout();
    }

    /**
     * A click lasts under 200ms and moves under 10px on each axis. A click on the subtitle goes to
     * the click listener with the current focus state. A click elsewhere while focused drops focus
     * and notifies. A touch that started on the subtitle and moved at least 10px calls the moved
     * listener. A slow press without movement triggers none of these.
     */
    private void handleTouchUp(MotionEvent ev) {
        long timeInterval = System.currentTimeMillis() - mTouchDownTimestamp;
        boolean isClick = timeInterval < 200; //短按
        boolean isAbs = ev != null && Math.abs(ev.getX() - mTouchX) < 10 && Math.abs(ev.getY() - mTouchY) < 10; //位移不明显(上下左右小于10px)
        isClick = isClick && isAbs;

        recordCoordinate();

        if(isClick && isTouching && mOnDragItemClickListener != null) {
            mOnDragItemClickListener.onDragItemClick(isFocusing);
        } else if (isClick && !isTouching && isFocusing){
            setTextFocus(false);
            if (mOnCancelFocusManuallyListener != null) {
                mOnCancelFocusManuallyListener.onCancelFocusManually(mSubTitleUnit);
            }
        } else if (!isAbs && isTouching && mOnDragItemMovedListener != null){
            mOnDragItemMovedListener.onDragItemMoved();
        }

        // Uses the left/top that recordCoordinate just took from the child's laid-out bounds.
        recordPercent();

        // Resetting the snapshot to COORDINATE_AUTO_FIT makes handleTouchMove ignore any MOVE
        // until the next DOWN.
        isTouching = false;
        mTouchDownTimestamp = -1;
        mTouchDownLeft = COORDINATE_AUTO_FIT;
        mTouchDownTop = COORDINATE_AUTO_FIT;
    }


    /**
     * Same reset as handleTouchUp, but it calls no listener and writes no fractions.
     */
    private void handleTouchCancel() {
        recordCoordinate();
        isTouching = false;
        mTouchDownTimestamp = -1;
        mTouchDownLeft = COORDINATE_AUTO_FIT;
        mTouchDownTop = COORDINATE_AUTO_FIT;
    }

    /**
     * Chooses the anchors for the next layout pass. Explicit coordinates are used as they are, and
     * they also drop focus. The centre values are computed from the child's old measured size, so
     * onLayout can keep the old centre once the new text changes that size.
     */
    private void setText(int left, int top, final CharSequence chsText, final CharSequence engText) {
        mTextLeft = left == COORDINATE_AUTO_FIT ? mSubtitleLayout.getLeft() : left;
        mTextTop = top == COORDINATE_AUTO_FIT ? mSubtitleLayout.getTop() : top;
        mTextBottom = COORDINATE_AUTO_FIT;
        mTextCenterHorizontalLeft = (left == COORDINATE_AUTO_FIT && mSubTitleUnit != null && mSubTitleUnit.leftPercent != -1) ?
                mSubtitleLayout.getLeft() + mSubtitleLayout.getMeasuredWidth() / 2 : COORDINATE_AUTO_FIT;
        mTextCenterVerticalTop = (top == COORDINATE_AUTO_FIT && mSubTitleUnit != null && mSubTitleUnit.topPercent != -1) ?
                mSubtitleLayout.getTop() + mSubtitleLayout.getMeasuredHeight() / 2 : COORDINATE_AUTO_FIT;
        CharSequence engTextStr = mEnglishTextView.getText();
        // With no coordinates, a change in the English line anchors the bottom edge and horizontal
        // centre. An English line that stays empty keeps the top and horizontal centre.
        if (left == COORDINATE_AUTO_FIT && top == COORDINATE_AUTO_FIT) {
            if (!TextUtils.equals(engTextStr, engText)) {
                mTextBottom = mSubtitleLayout.getBottom();
                mTextTop = COORDINATE_AUTO_FIT;
                mTextCenterHorizontalLeft = mSubtitleLayout.getLeft() + mSubtitleLayout.getMeasuredWidth() / 2;
                mTextCenterVerticalTop = COORDINATE_AUTO_FIT;
            } else if (TextUtils.equals(engTextStr, engText) && TextUtils.isEmpty(engText)) {
                mTextBottom = COORDINATE_AUTO_FIT;
                mTextLeft = COORDINATE_AUTO_FIT;
                mTextTop = mSubtitleLayout.getTop();
                mTextCenterHorizontalLeft = mSubtitleLayout.getLeft() + mSubtitleLayout.getMeasuredWidth() / 2;
                mTextCenterVerticalTop = COORDINATE_AUTO_FIT;
            }
        }
        if (left != COORDINATE_AUTO_FIT && top != COORDINATE_AUTO_FIT) {
            isFocusing = false;
            mSubtitleLayout.setBackground(null);
        }
        mChineseTextView.setText(chsText);
        // Hints appear only while focused and the line is empty.
        mChineseTextView.setHint(TextUtils.isEmpty(chsText) && isFocusing ? ResourceReader.getString(R.string.input_chinese_subtitle_hint) : "");
        mChineseTextView.setVisibility(View.VISIBLE);
        mEnglishTextView.setText(isShowEnglish ? engText : "");
        mEnglishTextView.setHint(isShowEnglish && TextUtils.isEmpty(engText) && isFocusing ? ResourceReader.getString(R.string.input_english_subtitle_hint) :"");
        // GONE rather than INVISIBLE, so a hidden English line takes no height and the subtitle
        // shrinks to the Chinese line.
        mEnglishTextView.setVisibility(
                isShowEnglish && (!TextUtils.isEmpty(mEnglishTextView.getText()) || !TextUtils.isEmpty(mEnglishTextView.getHint())) ?
                        View.VISIBLE : View.GONE);
    }

    /**
     * Returns early when both units are null, or when isSameProperty matches and the English flag
     * is unchanged. A null unit hides the subtitle and tip and drops focus. The stored unit is not
     * copied: onLayout and recordPercent write its fractions.
     */
    public void setSubtitleUnit(SubTitleUnit unit, boolean isShowEnglish) {
        if ((this.mSubTitleUnit == null && unit == null) || (this.mSubTitleUnit != null && unit != null && this.mSubTitleUnit.isSameProperty(unit) && this.isShowEnglish == isShowEnglish)) { //内容未变化时不刷新mSubtitleLayout
            return;
        }
        mSubTitleUnit = unit;
        if (unit == null) {
            this.isShowEnglish = isShowEnglish;
            isFocusing = false;
            mSubtitleLayout.setBackground(null);
            mSubtitleLayout.setVisibility(View.INVISIBLE);
            mTipTextView.setVisibility(View.INVISIBLE);
            return;
        } else if (mSubtitleLayout.getVisibility() != View.VISIBLE) {
            mSubtitleLayout.setVisibility(View.VISIBLE);
        }
        int left = unit.leftPercent == -1 || this.isShowEnglish != isShowEnglish
                ? COORDINATE_AUTO_FIT :(int)(unit.leftPercent * getMeasuredWidth());
        int top = unit.leftPercent == -1 || this.isShowEnglish != isShowEnglish
                ? COORDINATE_AUTO_FIT :(int)(unit.topPercent * getMeasuredHeight());
        this.isShowEnglish = isShowEnglish;
        setText(left, top, unit.line, isShowEnglish ? unit.engLine : "");
    }

    public SubTitleUnit getSubTitleUnit() {
        return mSubTitleUnit;
    }

    /**
     * A null unit returns early in setSubtitleUnit when mSubTitleUnit is also null.
     */
    public void setShowEnglish(boolean isShow) {
        setSubtitleUnit(mSubTitleUnit, isShow);
    }

    /**
     * Both coordinates are COORDINATE_AUTO_FIT, so the text is reapplied while setText keeps the
     * current position through its anchors.
     */
    public void refresh() {
        if (mSubTitleUnit == null) {
            return;
        }
        setText(COORDINATE_AUTO_FIT, COORDINATE_AUTO_FIT, mSubTitleUnit.line, isShowEnglish ? mSubTitleUnit.engLine : "");
    }

    /**
     * Saves the current position and both centre points, so hints that appear or vanish resize the
     * subtitle around the same centre.
     */
    public void setTextFocus(boolean isFocusing) {
        if (isFocusing == this.isFocusing) {
            return;
        }
        this.isFocusing = isFocusing;
        mTextLeft = mSubtitleLayout.getLeft();
        mTextTop = mSubtitleLayout.getTop();
        mTextBottom = COORDINATE_AUTO_FIT;
        mTextCenterHorizontalLeft = mSubtitleLayout.getLeft() + mSubtitleLayout.getMeasuredWidth() / 2;
        mTextCenterVerticalTop = mSubtitleLayout.getTop() + mSubtitleLayout.getMeasuredHeight() / 2;
        mSubtitleLayout.setBackground(isFocusing ? mBgDrawable : null);
        mChineseTextView.setHint(TextUtils.isEmpty(mChineseTextView.getText()) && this.isFocusing ? ResourceReader.getString(R.string.input_chinese_subtitle_hint) : "");
        mEnglishTextView.setHint(isShowEnglish && TextUtils.isEmpty(mEnglishTextView.getText()) && this.isFocusing ? ResourceReader.getString(R.string.input_english_subtitle_hint) : "");
        // setText may have made the English view GONE; refresh runs setText again, which now sets
        // the hint and shows the view.
        if (isShowEnglish && TextUtils.isEmpty(mEnglishTextView.getText()) && this.isFocusing && mEnglishTextView.getVisibility() != View.VISIBLE) {
            refresh(); //刷新以显示英文字幕提示
        }
    }

    /**
     * Unlike setTextFocus, this changes only the flag and background: anchors, hints and English
     * visibility are left as they are.
     */
    public void setTextFocusImmediately() {
        this.isFocusing = true;
        mSubtitleLayout.setBackground(mBgDrawable);
    }

    public boolean isTextFocus() {
        return isFocusing;
    }

    /**
     * Sizes are in pixels and replace the dip sizes from the constructor. The padding becomes the
     * config's minimum left/right with zero top and bottom, which recordPercent then stores as the
     * padding fractions.
     */
    public void setSubtitleConfig(SubTitleConfig config) {
        mChineseTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.mDefaultChsTextSize);
        mChineseTextView.setShadowLayer(config.chineseShadowConfig.shadowRadius,
                config.chineseShadowConfig.shadowDx, config.chineseShadowConfig.shadowDy,config.mShadowColor);
        mChineseTextView.setTextColor(config.mDefaultChsTextColor);
        mChineseTextView.setMaxLines(config.maxChineseLineNum);
        mEnglishTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.mDefaultEngTextSize);
        mEnglishTextView.setShadowLayer(config.engShadowConfig.shadowRadius,
                config.engShadowConfig.shadowDx, config.engShadowConfig.shadowDy,config.mShadowColor);
        mEnglishTextView.setMaxLines(config.maxEngLineNum);
        mSubtitleLayout.setPadding(config.mMinLeftPadding, 0, config.mMinRightPadding, 0);
        mEnglishTextView.setTextColor(config.mDefaultEngTextColor);
        mDirection = config.isHorizontal ? DIRECTION_HORIZONTAL : DIRECTION_VERTICAL;
    }

    public void setOnDragItemClickListener(OnDragItemClickListener mOnDragItemClickListener) {
        this.mOnDragItemClickListener = mOnDragItemClickListener;
    }

    public void setOnDragItemMovedListener(OnDragItemMovedListener mOnDragItemMovedListener) {
        this.mOnDragItemMovedListener = mOnDragItemMovedListener;
    }

    public void setOnCancelFocusManuallyListener(OnCancelFocusManuallyListener mOnCancelFocusManuallyListener) {
        this.mOnCancelFocusManuallyListener = mOnCancelFocusManuallyListener;
    }

    /**
     * Returns a new Condition each call, using the subtitle's position in the window and its
     * measured size.
     */
    public Condition getCondition() {
        mSubtitleLayout.getLocationInWindow(mLocationArray);
        int left = mLocationArray[0];
        int top = mLocationArray[1];
        return new Condition(left, top, mSubtitleLayout.getMeasuredWidth(), mSubtitleLayout.getMeasuredHeight());
    }

    /**
     * Keeps the subtitle inside this view horizontally. Width 1080 with a 400px subtitle: -20
     * becomes 0, and 700 becomes 680 because 700 + 400 ≥ 1080. A subtitle wider than this view
     * gets a negative left.
     */
    private int calculateLeft(int left) {
        if (left < 0) {
            left = 0;
        } else if (left + mSubtitleLayout.getMeasuredWidth() >= getMeasuredWidth()) {
            left = getMeasuredWidth() - mSubtitleLayout.getMeasuredWidth();
        }
        return left;
    }

    /**
     * Same clamp vertically, against the measured heights.
     */
    private int calculateTop(int top) {
        if (top < 0) {
            top = 0;
        } else if (top + mSubtitleLayout.getMeasuredHeight() >= getMeasuredHeight()) {
            top = getMeasuredHeight() - mSubtitleLayout.getMeasuredHeight();
        }
        return top;
    }

    public interface OnDragItemClickListener {
        /**
         * isFocused is the focus state at the moment of the click, before any change the listener
         * makes.
         */
        void onDragItemClick(boolean isFocused);
    }

    public interface OnDragItemMovedListener {
        void onDragItemMoved();
    }

    public interface OnCancelFocusManuallyListener {
        /**
         * Receives the unit whose focus a tap outside the subtitle has just dropped.
         */
        void onCancelFocusManually(SubTitleUnit subTitleUnit);
    }

    /**
     * Inclusive hit test against the child's bounds, which share the event's coordinate space
     * relative to this view.
     */
    private boolean contains(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        int left = mSubtitleLayout.getLeft(), top = mSubtitleLayout.getTop();
        int right = mSubtitleLayout.getRight(), bottom = mSubtitleLayout.getBottom();
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Makes the laid-out left/top the only anchor and clears the bottom and centre anchors, so
     * onLayout uses plain left/top.
     */
    private void recordCoordinate() {
        mTextLeft = mSubtitleLayout.getLeft();
        mTextTop = mSubtitleLayout.getTop();
        mTextBottom = COORDINATE_AUTO_FIT;
        mTextCenterHorizontalLeft = COORDINATE_AUTO_FIT;
        mTextCenterVerticalTop = COORDINATE_AUTO_FIT;
    }

    private void recordPercent() {
        recordPercent(mTextLeft, mTextTop);
    }

    /**
     * Stores position and padding as fractions of this view's size: left 270 over width 1080 gives
     * 0.25. This is float division, so a zero measured size yields infinite or NaN fractions, not
     * an exception.
     */
    private void recordPercent(int newLeft, int newTop) {
        if (null != mSubTitleUnit) {
            mSubTitleUnit.leftPercent = newLeft * 1.0f / getMeasuredWidth();
            mSubTitleUnit.topPercent = newTop * 1.0f / getMeasuredHeight();
            mSubTitleUnit.leftPaddingPercent = mSubtitleLayout.getPaddingLeft()  * 1.0f / getMeasuredWidth();
            mSubTitleUnit.topPaddingPercent = mSubtitleLayout.getPaddingTop()  * 1.0f / getMeasuredHeight();
        }
    }
}
