/*
 * Sorts the screen into a fit type by comparing its usable height with the height a 16:9 picture
 * needs at the same width, plus status bar and ds88/ds128 margins. startSizeFit measures only when
 * no type is cached or the navigation bar state has changed; otherwise it replays the stored type.
 * Every chosen type passes through changeViewMargin, which stores it and which subclasses override
 * to move their views. checkNavigationBar repeats the measurement after a navigation bar change
 * and does nothing before startSizeFit has run.
 */
package com.baidu.ugc.ui.manager;

import android.app.Activity;
import android.view.View;

import com.baidu.ugc.R;
import com.baidu.ugc.utils.LogUtils;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.ScreenUtil;
import com.baidu.ugc.utils.sharedpreferences.SpInteger;

/**
 * 全面屏兼容
 */
public class SizeFitManager {

    private String TAG = "SizeFitManager";

    //使用标识，存储至文件
    private static final String KEY_SIZE_FIT_TYPE = "size_fit_type";
    /**
     * Static and persisted, so one cached type is shared by every instance and survives restarts;
     * -1 means none has been computed.
     */
    private static SpInteger sSizeFitType = new SpInteger(KEY_SIZE_FIT_TYPE, -1);
    private static final String KEY_CHANGE_NAV_BAR = "change_nav_bar";
    /**
     * Stores 1 or 0 for the navigation bar state seen at the last measurement; the -1 default
     * forces the first measurement.
     */
    private static SpInteger sChangeNavBar = new SpInteger(KEY_CHANGE_NAV_BAR, -1);

    //关闭做适配操作， 页面正常显示。
    public static final int TYPE_NOT_CHANGE = 901;

    //不显示底部黑边，高度是状态栏高度。基本覆盖挖孔和刘海屏。
    public static final int TYPE_SHOW_BLACK = 903;

    //使用底部黑边，增高20px 基本覆盖 挖孔的+20屏。
    public static final int TYPE_SHOW_BLACK_20 = 905;

    //使用底部16：9透明斑点，高度为64dp，放周围的按钮。
    public static final int TYPE_SHOW_TRANSPARENT_64 = 907;

    //使用底部黑边，底部增高64dp。
    public static final int TYPE_SHOW_BLACK_64 = 909;


    //非全面屏额外处理接口
    public interface OnSizeFitListener {

        /**
         * Heights come from getDimension in pixels; 0 means no bar is drawn.
         */
        void showBlackBar(float height);         //显示黑色的边条, 或不显示

        void showTransparentBar(float height);   //显示透明的隔条

        void notFitViewSize();               //非全面屏
    }

    /**
     * 切换全面屏
     */
    OnSizeFitListener mOnSizeFitListener;

    /**
     * May stay null; every callback in the subclasses is null-checked.
     */
    public void setOnSizeFitListener(OnSizeFitListener onSizeFitListener) {
        mOnSizeFitListener = onSizeFitListener;
    }

    /**
     * 底部黑色View
     */
    View mBottomBlackView;
    /**
     * Only subclasses set this; in the base class it stays false.
     */
    boolean mIsSelfApplyTint;
    private int mChangeViewType = TYPE_NOT_CHANGE;

    protected Activity mActivity;

