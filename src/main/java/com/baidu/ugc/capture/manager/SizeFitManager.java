/*
 * Chooses a layout fit type from the screen size and hands it to applyFitType, which subclasses
 * override to move their views. fitToScreen compares the usable height, meaning the real height
 * minus any navigation bar, against a 16:9 preview at full width plus the status bar, ds88 and
 * ds128 heights. The chosen type and the navigation bar state are kept in two static
 * PreferenceValue entries. While a stored type exists and the navigation bar state matches, the
 * stored type is reapplied without measuring. refreshOnNavChange reruns the fit only after
 * fitToScreen has set the activity.
 */
package com.baidu.ugc.capture.manager;

import android.app.Activity;
import android.view.View;

import com.baidu.ugc.resources2.Dimens;
import com.baidu.ugc.utils.LogUtils;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.ScreenUtils;
import com.baidu.ugc.utils.preference.PreferenceValue;

public class SizeFitManager {

    /**
     * These codes are compared only by equality, and they are also the values written to the
     * size_fit_type store.
     */
    public static final int FIT_TYPE_NOT_FIT_VIEW_SIZE = 901;

    public static final int FIT_TYPE_AREA_NAV_INVISIBLE = 903;

    public static final int FIT_TYPE_AREA_NAV_VISIBLE = 905;

    public static final int FIT_TYPE_OVERLAY_NAV_INVISIBLE = 907;

    public static final int FIT_TYPE_OVERLAY_NAV_VISIBLE = 909;

    private int fitType = FIT_TYPE_NOT_FIT_VIEW_SIZE;
    /**
     * -1 means no type is stored yet, which forces a measurement.
     */
    private static PreferenceValue<Integer> sizeFitTypeStore = new PreferenceValue<>("size_fit_type", -1);
    /**
     * Holds 1 or 0 for whether a navigation bar was present at the last measurement. Because -1
     * matches neither, the first call always measures.
     */
    private static PreferenceValue<Integer> navBarStore = new PreferenceValue<>("change_nav_bar", -1);

    protected Activity activity;
    View targetView;

    SizeFitListener listener;

    /**
     * Only subclasses write this flag, inside their applyFitType. The base class leaves it false.
     */
    boolean overlayVisible;

    /**
     * Subclasses call this first, so the type is stored and fitType updated before they touch any
     * views.
     */
    protected void applyFitType(int fitType) {
        sizeFitTypeStore.set(fitType);
        this.fitType = fitType;
    }

    public interface SizeFitListener {
        void onOffsetChanged(float offset);

        void onBottomMarginChanged(float bottomMargin);

        void onNotFit();
    }

