/*
 * Lays out a row of draggable subtitle sliders on a time axis, one per subtitle unit, with each
 * slider's position and width taken from its start and end times at UNIT_TIME_WIDTH pixels per
 * second. setSubtitleList, or any removal, rebuilds every slider from the list sorted by start
 * time. Each slider is keyed by its list index in mRangeSliderList, and that index is also the
 * view tag, so neighbour lookups and list removals agree. Selecting a slider widens it by
 * THUMB_WIDTH_2 and shifts it left by half that; deselecting removes the padding and writes the
 * resulting times back into the unit. Drag bounds, taps and releases are answered through the
 * DragStateListener set on each slider, and the results go to a SubtitleRangeChangeListener.
 */
package com.baidu.ugc.textvideo.view.shaft;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.ugc.R;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MultiSubtitleLayout extends RelativeLayout {

    /**
     * Pixels per second of subtitle time: 38 dp converted to pixels in init. It is static, so
     * every instance shares the value the last one wrote. At density 3 it is 114, so a 2500 ms
     * subtitle is 2500 * 114 / 1000 = 285 px wide.
     */
    public static int UNIT_TIME_WIDTH = 0;
    //最小长度
    private int MINI_WIDTH = 0;

    //thumb宽度
    private int THUMB_WIDTH = 0;
    //thumb放大，字幕选中状态宽度(加THUMB_WIDTH_2/2作为左右边距)
    private int THUMB_WIDTH_2 = 0;

    /**
     * Holds the caller's list by reference. addRangeSlider strips nulls from it and sorts it in
     * place, so after a rebuild its indices match the slider keys and tags.
     */
    List<SubTitleUnit> mSubtitleList = new ArrayList<SubTitleUnit>();
    //不排序
    HashMap<Integer, SubtitleDragSlider> mRangeSliderList = new HashMap();

    /**
     * Time of the last ACTION_DOWN seen by dispatchTouchEvent, in milliseconds.
     */
    private long mLastClick;
    //当前选中的条目
    private int mSubtextIndex = -2;
    //字幕是否选中
    private boolean mSelectState = false;
    private SubtitleRangeChangeListener mSubtitleRangeChangeListener;
    /**
     * Timeline length in the same milliseconds as the unit times. Units starting after it get no
     * slider, and end times past it are clamped. It stays 0 until resize is called.
     */
    private long mTotalTime;

    public MultiSubtitleLayout(Context context) {
        this(context, null);
    }

    /**
     * Only this constructor runs init and initListener; the one-argument constructor reaches it
     * through this(context, null). Calling the three-argument constructor directly leaves every
     * pixel constant at 0.
     */
    public MultiSubtitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
        initListener();
    }

    public MultiSubtitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initListener() {
    }

    private void init() {
        UNIT_TIME_WIDTH = dip2px(getContext(), 38);
        // Pixel width of VideoShaft.MINI_TIME seconds at the same scale.
        MINI_WIDTH = (int) (UNIT_TIME_WIDTH * VideoShaft.MINI_TIME);

        THUMB_WIDTH = dip2px(getContext(), 9);
        // Total padding added to a selected slider, split evenly across both sides. Half of it
        // matches THUMB_WIDTH up to pixel rounding, and the drag bounds use THUMB_WIDTH as the
        // overlap they allow.
        THUMB_WIDTH_2 = dip2px(getContext(), 18);
    }

    /**
     * Only stores the total and does not rebuild existing sliders, so call it before
     * setSubtitleList for the cutoff and clamp to apply.
     */
    public synchronized void resize(int totalTime) {
        mTotalTime = totalTime;
    }


    /**
     * Truncates rather than rounds: 9 dp at density 2.625 is 23.625, returned as 23.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    /**
     * Rebuilds from scratch: drops nulls, sorts by start time, and empties both the map and the
     * child views. It then adds one slider per unit until a unit starts after mTotalTime. A null
     * list only clears the layout.
     */
    private void addRangeSlider(List<SubTitleUnit> list) {
        if (!ListUtils.isEmpty(list)) {
            if (list.contains(null)) {
                list.removeAll(Collections.singleton(null));
            }
        }
        if (!ListUtils.isEmpty(list)) {
            // Sorting in place reorders the shared list, which keeps list indices equal to the
            // tags and map keys assigned below.
            Collections.sort(list, new Comparator<SubTitleUnit>() {

                @Override
                public int compare(SubTitleUnit rangeEntity1,
                                   SubTitleUnit rangeEntity2) {
                    if (rangeEntity1 != null && rangeEntity2 != null) {

                        if (rangeEntity1.startTime == rangeEntity2.startTime) {
                            return 0;
                        } else if (rangeEntity1.startTime > rangeEntity2.startTime) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                    return 0;
                }
            });
        }
        mRangeSliderList.clear();

        this.removeAllViews();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                SubTitleUnit songRange = list.get(i);
                // Because the list is sorted, every later unit also starts past the total, so the
                // loop stops. Those units stay in the list but get no slider.
                if (songRange.startTime > mTotalTime) {
                    break;
                } else {
                    if (songRange.endTime > mTotalTime) {
                        // The clamp writes into the unit itself, so the shortened end time stays
                        // in the list.
                        songRange.endTime = mTotalTime;
                    }
                }

                // 若UGCCaptureSubtitleItemView所选状态背景图发生变化，要修改MINI_WIDTH为真实值
                final SubtitleDragSlider subtitleDragSlider = (SubtitleDragSlider) LayoutInflater.from(getContext()).inflate(R.layout.ugc_capture_subtitle_item, null);

                // Duration times pixels per second over 1000, computed as a long and truncated to
                // int. For example, 1000 to 3500 ms at 114 px/s gives 2500 * 114 / 1000 = 285 px.
                int widthUI = (int) ((songRange.endTime - songRange.startTime) * UNIT_TIME_WIDTH / 1000);
                subtitleDragSlider.setLayoutParams(new RelativeLayout.LayoutParams(widthUI,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                long timeStart = songRange.startTime;
                // The product is a long that is truncated before it widens to float, so x is a
                // whole pixel. Start 2501 ms at 114 px/s gives 285.0, not 285.114.
                float x = timeStart * UNIT_TIME_WIDTH / 1000;
                subtitleDragSlider.setX(x);
                subtitleDragSlider.setSubtitleText(songRange.line);
                subtitleDragSlider.setSelected(false);
                // The tag is the sorted list index and equals the map key. The drag callbacks use
                // it to find the previous and next sliders.
                subtitleDragSlider.setTag(i);
                subtitleDragSlider.setSubTitleUnit(songRange);
                subtitleDragSlider.setDragStateListener(new SubtitleDragSlider.DragStateListener() {

                    //类似捕获事件，由外层至内判断左边是否超过父view左边或前view右边。
                    @Override
                    public boolean isLeftDrag(View view, int deltaX) {
                        // Only the selected slider may be resized or moved.
                        if (!view.isSelected()) {
                            return false;
                        }

                        int position = (int) view.getTag();
                        if (position == 0) {
                            if (deltaX < 0) {
                                // The first slider's padded left edge may pass the layout's left
                                // edge by up to THUMB_WIDTH. Its unpadded start, THUMB_WIDTH_2 / 2
                                // further right, therefore stays above 0 up to rounding.
                                if (view.getX() + deltaX > -THUMB_WIDTH) {
                                    return true;
                                }
                                return false;
                            }

                            // Dragging the left handle rightward shrinks the slider, allowed only
                            // while its current width exceeds getMiniWidth. A deltaX of 0 also
                            // lands here.
                            return view.getMeasuredWidth() > getMiniWidth();
                        }

                        if (deltaX < 0) {
                            SubtitleDragSlider pre = mRangeSliderList.get(position - 1);

                            // An unselected previous slider carries no padding, so its right edge
                            // is its end time. Allowing THUMB_WIDTH of overlap lets this slider's
                            // padding cover that edge while its unpadded start stays after it.
                            return view.getX() + deltaX > (pre.getX() + pre.getMeasuredWidth() - THUMB_WIDTH);
                        } else {
                            return view.getMeasuredWidth() > getMiniWidth();
                        }

                    }

                    @Override
                    public boolean isRightDrag(View view, int deltaX) {
                        if (!view.isSelected()) {
                            return false;
                        }

                        int position = (int) view.getTag();
                        // The last slider is found by comparing its tag with getChildCount() - 1.
                        // bringToFront reorders children but changes neither tags nor the count,
                        // so this still picks the highest index.
                        if (position == getChildCount() - 1) {
                            if (deltaX > 0) {
                                // Mirrors the left rule: the padded right edge may pass the
                                // layout's measured width by less than THUMB_WIDTH.
                                if (view.getX() + deltaX + view.getMeasuredWidth() < getMeasuredWidth() + THUMB_WIDTH) {
                                    return true;
                                }
                                return false;
                            }

                            return view.getMeasuredWidth() > getMiniWidth();
                        }

                        if (deltaX > 0) {
                            SubtitleDragSlider next = mRangeSliderList.get(position + 1);
                            // The padded right edge may reach up to THUMB_WIDTH past the next
                            // slider's start, so the unpadded end stays before it.
                            return view.getX() + deltaX + view.getMeasuredWidth()
                                    < next.getX() + THUMB_WIDTH;
                        } else {
                            return view.getMeasuredWidth() > getMiniWidth();
                        }
                    }

                    @Override
                    public boolean isMiddleDrag(View view, int deltaX) {
                        // A whole-slider move is checked only against the bound in its direction
                        // of travel. A deltaX of 0 goes to isRightDrag and its width check.
                        if (deltaX < 0) {
                            return isLeftDrag(view, deltaX);
                        } else {
                            return isRightDrag(view, deltaX);
                        }

                    }

                    @Override
                    public void subtitleUp(View view, int x) {
                        if (view.isSelected()) {
                            SubtitleDragSlider sliderView = (SubtitleDragSlider) view;
                            // The time is read from the current geometry with the selection
                            // padding taken off.
                            updateTime(sliderView, (int) (view.getX() + THUMB_WIDTH_2 / 2),
                                    view.getMeasuredWidth() - THUMB_WIDTH_2);
                            if (mSubtitleRangeChangeListener != null) {
                                // The times are written back before the listener runs, so it sees
                                // the dragged start and end. x is passed through as the slider
                                // gave it.
                                mSubtitleRangeChangeListener.subtitleChange(sliderView.getSubTitleUnit(), x);
                            }
                        }

                    }


                    @Override
                    public void onClick(View view, boolean isDragAnchor) {
                        // Moves the slider to the top of the drawing order, so its widened padding
                        // draws over the neighbours it overlaps.
                        view.bringToFront();
                        SubtitleDragSlider sliderView = (SubtitleDragSlider) view;
                        // Widening happens before clearSelectedState, which only shrinks sliders
                        // already marked selected, so this one is not shrunk back. Example with
                        // THUMB_WIDTH_2 of 54: a slider 285 px wide at x 114 becomes 339 px wide
                        // at x 87, so its content keeps its place.
                        if (!view.isSelected()) {
                            RelativeLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                            layoutParams.width = view.getWidth() + THUMB_WIDTH_2;
                            view.setLayoutParams(layoutParams);
                            view.setX(view.getX() - THUMB_WIDTH_2 / 2);
                            //清楚所有view选中状态
                            clearSelectedState();
                            sliderView.setSelected(true);
                        }
                        // Clicking a slider that is already selected leaves its geometry unchanged
                        // but still notifies the listener.
                        mSelectState = view.isSelected();
                        SubTitleUnit subTitleUnit = sliderView.getSubTitleUnit();
                        if (mSubtitleRangeChangeListener != null) {
                            mSubtitleRangeChangeListener.selectSubtitle(sliderView.isSelected(), subTitleUnit, isDragAnchor);
                        }

                    }

                    @Override
                    public void setDragPointerViewState(boolean isVisible, float anchorX) {
                        if (mSubtitleRangeChangeListener != null) {
                            mSubtitleRangeChangeListener.setDragPointerViewState(isVisible, anchorX);
                        }
                    }
                });

                this.addView(subtitleDragSlider);
                // Keys run 0, 1, 2 and so on without gaps, because the loop stops early but never
                // skips a unit. That is why the index loops elsewhere reach every slider with
                // get(i).
                mRangeSliderList.put(i, subtitleDragSlider);
            }
        }
    }

    /**
     * Converts pixels back to time as px * 1000 / UNIT_TIME_WIDTH with integer division. At 114
     * px/s, x 285 gives 2500, so a unit that started at 2501 comes back as 2500. Callers pass the
     * unpadded position and width.
     */
    public void updateTime(SubtitleDragSlider sliderView, int x, int width) {
        SubTitleUnit subTitleUnit = sliderView.getSubTitleUnit();
        subTitleUnit.startTime = x * 1000 / UNIT_TIME_WIDTH;
        subTitleUnit.endTime = (x + width) * 1000 / UNIT_TIME_WIDTH;
    }

    /**
     * Uses the raw view position and measured width with no padding taken off, so it matches only
     * an unselected slider's geometry. The float results are truncated to int.
     */
    public void updateTime(SubtitleDragSlider sliderView) {
        SubTitleUnit subTitleUnit = sliderView.getSubTitleUnit();
        subTitleUnit.startTime = (int) (sliderView.getX() * 1000 / UNIT_TIME_WIDTH);
        subTitleUnit.endTime = (int) ((sliderView.getX() + sliderView.getMeasuredWidth()) * 1000 / UNIT_TIME_WIDTH);
    }

    public void setSubtitleRangeChangeListener(SubtitleRangeChangeListener subtitleRangeChangeListener) {
        this.mSubtitleRangeChangeListener = subtitleRangeChangeListener;
    }

    float x;
    float y;

    /**
     * Records the down time and raw position, then always hands the event to the default dispatch
     * unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastClick = System.currentTimeMillis();
                x = ev.getRawX();
                y = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (System.currentTimeMillis() - mLastClick < 300 && Math.abs(ev.getRawX() - x) < 10) {

                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Resets the tracked index to the -2 sentinel and tells the listener nothing is selected,
     * passing a null unit. It then clears the flag and strips the padding from any selected
     * slider, writing its times back.
     */
    public void clearSelectState(boolean fromUser) {
        mSubtextIndex = -2;
        if (mSubtitleRangeChangeListener != null) {
            mSubtitleRangeChangeListener.selectSubtitle(false, null, fromUser);
        }
        mSelectState = false;
        clearSelectedState();
    }

    /**
     * 更新选中的字幕
     */
    public void updateSelect(int subtextIndex) {
        // Does nothing unless a click has set mSelectState, the index has changed and it is below
        // the slider count. The -2 sentinel differs from every real index and from -1.
        if (mRangeSliderList == null || !mSelectState || mSubtextIndex == subtextIndex || subtextIndex >= mRangeSliderList.size()) {
            return;
        }
        this.mSubtextIndex = subtextIndex;

        for (int i = 0; i < mRangeSliderList.size(); i++) {
            View childAt = mRangeSliderList.get(i);
            if (i == mSubtextIndex && !childAt.isSelected()) {
                SubtitleDragSlider subtitleDragSlider = (SubtitleDragSlider) childAt;
                subtitleDragSlider.onClickBt(subtitleDragSlider, false);
            } else if (i != mSubtextIndex && childAt.isSelected()) {
                // Any other selected slider loses its padding. With THUMB_WIDTH_2 of 54, 339 px at
                // x 87 becomes 285 px at x 114, and those unpadded values become its times.
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) childAt.getLayoutParams();
                int width = childAt.getWidth();
                layoutParams.width = width - THUMB_WIDTH_2;
                childAt.setLayoutParams(layoutParams);
                float v = childAt.getX() + THUMB_WIDTH_2 / 2;
                childAt.setX(v);
                updateTime((SubtitleDragSlider) childAt, (int) v, width - THUMB_WIDTH_2);
                childAt.setSelected(false);
            }
        }
    }

    /**
     * 清楚所有view选中状态
     */
    private synchronized void clearSelectedState() {
        if (mRangeSliderList == null) {
            return;
        }

        for (int i = 0; i < mRangeSliderList.size(); i++) {
            View childAt = mRangeSliderList.get(i);
            // Padding is removed the same way as in updateSelect. Afterwards every slider,
            // selected or not, is marked unselected.
            if (childAt.isSelected()) {
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) childAt.getLayoutParams();
                int width = childAt.getWidth();
                layoutParams.width = width - THUMB_WIDTH_2;
                childAt.setLayoutParams(layoutParams);
                float v = childAt.getX() + THUMB_WIDTH_2 / 2;
                childAt.setX(v);
                updateTime((SubtitleDragSlider) childAt, (int) v, width - THUMB_WIDTH_2);
            }

            childAt.setSelected(false);
        }
    }

    /**
     * Returns the tag, which equals the list index, of the lowest-keyed selected slider, or -1
     * when none is selected.
     */
    public int getSelectedIndex() {
        if (mRangeSliderList == null) {
            return -1;
        }

        for (int i = 0; i < mRangeSliderList.size(); i++) {
            View childAt = mRangeSliderList.get(i);
            if (childAt.isSelected()) {
                return (int) childAt.getTag();
            }
        }

        return -1;
    }

    public void setSubtitleList(List<SubTitleUnit> subtitleList) {
        mSubtitleList = subtitleList;
        updateUI();
    }

    private void updateUI() {
        addRangeSlider(mSubtitleList);
    }

    public SubTitleUnit removeSelectedSubtitle() {
        int selectedIndex = getSelectedIndex();
        if (selectedIndex != -1 && mSubtitleList != null && mSubtitleList.size() > selectedIndex) {
            // The tag indexes mSubtitleList directly because the sliders were built from that same
            // sorted list. The rebuild that follows creates fresh, unselected sliders.
            SubTitleUnit remove = mSubtitleList.remove(selectedIndex);
            addRangeSlider(mSubtitleList);
            return remove;
        }

        return null;
    }

    public void removeAllSubtitle() {
        // Drops the reference instead of clearing the list, so getSubtitleList returns null
        // afterwards. The rebuild with null only removes views and empties the map.
        mSubtitleList = null;
        addRangeSlider(mSubtitleList);
    }

    public List<SubTitleUnit> getSubtitleList() {
        return mSubtitleList;
    }

    public boolean isHaveSubtitle(long time) {
        int subtitleIndex = getSubtitleIndex(time);
        return subtitleIndex != -1;
    }

    /**
     * Returns the first index whose unit strictly contains the time. Both ends are exclusive, so
     * for a unit spanning 1000 to 3000 a time of 1000 or 3000 gives -1.
     */
    public int getSubtitleIndex(long time) {
        if (mRangeSliderList == null) {
            return -1;
        }

        for (int i = 0; i < mRangeSliderList.size(); i++) {
            SubtitleDragSlider subtitleDragSlider = mRangeSliderList.get(i);
            SubTitleUnit subTitleUnit = subtitleDragSlider.getSubTitleUnit();
            if (subTitleUnit != null && subTitleUnit.startTime < time && subTitleUnit.endTime > time) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 是否可加字幕（距离下一个字幕时间大于一个字幕最小时间，且夹在两字幕之间）
     */
    public boolean isCanAddSubtitle(long time) {
        // This finds the first subtitle that starts after the time. The gap to it must exceed
        // MINI_TIME seconds, and with a previous subtitle the time must also fall after that
        // subtitle's end. A time past every start is allowed once it is after the last end.
        if (mRangeSliderList != null && mRangeSliderList.size() > 0) {
            for (int i = 0; i < mRangeSliderList.size(); i++) {
                SubtitleDragSlider subtitleDragSlider = mRangeSliderList.get(i);
                SubTitleUnit subTitleUnit = subtitleDragSlider.getSubTitleUnit();
                if (subTitleUnit != null && subTitleUnit.startTime - time > 0) {
                    if (i > 0) {
                        SubtitleDragSlider subtitleDragSliderPre = mRangeSliderList.get(i - 1);
                        SubTitleUnit subTitleUnitPre = subtitleDragSliderPre.getSubTitleUnit();
                        // Example: the previous unit ends at 2000 and the next starts at 6000. A
                        // time of 3000 passes only if the 3000 ms gap exceeds VideoShaft.MINI_TIME
                        // * 1000.
                        if (!(subTitleUnitPre.endTime < time && (subTitleUnit.startTime - time) > VideoShaft.MINI_TIME * 1000)) {
                            return false;
                        }
                        return true;
                    } else {
                        return (subTitleUnit.startTime - time) > VideoShaft.MINI_TIME * 1000;
                    }
                }
            }
            SubtitleDragSlider lastSlider = mRangeSliderList.get(mRangeSliderList.size() - 1);
            SubTitleUnit lastUnit = lastSlider == null ? null : lastSlider.getSubTitleUnit();
            // An end time equal to the requested time still counts as occupied.
            if (lastUnit != null && lastUnit.endTime >= time) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the time from the given point to the next subtitle start, 0 when the time is inside
     * the single or the last subtitle, and otherwise the time left to mTotalTime. An empty map
     * gives mTotalTime - time.
     */
    public long toNextSubtitleTime(long time) {
        int size = mRangeSliderList.size();
        for (int i = 0; i < size; i++) {
            SubtitleDragSlider subtitleDragSlider = mRangeSliderList.get(i);
            SubTitleUnit subTitleUnit = subtitleDragSlider.getSubTitleUnit();
            if (size > 1) {
                //大于1个字幕
                if (subTitleUnit != null && subTitleUnit.startTime - time >= 0) {
                    // At index 0 the map has no key -1, so get returns null and the first slider's
                    // start gap is returned directly.
                    SubtitleDragSlider subtitleDragSliderPre = mRangeSliderList.get(i - 1);
                    if (subtitleDragSliderPre == null) {
                        return subTitleUnit.startTime - time;
                    }
                    SubTitleUnit subTitleUnitPre = subtitleDragSliderPre.getSubTitleUnit();
                    if (subTitleUnitPre == null) {
                        return mTotalTime - time;
                    }
                    // Example: units 1000-2000 and 4000-5000 with time 3000. Index 0 starts
                    // earlier and is not the last; index 1 starts later and its predecessor ended
                    // at 2000, before 3000, so the result is 1000. When the predecessor has not
                    // ended yet, the loop goes on.
                    if (subTitleUnitPre.endTime < time) {
                        return subTitleUnit.startTime - time;
                    }
                } else {
                    if (subTitleUnit != null) {
                        if (i == size - 1) {
                            if (subTitleUnit.startTime - time < 0 && subTitleUnit.endTime - time > 0) {
                                return 0;
                            } else {
                                return mTotalTime - time;
                            }
                        }
                    }
                }
            } else {
                // With a single slider: before it gives the gap to its start, inside it (start
                // inclusive, end exclusive) gives 0, and after it gives the time left to
                // mTotalTime.
                if (subTitleUnit.startTime > time) {
                    return subTitleUnit.startTime - time;
                } else {
                    if (subTitleUnit.startTime <= time && subTitleUnit.endTime > time) {
                        return 0;
                    } else {
                        //从字幕尾开始到结束时间字幕
                        return mTotalTime - time;
                    }
                }
            }
        }

        return mTotalTime - time;
    }

    /**
     * Adds two thumb widths from the first slider. The drag checks compare this with the measured
     * width, which includes the selection padding. With no sliders it is MINI_WIDTH alone.
     */
    private int getMiniWidth() {
        if (mRangeSliderList != null && mRangeSliderList.size() > 0) {
            return MINI_WIDTH + 2 * mRangeSliderList.get(0).getThumbWidth();
        }

        return MINI_WIDTH;
    }

    /**
     * Matches by reference, not equals, and uses the list index as the map key. A unit with no
     * slider because it starts past mTotalTime gets null from the map and is skipped.
     */
    public void selectPosition(SubTitleUnit selectSubTitleUnit) {
        if (mSubtitleList == null || selectSubTitleUnit == null) {
            return;
        }

        int position = -1;
        for (int i = 0; i < mSubtitleList.size(); i++) {
            if (selectSubTitleUnit == mSubtitleList.get(i)) {
                position = i;
                break;
            }
        }

        if (position >= 0) {
            SubtitleDragSlider subtitleDragSlider = mRangeSliderList.get(position);
            if (subtitleDragSlider != null) {
                subtitleDragSlider.onClickBt(subtitleDragSlider);
            }
        }
    }

    /**
     * Returns the field itself, which MyHorizontalScrollView walks for its tap hit tests.
     */
    public HashMap<Integer, SubtitleDragSlider> getRangeSliderList() {
        return mRangeSliderList;
    }

    /**
     * subtitleChange fires after a drag release, once the times are updated. selectSubtitle fires
     * on every click, and on clearSelectState with false and a null unit.
     */
    public interface SubtitleRangeChangeListener {
        void subtitleChange(SubTitleUnit subTitleUnit, int x);

        void selectSubtitle(boolean select, SubTitleUnit subTitleUnit, boolean fromUser);

        //拖动瞄点使用
        void setDragPointerViewState(boolean isVisible, float anchorX);
    }
}
