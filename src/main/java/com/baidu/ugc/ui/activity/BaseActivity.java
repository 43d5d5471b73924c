/*
 * Base screen for the SDK's activities, tying each one into a shared activity stack, status-bar
 * styling, a loading dialog and page reporting. onCreate pushes the host activity onto
 * ActivityStack and onDestroy takes it off, releasing MultiMediaManager once the stack is empty;
 * releaseResources finishes and clears everything on it. Subclasses steer setupStatusBar through
 * overridable hooks for color, full screen, fitting system windows and light icons, and call it
 * after their content view is set. onResume and onPause send the page fields and getReportExtras
 * to the SDK report callback when one is registered, and finish can redirect once to a distinct
 * host activity.
 */
package com.baidu.ugc.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.resources2.ColorRes;
import com.baidu.ugc.capture.manager.ActivityStack;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaManager;
import com.baidu.ugc.report.PageInfoProvider;
import com.baidu.ugc.plugin.shell.activity.SuperBaseActivity;
import com.baidu.ugc.ui.widget.LoadingDialog;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.StatusBarHelper;

import java.util.AbstractMap;
import java.util.List;

public class BaseActivity extends SuperActivity implements PageInfoProvider {
    protected Context mContext;

    /**
     * Page fields start empty and are sent as they stand in every resume and pause report;
     * subclasses fill them, for example pageFrom in onCreate.
     */
    protected String pageSource = "";
    protected String pageId = "";
    protected String pageTag = "";
    protected String pageFrom = "";
    protected String pageType = "";
    /** The tab this page reports itself under, and the tab, tag and location of the page that opened it. */
    protected String mPageTab = "";
    protected String mPreTab;
    protected String mPreTag;
    protected String mPreLoc;
    /**
     * Armed in onCreate and consumed by the first finish() call.
     */
    private boolean shouldFinishParent = false;

    /**
     * Created by the first showLoading and reused afterwards.
     */
    private LoadingDialog loadingDialog;
    /**
     * Null until setupStatusBar runs one of its API 19+ branches; applyStatusBarColor checks for
     * that.
     */
    private StatusBarHelper statusBarHelper;

    /**
     * Finishes the activities on the shared activity stack, then empties it.
     */
    public static void releaseResources() {
        // finishAll runs before clear so the activities are still listed when they are finished.
        ActivityStack.getInstance().finishAll();
        ActivityStack.getInstance().clear();
    }

    private void applyStatusBarColor() {
        if (this.statusBarHelper != null) {
            this.statusBarHelper.setStatusBarColor(this.getStatusBarColor());
        }

    }

    private View getContentRootView() {
        // The first child of the content frame, which is the layout set by setContentView.
        return ((FrameLayout)((ViewGroup)this.getWindow().getDecorView()).findViewById(android.R.id.content)).getChildAt(0);
    }

    private int getStatusBarColor() {
        try {
            // A hook value of 0, the default, selects ugc_capture_white; a non-zero id the
            // resources cannot find throws NotFoundException, which also falls back to white.
            return this.getStatusBarColorRes() != 0 ? this.getResources().getColor(this.getStatusBarColorRes()) : this.getResources().getColor(ColorRes.ugc_capture_white);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return this.getResources().getColor(ColorRes.ugc_capture_white);
        }
    }

    public static void removeActivity(Activity activity) {
        ActivityStack.getInstance().remove(activity);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatusFlag(boolean enabled) {
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (enabled) {
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        window.setAttributes(attributes);
    }

    public static Activity getActivityFromContext(Context context) {
        // A SuperBaseActivity yields its getActivity() host, a plain Activity is returned as
        // itself, and any other context, including null or an application context, gives null.
        return context instanceof SuperBaseActivity ? ((SuperBaseActivity)context).getActivity() : (context instanceof Activity ? (Activity)context : null);
    }

    /** The real (host) activity behind a screen's context, as getActivityFromContext finds it. */
    public static Activity toRealActivity(Context context) {
        return getActivityFromContext(context);
    }

    /**
     * Extra key/value pairs for the resume and pause reports; the default null sends none.
     */
    protected List<AbstractMap.SimpleEntry<String, String>> getReportExtras() {
        return null;
    }

    /**
     * 0 means no override, so getStatusBarColor uses white.
     */
    protected int getStatusBarColorRes() {
        return 0;
    }

    protected boolean shouldFitSystemWindows() {
        return true;
    }

    protected boolean isFullScreenStatusBar() {
        return false;
    }

    protected boolean shouldApplyStatusBar() {
        return true;
    }

    protected boolean isLightStatusBarEnabled() {
        return true;
    }

    /**
     * Does nothing below API 19 or when shouldApplyStatusBar is false. The full-screen branch lets
     * content run under the bars and only creates the helper, with no tint. The normal branch
     * marks the content root to fit system windows, turns on translucent status, tints the bar
     * with getStatusBarColor and sets the light-icon choice. Call it after setContentView, since
     * the content root is read as the first child of the content frame.
     */
    protected void setupStatusBar() {
        if (this.shouldApplyStatusBar()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (this.isFullScreenStatusBar()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = this.getWindow();
                        View decorView = window.getDecorView();
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        // With translucency cleared, both bars become transparent over the content.
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        // The window paints the bar backgrounds only with this flag, which the two
                        // color calls below need; color 0 is fully transparent.
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(0);
                        window.setNavigationBarColor(0);
                    } else {
                        // API 19 and 20 have no bar color calls, so translucent status is the
                        // nearest full-screen effect there.
                        Window window = this.getWindow();
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                        window.setAttributes(attributes);
                    }

                    this.statusBarHelper = new StatusBarHelper(this.getActivity());
                } else {
                    if (this.shouldFitSystemWindows()) {
                        View contentRoot = this.getContentRootView();
                        // Null while no content view is set; the flag is then skipped.
                        if (contentRoot != null) {
                            contentRoot.setFitsSystemWindows(this.shouldFitSystemWindows());
                        }
                    }

                    // Translucent status is switched on before the helper's tint is enabled and
                    // colored with getStatusBarColor.
                    this.setTranslucentStatusFlag(true);
                    this.statusBarHelper = new StatusBarHelper(this.getActivity());
                    this.statusBarHelper.setStatusBarTintEnabled(true);
                    this.applyStatusBarColor();
                    this.statusBarHelper.setLightStatusBar(this.isLightStatusBarEnabled(), this.getActivity());
                }
            }

        }
    }

