package com.baidu.ugc.feature.music.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ui.activity.BaseActivity;

public abstract class BasePagerView extends FrameLayout {

    protected Context context;
    protected int catId;

    //上报数据
    public String reportCategory = "";
    public String reportAction = "";
    public String reportLabel = "";
    public String reportValue = "";
    public boolean reportEnabled = true;

    public BasePagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private View contentView;

    /**
     * Runs inflate, initViews, initData and initListener in that order from the super constructor.
     * Overrides therefore run before subclass field initializers, which then overwrite anything
     * the hooks assigned to those fields.
     */
    public BasePagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.activity = BaseActivity.getActivityFromContext(context);
        contentView = inflate(getContext(), getResourceView(), this);
        initViews(contentView);
        initData();
        showDefaultPage();
        initListener();
    }

    protected void initViews(View view) {

    }

    protected void initData() {

    }

    protected void initListener() {

    }

    protected abstract int getResourceView();

    public void onShow() {
        //Do nothing
    }

    public void reportTab(Intent intent) {
        // Reports only when the host app has registered a report callback and this page has not
        // turned off reportEnabled.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && reportEnabled) {
            UgcSdk.getInstance().getUgcSdkReportCallback().resetTabTag(BaseActivity.getActivityFromContext(context).getClass().getSimpleName(), reportCategory, reportAction, reportLabel,
                    reportValue);
            // Passes mPreLoc only when start data exists, and null otherwise.
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(27, "", reportCategory, reportAction, reportLabel,
                    reportValue, UgcSdk.getInstance().getStartData() != null ? UgcSdk.getInstance().getStartData().mPreLoc : null);
        }
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    /** The activity that hosts the page, set before the set-up hooks run. */
    protected Activity activity;

    /** Report fields of the page: page name, tab tag, the opener's page source and the page id. */
    public String page = "";
    public String tag = "";
    public String pageSource = "";
    public String pageId = "";

    private boolean selected;

    /** Shows the page's default content (before anything loaded). */
    protected void showDefaultPage() {
    }

    /** The tab of this page was selected: the page is entered once until it is unselected. */
    public void onSelected(Intent intent) {
        if (!selected) {
            selected = true;
            onPageEnter(intent);
        }
    }

    /** Another tab was selected: the page is left if it was entered. */
    public void onUnselected() {
        if (selected) {
            selected = false;
            onPageLeave();
        }
    }

    public boolean isPageSelected() {
        return selected;
    }

    public void onPageEnter(Intent intent) {
        reportTab(intent);
    }

    public void onPageLeave() {
    }
}