    /**
     * 开启动态设置。
     */
    public void startSizeFit(Activity activity) {
        // Kept so that checkNavigationBar and the subclasses can query the navigation bar later.
        mActivity = activity;
        // May be null if the layout has no bottom_black_line; the subclasses then only record the
        // type.
        mBottomBlackView = activity.findViewById(R.id.bottom_black_line);
        int sizeFitType = sSizeFitType.getValue();
        int navigationBarShown = ScreenUtil.isNavigationBarShown(activity) == true ? 1 : 0;
        // Re-measures when nothing is cached or the navigation bar has appeared or gone since the
        // last measurement.
        if (sizeFitType == -1 || sChangeNavBar.getValue() != navigationBarShown) {
            int screenWidth = ScreenUtil.getScreenWidth();
            //真实屏幕高度，单位是像素
            int screenHeight = ScreenUtil.getRealScreenHeight();
            //statusBarHeight获取状态栏高度
            int statusBarHeight = ScreenUtil.getStatusBarHeight();
            // If the real screen height is not positive, the plain screen height is used instead.
            if (screenWidth <= 0 || screenHeight <= 0) {
                screenWidth = ScreenUtil.getScreenWidth();
                screenHeight = ScreenUtil.getScreenHeight();
            }
            if (LogUtils.debug) {
                LogUtils.d(TAG, "screenSize[" + screenWidth + ", " + screenHeight + "]");
                LogUtils.d(TAG, "isNavigationBarShown[" + ScreenUtil.isNavigationBarShown(activity) + "]");
                LogUtils.d(TAG, "getNavigationBarHeight ->" + ScreenUtil.getNavigationBarHeight());
            }

            //若导航栏存在，需要减去导航栏所占像素
            sChangeNavBar.setValue(navigationBarShown);
            if (navigationBarShown != 0) {
                screenHeight -= ScreenUtil.getNavigationBarHeight();
            }

            if (LogUtils.debug) {
                LogUtils.d(TAG, "screenViewSize[" + screenWidth + ", " + screenHeight + "]");
                LogUtils.d(TAG, "getStatusBarHeight ->" + statusBarHeight);
                LogUtils.d(TAG, "ds44 ->" + ResourceReader.getDimension(R.dimen.ds88));
                LogUtils.d(TAG, "ds64 ->" + ResourceReader.getDimension(R.dimen.ds128));
            }

            if (screenWidth > 0 && screenHeight > 0) {
                // The bands, with H = width*16/9: [H+status, H+ds88) gives SHOW_BLACK, [H+ds88,
                // H+ds128) gives BLACK_20, [H+ds128, H+ds128+status) gives TRANSPARENT_64, and
                // from H+ds128+status up gives BLACK_64. For example, width 1080 gives H = 1920. A
                // height above H but below H+status matches no band, so no type is stored and
                // changeViewMargin is not called.
                float screenNewH = screenWidth * (16f / 9f);
                float heightScale = screenHeight / (float) screenWidth;  //高宽比例系数
                if (LogUtils.debug) {
                    LogUtils.d(TAG, "screenNewH[" + screenNewH + "]");
                }

                // 16:9 or shorter screens need no change; a 1080x1920 screen has a ratio of about
                // 1.778 and lands here.
                if (heightScale <= 16f / 9f) { //高宽比不超过16:9，无需适配。
                    changeViewMargin(TYPE_NOT_CHANGE);

                    LogUtils.d(TAG, "notFitViewSize");

                } else if (screenNewH + statusBarHeight <= screenHeight && screenHeight < screenNewH + ResourceReader.getDimension(R.dimen.ds88)) {

                    //1、底部黑色斑点，不要显示，状态栏。 屏幕高度范围 [ screenNewH + statusBarHeight，screenNewH+88)
                    changeViewMargin(TYPE_SHOW_BLACK);
                    if (LogUtils.debug) {
                        LogUtils.d(TAG, "screenHeightRange 1[" + (screenNewH + statusBarHeight) + ", " + (screenNewH + ResourceReader.getDimension(R.dimen.ds88)) + "]");
                    }

                } else if (screenNewH + ResourceReader.getDimension(R.dimen.ds88) <= screenHeight && screenHeight < screenNewH + ResourceReader.getDimension(R.dimen.ds128)) {

                    //2、包括状态栏的高度+20，底部不出现黑色的区域。
                    changeViewMargin(TYPE_SHOW_BLACK_20);
                    if (LogUtils.debug) {
                        LogUtils.d(TAG, "screenHeightRange 2[" + (screenNewH + ResourceReader.getDimension(R.dimen.ds88)) + ", " + (screenNewH + ResourceReader.getDimension(R.dimen.ds128)) + "]");
                    }

                } else if (screenNewH + ResourceReader.getDimension(R.dimen.ds128) <= screenHeight && screenHeight < screenNewH + ResourceReader.getDimension(R.dimen.ds128) + statusBarHeight) {

                    //3、底部透明斑点，64高度，放周围的按钮。
                    changeViewMargin(TYPE_SHOW_TRANSPARENT_64);
                    if (LogUtils.debug) {
                        LogUtils.d(TAG, "screenHeightRange 3[" + (screenNewH + ResourceReader.getDimension(R.dimen.ds128)) + ", " + (screenNewH + ResourceReader.getDimension(R.dimen.ds128) + statusBarHeight) + "]");
                    }

                } else if (screenHeight >= screenNewH + ResourceReader.getDimension(R.dimen.ds128) + statusBarHeight) {

                    //4、不要状态栏的高度，底部需要增高64。
                    changeViewMargin(TYPE_SHOW_BLACK_64);
                    if (LogUtils.debug) {
                        LogUtils.d(TAG, "screenHeightRange 4[" + (screenNewH + ResourceReader.getDimension(R.dimen.ds128) + statusBarHeight) + "]");
                    }

                }
            } else {
                // Non-positive sizes after the fallback are treated as normal screens.
                changeViewMargin(TYPE_NOT_CHANGE);
            }
        } else {
            // The cached type is applied directly, without any measurement.
            changeViewMargin(sizeFitType);

            if (LogUtils.debug) {
                LogUtils.d(TAG, "don't need change ，sizeFitType is" + sizeFitType);
            }
        }
    }

    /**
     * 改变底部Margin
     */
    protected void changeViewMargin(int changeViewType) {
        // Persisting lets the next startSizeFit replay the type without measuring; mChangeViewType
        // is what getChangeViewType returns.
        sSizeFitType.setValue(changeViewType);
        mChangeViewType = changeViewType;
    }


    /**
     * 是否使用自绘沉浸模式， 高度超过标准高度的需要自绘沉浸模式
     */
    public boolean isIsSelfApplyTint() {
        return mIsSelfApplyTint;
    }

    /**
     * 获取修改View的 type, 未处理是  SizeFitManager.TYPE_NOT_CHANGE
     */
    public int getChangeViewType() {
        return mChangeViewType;
    }

    public void checkNavigationBar() {
        if (mActivity == null) {
            return;
        }
        // Compared with the state saved at the last measurement, so a change triggers a full
        // re-measure through startSizeFit.
        int navigationBarShown = ScreenUtil.isNavigationBarShown(mActivity) == true ? 1 : 0;
        if (sChangeNavBar.getValue() != navigationBarShown) {
            startSizeFit(mActivity);
        }
    }
}