    public void dismissLoading() {
        // Skipped when the dialog was never created, the activity is finishing, or it is already
        // hidden; a dismiss that still throws is logged rather than crashing the screen.
        if (this.loadingDialog != null && !this.isFinishing() && this.loadingDialog.isShowing()) {
            try {
                this.loadingDialog.dismiss();
            } catch (Exception e) {
                Logger.logThrowable(e);
            }

        }
    }

    @Override
    public String getPageId() {
        return this.pageId;
    }

    protected boolean shouldUseSoftwareLayer() {
        // True on API 19 and lower; both setContentView overrides then put the given view on a
        // software layer.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
    }

    @Override
    public String getPageType() {
        return this.pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public void finish() {
        // The flag is read and cleared first, so only the first finish() after onCreate can
        // redirect. If getActivityFromContext(this) returns a different activity, that activity is
        // finished; a repeat call reaches super.finish().
        boolean finishParent = this.shouldFinishParent;
        this.shouldFinishParent = false;
        Activity activity = getActivityFromContext(this);
        if (activity != null && activity != this && finishParent) {
            activity.finish();
        } else {
            super.finish();
        }

    }

    public void showLoading() {
        // Built once and not cancelable, so the back key does not close it; code such as
        // dismissLoading must.
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
            this.loadingDialog.setCancelable(false);
        }

        // Checks the host activity's finishing state; a show that still throws on a dead window is
        // logged.
        if (!this.getActivity().isFinishing() && !this.loadingDialog.isShowing()) {
            try {
                this.loadingDialog.show();
            } catch (Exception e) {
                Logger.logThrowable(e);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushes the host from getActivity(), which need not be this object, and arms
        // shouldFinishParent for finish.
        ActivityStack.getInstance().push(this.getActivity());
        this.mContext = this;
        this.shouldFinishParent = true;
        // On API 29 and up the system may not force-darken this window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.getWindow().getDecorView().setForceDarkAllowed(false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this.getActivity());
        // MultiMediaManager is released only once no stacked activity remains.
        if (ActivityStack.getInstance().isEmpty()) {
            MultiMediaManager.getInstance().release();
        }

    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Recorded only when start data exists; otherwise the change is dropped.
        if (UgcSdk.getInstance().getStartData() != null) {
            UgcSdk.getInstance().getStartData().mIsInMultiWindowMode = isInMultiWindowMode;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
	    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
		    // Pause and resume reports carry the same fields; the previous location comes from
		    // start data and is null without it.
		    UgcSdk.getInstance().getUgcSdkReportCallback().doReport(9,
		    		this.getActivity(), this.pageFrom,this.pageType, this.pageSource,this.pageId,
				    UgcSdk.getInstance().getStartData() != null ? UgcSdk.getInstance().getStartData().mPreLoc : null,getReportExtras());
	    }
    }

    @Override
    protected void onResume() {
        super.onResume();
	    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
		    UgcSdk.getInstance().getUgcSdkReportCallback().doReport(8,
		    		this.getActivity(), this.pageFrom,this.pageType, this.pageSource,this.pageId,
				    UgcSdk.getInstance().getStartData() != null ? UgcSdk.getInstance().getStartData().mPreLoc : null,getReportExtras());
	    }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        if (this.shouldUseSoftwareLayer()) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    @Override
    public String getPageFrom() {
        return this.pageFrom;
    }

    @Override
    public String getPageSource() {
        return this.pageSource;
    }

    @Override
    public String getPageTag() {
        return this.pageTag;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (this.shouldUseSoftwareLayer()) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    public String getPageTab() {
        return this.mPageTab;
    }

    public String getPreTab() {
        return this.mPreTab;
    }

    public String getPreTag() {
        return this.mPreTag;
    }

    public String getPreLoc() {
        return this.mPreLoc;
    }

    /** The opener's tab, tag and location as the report calls name them. */
    public String getPrePageTab() {
        return this.mPreTab;
    }

    public String getPrePageTag() {
        return this.mPreTag;
    }

    public String getPrePageLoc() {
        return this.mPreLoc;
    }

    /** The host activity behind this screen (see toRealActivity). */
    public Activity getRealActivity() {
        return toRealActivity(this);
    }
}
