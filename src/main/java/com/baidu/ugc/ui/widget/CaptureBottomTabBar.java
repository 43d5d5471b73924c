/*
 * Shows a horizontal strip of capture tabs that scrolls so the selected tab sits under the middle
 * of the screen. setData stores the entity list and rebuilds one CaptureBottomTab per entity;
 * after layout it widens the container and selects the entity flagged select. Taps, horizontal
 * swipes past the touch slop and refreshLiveTab all go through selectTab, which clamps the index,
 * records the previous position, clears that tab's red dots, restyles every tab and posts a
 * ScrollToTabRunnable. That runnable scrolls tabContainer, shares scrollAnimator and
 * itemClickListener with this class, and reports the tab to the listener when notify is set.
 */
package com.baidu.ugc.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.bean.CaptureBottomTabEntity;
import com.baidu.ugc.resources2.ColorRes;
import com.baidu.ugc.resources2.Dimens;
import com.baidu.ugc.resources2.DrawableRes;
import com.baidu.ugc.resources2.LayoutIds;
import com.baidu.ugc.resources2.TagViewAttrIds;
import com.baidu.ugc.resources2.ViewIds;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CaptureBottomTabBar extends LinearLayout {

    /**
     * Read only while the tabs are being built, so call setHasLiveTab before setData for it to
     * change which red dots appear.
     */
    private boolean hasLiveTab = false;
    private CaptureBottomTabEntity currentTab = null;
    /**
     * These defaults are replaced in the constructor by the matching XML attributes when they are
     * present.
     */
    private int selectTextColor = getResources().getColor(ColorRes.color_ffffff);
    private int unSelectTextColor = getResources().getColor(ColorRes.white_30);
    private float selectTextSize =  getResources().getDimension(Dimens.ds32);
    private float unSelectTextSize = getResources().getDimension(Dimens.ds28);
    /**
     * Package-private so ScrollToTabRunnable and ScrollUpdateListener can scroll it directly.
     */
    LinearLayout tabContainer;
    private View indicatorView;
    /**
     * Half the screen width, fixed at construction; the scroll runnable lines up each selected
     * tab's middle with it.
     */
    float centerX;
    private int touchSlop;
    private boolean isDragging;
    private float touchDownX;
    /**
     * Shared with ScrollToTabRunnable, which creates it lazily and reuses it across animated
     * scrolls.
     */
    ValueAnimator scrollAnimator;

    private List<CaptureBottomTabEntity> tabEntities = new ArrayList<>();
    private List<CaptureBottomTab> tabViews = new ArrayList<>();
    private int currentPosition;
    /**
     * Stays -1 until the first selectTab; refreshLiveTab does nothing while either this or
     * liveTabPosition is -1.
     */
    private int lastPosition = -1;
    /**
     * Set when a live tab is selected and never reset afterwards.
     */
    private int liveTabPosition = -1;
    OnItemClickListener itemClickListener;

    public interface OnItemClickListener{
        void onItemClick(CaptureBottomTab tabView, CaptureBottomTabEntity bottomTabEntity);
    }

    public CaptureBottomTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureBottomTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        setOrientation(HORIZONTAL);

        centerX = DensityUtils.getScreenWidth(context) * 1.0f / 2;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();


        // Each optional attribute below overrides its default only when it is set in XML; initView
        // has already run, so indicatorView exists.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, TagViewAttrIds.CaptureBottomTabBar);
        if (null == typedArray) {
            return;
        }

        if (typedArray.hasValue(TagViewAttrIds.CaptureBottomTabBar_select_text_color)) {
            selectTextColor = typedArray.getColor(TagViewAttrIds.CaptureBottomTabBar_select_text_color,
                    getResources().getColor(ColorRes.color_ffffff));
        }

        if (typedArray.hasValue(TagViewAttrIds.CaptureBottomTabBar_unSelect_text_color)) {
            unSelectTextColor = typedArray.getColor(TagViewAttrIds.CaptureBottomTabBar_unSelect_text_color,
                    getResources().getColor(ColorRes.white_30));
        }

        if (typedArray.hasValue(TagViewAttrIds.CaptureBottomTabBar_select_text_size)) {
            selectTextSize = typedArray.getDimension(TagViewAttrIds.CaptureBottomTabBar_select_text_size,
                    getResources().getDimension(Dimens.ds32));
        }

        if (typedArray.hasValue(TagViewAttrIds.CaptureBottomTabBar_unSelect_text_size)) {
            unSelectTextSize = typedArray.getDimension(TagViewAttrIds.CaptureBottomTabBar_unSelect_text_size,
                    getResources().getDimension(Dimens.ds28));
        }

        if (typedArray.hasValue(TagViewAttrIds.CaptureBottomTabBar_indicator_src)) {
            indicatorView.setBackgroundResource(typedArray.getResourceId(TagViewAttrIds.CaptureBottomTabBar_indicator_src,
                    DrawableRes.ugc_select_k_song));
        }

        typedArray.recycle();

    }


    private void initView(){
        // The layout is inflated without attaching and then added explicitly, so the bar holds the
        // layout's root as its single child.
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.capture_bottom_tab_bar, this, false);
        tabContainer = view.findViewById(ViewIds.ll_tab_bar_content);
        indicatorView = view.findViewById(ViewIds.view_indicator);
        addView(view);

    }

    private void buildTabs() {
        // A null or empty list returns before anything is cleared, so the tabs built earlier stay
        // on screen.
        if(tabEntities == null || tabEntities.isEmpty()){
            return;
        }

        tabViews.clear();
        tabContainer.removeAllViews();

        int currentItem = 0;
        for(int i = 0; i < tabEntities.size(); i++) {
            // The last entity flagged select wins; when none is flagged, the first tab is chosen.
            if(tabEntities.get(i).select){
                currentItem = i;
            }

            CaptureBottomTab tabView = new CaptureBottomTab(getContext());
            tabContainer.addView(tabView);
            tabViews.add(tabView);
            // The tag carries the index that the click handler passes to selectTab.
            tabView.setTag(i);
            tabView.setBottomTabEntity(tabEntities.get(i));

            tabView.setSelectTextColor(selectTextColor);
            tabView.setSelectTextSize(selectTextSize);
            tabView.setUnSelectTextColor(unSelectTextColor);
            tabView.setUnSelectTextSize(unSelectTextSize);

            tabView.getTabText().setText(tabEntities.get(i).text);
            // Red dots are decided here, so hasLiveTab must already be set.
            updateRemindPoint(tabView);

            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab((int)tabView.getTag(), true, true);
                }
            });
        }

        final int initialIndex = currentItem;
        // 等待tab宽度计算完成
        tabContainer.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, when widths are known; the cast requires tabContainer's
                // parent in the inflated layout to be a RelativeLayout. A container narrower than
                // the display is stretched to the display width, then the initial tab is selected
                // with no animation and no listener call.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabContainer.getLayoutParams();
                if (tabContainer.getWidth() < ScreenUtils.getDisplayWidth()) {
                    layoutParams.width = ScreenUtils.getDisplayWidth();
                    tabContainer.setLayoutParams(layoutParams);
                }
                selectTab(initialIndex, false, false);
            }
        });
    }

    //红点显示
    private void updateRemindPoint(CaptureBottomTab tabView){
        // Only turns dots on, never off. When the bar has a live tab and the live dot is still
        // pending, the other three kinds stay hidden. A pending 60-second dot suppresses the photo
        // and generic dots, and a pending photo dot suppresses the generic dot. For example, with
        // hasLiveTab true and the live flag still set, a 60-second tab shows no dot.
        if(null == tabView || null == tabView.getBottomTabEntity()){
            return;
        }
        boolean isShowLiveRemindPoint = CaptureSpHelper.isShowLiveRemindPoint();
        if(tabView.getBottomTabEntity().isLive() && isShowLiveRemindPoint){
            tabView.getRemindPoint().setVisibility(View.VISIBLE);
        }

        boolean isShow60DurationRemindPoint = CaptureSpHelper.isShow60DurationRemindPoint();
        if(tabView.getBottomTabEntity().duration == 60 && isShow60DurationRemindPoint){
            if(!hasLiveTab || (hasLiveTab && !isShowLiveRemindPoint)){
                tabView.getRemindPoint().setVisibility(View.VISIBLE);
            }
        }

        boolean isShowTakePhotoRemindPoint = CaptureSpHelper.isClickTakePhotoRemindPoint();
        if(tabView.getBottomTabEntity().tabType == CaptureBottomTabEntity.TabType.pic && isShowTakePhotoRemindPoint && !isShow60DurationRemindPoint){
            if(!hasLiveTab || (hasLiveTab && !isShowLiveRemindPoint)){
                tabView.getRemindPoint().setVisibility(View.VISIBLE);
            }
        }

        boolean isShowRemindPoint = CaptureSpHelper.isShowRemindPoint();
        if(tabView.getBottomTabEntity().hasRemindPoint && isShowRemindPoint && !isShow60DurationRemindPoint && !isShowTakePhotoRemindPoint){
            if(!hasLiveTab || (hasLiveTab && !isShowLiveRemindPoint)){
                tabView.getRemindPoint().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * For each category the tab belongs to, the persisted flag is turned off and the dot hidden,
     * so a tab in several categories clears all of them. Because selectTab calls this, selecting a
     * tab dismisses its dots for good.
     */
    private void clearTabRemind(CaptureBottomTab tabView){
        if(null == tabView || null == tabView.getBottomTabEntity()){
            return;
        }
        if(tabView.getBottomTabEntity().duration == 60){
            CaptureSpHelper.setShow60DurationRemindPoint(false);
            tabView.getRemindPoint().setVisibility(View.INVISIBLE);
        }
        if(tabView.getBottomTabEntity().hasRemindPoint){
            CaptureSpHelper.setShowRemindPoint(false);
            tabView.getRemindPoint().setVisibility(View.INVISIBLE);
        }
        if(tabView.getBottomTabEntity().isLive()){
            CaptureSpHelper.setShowLiveRemindPoint(false);
            tabView.getRemindPoint().setVisibility(View.INVISIBLE);
        }
        if(tabView.getBottomTabEntity().tabType == CaptureBottomTabEntity.TabType.pic){
            CaptureSpHelper.setClickTakePhotoRemindPoint(false);
            tabView.getRemindPoint().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the same list that was passed to setData, not a copy.
     */
    public List<CaptureBottomTabEntity> getBottomTabEntities(){
        return this.tabEntities;
    }

    public int getCurrentPosition(){
        return this.currentPosition;
    }

    public CaptureBottomTabEntity getCurrentTab() {
        return currentTab;
    }

    /**
     * Detaches the listeners and drops the reference without cancelling, so the next animated
     * scroll creates a fresh animator.
     */
    public void releaseAnimator() {
        if (scrollAnimator != null)  {
            scrollAnimator.removeAllListeners();
            scrollAnimator.removeAllUpdateListeners();
            scrollAnimator = null;
        }
    }

    // 当前处于直播tab且未登录或需要加载资源时，切回上一个tab
    public void refreshLiveTab() {
        // Needs both a previously selected position and a known live tab.
        if (liveTabPosition == -1 || lastPosition == -1) {
            return;
        }

        // While the live tab is current, a logged-out user or pending live resources send the bar
        // back to the previous tab without notifying the listener.
        if (currentPosition == liveTabPosition) {
            if (!CaptureProvided.instance().isLogin()) {
                selectTab(lastPosition, false, false);
            } else {
                if (CaptureProvided.instance().liveNeedLoadSource()) {
                    selectTab(lastPosition, false, false);
                }
            }
        }
    }


    public void selectTab(int position, boolean notify, boolean animate){
        // Tabs must already be built and match the entities in count, otherwise nothing happens.
        if(tabEntities == null || tabEntities.isEmpty() || tabViews == null || tabViews.isEmpty()){
            return;
        }
        if (tabViews.size() != tabEntities.size()) {
            return;
        }

        // Out-of-range positions are clamped, so swiping past either end reselects the edge tab:
        // with 4 tabs, 5 becomes 3 and -1 becomes 0.
        if(position < 0) {
            position = 0;
        }

        if(position > tabViews.size() - 1) {
            position = tabViews.size() - 1;
        }

        // lastPosition moves only when the position changes or on the very first call, so
        // reselecting the current tab keeps the earlier value that refreshLiveTab returns to.
        if (position != currentPosition || lastPosition == -1) {
            lastPosition = currentPosition;
        }
        currentPosition = position;
        CaptureBottomTab tab = tabViews.get(position);
        if (tab == null) {
            return;
        }
        currentTab = tab.getBottomTabEntity();
        // Reminders are cleared on every selection, including the silent initial one after
        // buildTabs.
        clearTabRemind(tab);

        updateTabSelection(currentPosition);


        // Posted so the scroll reads the tab's position after any pending layout; when animated,
        // the listener is notified only after the scroll ends.
        tab.post(new ScrollToTabRunnable(this, tab, animate, notify));

        if (tab.getBottomTabEntity().isLive()) {
            liveTabPosition = position;
        }
    }

    /**
     * Selects the tab at position and unselects all the others; an out-of-range position leaves
     * every tab unselected.
     */
    private void updateTabSelection(int position){
        if(tabViews == null || tabViews.isEmpty()){
            return;
        }
        if(position < tabViews.size()){
            tabViews.get(position).select();
        }
        for(int i = 0; i < tabViews.size(); i++){
            if(i != position){
                tabViews.get(i).unselect();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Starts intercepting once the finger has moved at least touchSlop horizontally from the
        // down point, so the gesture is taken from the child tabs and handled as a swipe in
        // onTouchEvent instead of a tap.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                isDragging = Math.abs(touchDownX - ev.getX()) >= touchSlop;
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                break;
            default:
                break;
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event keeps the rest of the gesture coming here when no child
                // took it.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Uses the touchDownX saved during interception. A left move of at least the slop
                // selects the next tab and a right move the previous one, both animated and
                // notifying; for example, down at 300 and up at 200 is a left swipe.
                if (Math.abs(touchDownX - event.getX()) >= touchSlop) {
                    if (touchDownX - event.getX() > 0) { // 向左滑，切换下一个
                        selectTab(currentPosition + 1, true, true);
                    }
                    else { // 向右滑，切换上一个
                        selectTab(currentPosition - 1, true, true);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setData(List<CaptureBottomTabEntity> tabEntities){
        // Keeps the caller's list itself and rebuilds all tab views from it.
        this.tabEntities = tabEntities;
        buildTabs();
    }

    public void setHasLiveTab(boolean hasLiveTab) {
        this.hasLiveTab = hasLiveTab;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming visible reselects the current tab silently, which restyles it and re-centres
        // the strip.
        if (visibility == VISIBLE) {
            selectTab(currentPosition, false, false);
        }
    }

}
