/*
 * Serves as the base for pager pages. The constructor inflates the layout id from getResourceView
 * into itself, then calls bindViews, onPreInit and onPostInit in that order. These hooks run
 * inside the superclass constructor, before a subclass's own field initializers, so overrides must
 * not rely on subclass fields. The public report fields feed reportTabView.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ui.activity.BaseActivity;

public abstract class BasePagerView extends FrameLayout {
    protected Context context;
    private View rootView;
    public String reportPage = "";
    public String reportModule = "";
    public String reportTab = "";
    public String reportExtra = "";
    public boolean reportEnabled = true;

    public BasePagerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BasePagerView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public BasePagerView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;

        rootView = FrameLayout.inflate(getContext(), getResourceView(), this);
        bindViews(rootView);
        onPreInit();
        onPostInit();
    }

    protected abstract int getResourceView();

    public void setCatId(int categoryID) {
    }

    protected void onPreInit() {

    }

    protected void onPostInit() {

    }

    protected void bindViews(View root){

    };

    public void onVisible() {

    }

    /**
     * Runs only with a registered report callback and reportEnabled true. It resets the tab tag
     * under the hosting activity's simple class name, then reports event 27 with the four report
     * fields and the start data's mPreLoc, or null when there is no start data.
     */
    public void reportTabView(Intent intent) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && reportEnabled) {
            UgcSdk.getInstance().getUgcSdkReportCallback().resetTabTag(BaseActivity.getActivityFromContext(context).getClass().getSimpleName(), reportPage, reportModule, reportTab, reportExtra);
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(27, "", reportPage, reportModule, reportTab, reportExtra,
                    UgcSdk.getInstance().getStartData() != null ? UgcSdk.getInstance().getStartData().mPreLoc : null);
        }
    }
}
