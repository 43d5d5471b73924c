/*
 * Base FrameLayout for local-media pages. The constructor inflates the subclass layout from
 * getResourceView, and the subclass then calls initViews, which runs initLoadingView, onPrepare
 * and onInitView in that order. The class also provides empty album-loading and drawer-toggle
 * callbacks for subclasses to override. It holds the report fields used by the page-enter and
 * notice reports, and the album bucket and paging that setBucketId resets before calling
 * onCreateData.
 */
package com.baidu.ugc.localfile.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.colorres.DimenRes;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.localfile.callback.AlbumDataCallback;
import com.baidu.ugc.localfile.callback.ToggleListener;
import com.baidu.ugc.localfile.entity.LocalAlbumGroup;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.widget.BGLoadingView;
import com.baidu.ugc.utils.ResUtils;

import java.util.AbstractMap;
import java.util.List;

public abstract class BaseLocalFileView extends FrameLayout implements ToggleListener, AlbumDataCallback {

    protected Context context;
    private View contentView;
    protected BGLoadingView loadingView;
    public String reportCategory = "";
    public String reportTab = "";
    public String reportSource = "";
    public String reportExtra = "";
    public boolean reportEnabled = true;
    /**
     * The two-argument constructor sets this only after the layout has been inflated.
     */
    protected int loadState = 0;
    protected boolean ready = false;

    /**
     * Current album bucket plus paging start and size; setBucketId puts paging back to 1 and 100.
     */
    protected String bucketId = LocalAlbumGroup.DEFAULT_KEY;
    protected int pageStart = 1;
    protected int pageSize = 100;

    /**
     * Called from the base constructor before the subclass's field initializers run, so it must
     * not depend on subclass fields.
     */
    protected abstract int getResourceView();

    public BaseLocalFileView(Context context, int loadState) {
        this(context, null);
        this.loadState = loadState;
    }

    public boolean isReady() {
        return this.ready;
    }


    public BaseLocalFileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLocalFileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this view as root attaches the layout, and initViews later searches the
        // result for its views.
        contentView = inflate(getContext(), getResourceView(), this);
    }

    public void release() {
        // Once context is null, reportPageEnter returns early.
        context = null;
    }

    protected void initLoadingView(View rootView) {
        loadingView = (BGLoadingView) rootView.findViewById(ViewIds.loading_view);
        loadingView.setCancelVisibility(GONE);
        loadingView.setProgressMargin(ResUtils.getDimensionPixelOffset(DimenRes.ds50),
                0, 0, 0);
        loadingView.setTitleMargin(ResUtils.getDimensionPixelOffset(DimenRes.ds16),
                0, 0, ResUtils.getDimensionPixelOffset(DimenRes.ds50));
    }

    protected void onPrepare() {
    }

    protected void onInitView() {
    }

    protected void onCreateData() {
    }

    /**
     * initLoadingView runs first so that onPrepare and onInitView can use the views it looked up.
     */
    protected void initViews() {
        initLoadingView(contentView);
        onPrepare();
        onInitView();
    }


    public void reportPageEnter() {
        if (context == null) {
            return;
        }
        // Nothing is reported when there is no report callback or when reportEnabled is false.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && reportEnabled) {
            // The tab tag is reset under the hosting activity's simple class name before event 27
            // is reported; the start data is null-checked before its previous location is read.
            UgcSdk.getInstance().getUgcSdkReportCallback().resetTabTag(BaseActivity.getActivityFromContext(context).getClass().getSimpleName(),reportCategory, reportTab,reportSource,reportExtra);
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(27, "",
                    reportCategory,
                    reportTab, reportSource, reportExtra, UgcSdk.getInstance().getStartData()!=null?UgcSdk.getInstance().getStartData().mPreLoc:null);
        }
    }

    /**
     * Sends a notice report under columnKey with the caller's key/value pairs and this page's
     * report fields.
     */
    protected void reportNotice(String columnKey, List<AbstractMap.SimpleEntry<String, String>> list) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("notice", columnKey,
                    reportCategory,
                    reportTab, null, reportSource, reportExtra,
                    UgcSdk.getInstance().getStartData().mPreLoc, list);
        }
    }

    @Override
    public void onResultMessage(String message) {
    }

    @Override
    public void onAlbumListLoaded(List<LocalAlbumGroup> result) {
    }

    @Override
    public void onAlbumInfoLoaded(List<LocalAlbumInfo> result) {
    }

    public void setBucketId(String albumKey) {
        // Changing the bucket restarts paging and lets the subclass reload through onCreateData.
        bucketId = albumKey;
        pageStart = 1;
        pageSize = 100;
        onCreateData();
    }

}