    public void refreshOnNavChange(View targetView){
        if (this.activity == null) {
            return;
        }
        boolean hasNavigationBar = ScreenUtils.hasNavigationBar(activity);
        // 当前方向，底部是否变化了
        boolean changeNav = (navBarStore.get() != (hasNavigationBar ? 1 : 0));
        if (!changeNav) {
            return;
        }
        // A remeasure runs with the remembered activity and the new target view.
        fitToScreen(activity,targetView);
    }
    public void fitToScreen(Activity activity, View targetView) {
        this.activity = activity;
        this.targetView = targetView;
        int sizeFitTypeStored = sizeFitTypeStore.get();
        boolean hasNavigationBar = ScreenUtils.hasNavigationBar(activity);
        // 当前方向，底部是否变化了
        boolean changeNav = (navBarStore.get() != (hasNavigationBar ? 1 : 0));

        // A stored type is reused only when one exists and the navigation bar state is unchanged.
        if (sizeFitTypeStored == -1 || changeNav) {
            int width = ScreenUtils.getDisplayWidth();

            int screenHeight = ScreenUtils.getRealScreenHeight();

            int statusBarHeight = ScreenUtils.getStatusBarHeight();

            // Fallback: if the real size is not positive, the display height is used instead. The
            // width is read again from the same call.
            if (width <= 0 || screenHeight <= 0) {
                width = ScreenUtils.getDisplayWidth();
                screenHeight = ScreenUtils.getDisplayHeight();
            }
            if (LogUtils.enabled) {
                LogUtils.logDebug("SizeFitManager", "screenSize[" + width + ", " + screenHeight + "]");
                LogUtils.logDebug("SizeFitManager", "isNavigationBarShown[" + ScreenUtils.hasNavigationBar(activity) + "]");
                LogUtils.logDebug("SizeFitManager", "getNavigationBarHeight ->" + ScreenUtils.getNavigationBarHeight());
            }
            int navBar = hasNavigationBar ? 1 : 0;
            // The new navigation bar state is stored before classification, so a later call in the
            // same state skips measuring.
            navBarStore.set(navBar);

            int screenViewHeight = screenHeight;
            if (navBar != 0) {
                screenViewHeight -= ScreenUtils.getNavigationBarHeight();
            }

            if (LogUtils.enabled) {
                LogUtils.logDebug("SizeFitManager", "screenViewSize[" + width + ", " + screenViewHeight + "]");
                LogUtils.logDebug("SizeFitManager", "getStatusBarHeight ->" + statusBarHeight);
                LogUtils.logDebug("SizeFitManager", "ds44 ->" + ResUtils.getDimension(Dimens.ds88));
                LogUtils.logDebug("SizeFitManager", "ds64 ->" + ResUtils.getDimension(Dimens.ds128));

            }

            // A zero or negative size cannot be classified and counts as not fit.
            if (width <= 0 || screenViewHeight <= 0) {
                applyFitType(FIT_TYPE_NOT_FIT_VIEW_SIZE);
            } else {

                float previewWidth = width;
                // height of a 16:9 preview at full screen width
                float screenNewH = previewWidth * (16f / 9);

                // This is usable height per unit of width. Example: 1080 wide gives a 1920
                // preview, and a usable height of 1900 gives a ratio below 16/9.
                float ratio = screenViewHeight / previewWidth;

                if (LogUtils.enabled) {
                    LogUtils.logDebug("SizeFitManager", "screenNewH[" + screenNewH + "]");
                }

                // Screens no taller than the 16:9 preview leave no spare height below it.
                if (ratio <= 16f / 9) {
                    applyFitType(FIT_TYPE_NOT_FIT_VIEW_SIZE);

                    LogUtils.logDebug("SizeFitManager", "notFitViewSize");

                } else if (screenNewH + statusBarHeight <= screenViewHeight && screenViewHeight < screenNewH + ResUtils.getDimension(Dimens.ds88)) {
                    // The spare height below the preview is at least the status bar height but
                    // under ds88. If the spare height is positive but smaller than the status bar,
                    // no branch matches and no type is applied or stored.
                    applyFitType(FIT_TYPE_AREA_NAV_INVISIBLE);

                    if (LogUtils.enabled) {
                        LogUtils.logDebug("SizeFitManager", "screenHeightRange 1[" + (screenNewH + (statusBarHeight)) + ", " + (screenNewH + ResUtils.getDimension(Dimens.ds88)) + "]");
                    }

                } else if (screenNewH + ResUtils.getDimension(Dimens.ds88) <= screenViewHeight && screenViewHeight < screenNewH + ResUtils.getDimension(Dimens.ds128)) {
                    // The spare height is from ds88 up to, but not including, ds128.
                    applyFitType(FIT_TYPE_AREA_NAV_VISIBLE);

                    if (LogUtils.enabled) {
                        LogUtils.logDebug("SizeFitManager", "screenHeightRange 2[" + (screenNewH + ResUtils.getDimension(Dimens.ds88)) + ", " + (screenNewH + ResUtils.getDimension(Dimens.ds128)) + "]");
                    }

                } else if (screenNewH + ResUtils.getDimension(Dimens.ds128) <= screenViewHeight && screenViewHeight < screenNewH + ResUtils.getDimension(Dimens.ds128) + statusBarHeight) {
                    // The spare height is from ds128 up to, but not including, ds128 plus the
                    // status bar.
                    applyFitType(FIT_TYPE_OVERLAY_NAV_INVISIBLE);

                    if (LogUtils.enabled) {
                        LogUtils.logDebug("SizeFitManager", "screenHeightRange 3[" + (screenNewH + ResUtils.getDimension(Dimens.ds128)) + ", " +
                                ((screenNewH + ResUtils.getDimension(Dimens.ds128) + (statusBarHeight))) + "]");
                    }

                } else if (screenViewHeight >= screenNewH + ResUtils.getDimension(Dimens.ds128) + statusBarHeight) {
                    // The spare height is ds128 plus the status bar or more.
                    applyFitType(FIT_TYPE_OVERLAY_NAV_VISIBLE);

                    if (LogUtils.enabled) {
                        LogUtils.logDebug("SizeFitManager", "screenHeightRange 4["
                                + (screenNewH + ResUtils.getDimension(Dimens.ds128) + (statusBarHeight)) + "]");
                    }
                }
            }
        } else { /// 显示样式不变的情况，应用上次的缓存值
            // The cached type is reapplied so that subclasses still lay out their views on every
            // call.
            applyFitType(sizeFitTypeStored);
            if (LogUtils.enabled) {
                LogUtils.logDebug("SizeFitManager", "don't need change ，sizeFitType is" + sizeFitTypeStored);
            }
        }
    }

    public View getTargetView() {
        return targetView;
    }

    public int getFitType() {
        return fitType;
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }

    public void setListener(SizeFitListener listener) {
        this.listener = listener;
    }

}
