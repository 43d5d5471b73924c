/*
 * Base for the karaoke song-picker pages. It binds a shared list layout, picks one adapter by the
 * concrete subclass, and exposes setters that forward data and click listeners to whichever
 * adapter was created. bindViews must run before onPreInit and onPostInit, since both use views it
 * looks up. The retry button and refresh() route back into the subclass, and updateErrorVisibility
 * shows the error layer when the chosen adapter's list is empty. Intercept changes from the inner
 * list are passed, inverted, to the hosting activity.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.ugc.adapter.ChorusAdapter;
import com.baidu.ugc.adapter.KSongMusicAdapter;
import com.baidu.ugc.adapter.SingerAdapter;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.SingerInfoBean;
import com.baidu.ugc.resources3.ColorRes;
import com.baidu.ugc.resources4.DimenIds;
import com.baidu.ugc.resources4.UgcLayoutIds;
import com.baidu.ugc.resources4.UgcResourceIds;
import com.baidu.ugc.ui.activity.UgcVideoKSongSelectActivity;
import com.baidu.ugc.ui.widget.InnerRecyclerView;
import com.baidu.ugc.ui.widget.MLinearLayout;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.ScreenUtils;

import java.util.List;

public abstract class KSongBasePagerView extends BasePagerView implements
        View.OnClickListener,
        InnerRecyclerView.InterceptListener {

    public InnerRecyclerView recyclerView;
    protected MLinearLayout<Void> loadingView;

    private TextView retryButton;
    private LinearLayout errorLayout;

    public LinearLayoutManager layoutManager;
    /**
     * Only the adapter matching the subclass is created in initAdapter; the other two stay null,
     * which is why every forwarding setter null-checks.
     */
    public KSongMusicAdapter recommendAdapter;
    public SingerAdapter singerAdapter;
    public ChorusAdapter chorusAdapter;

    public KSongBasePagerView(Context context) {
        super(context);
    }

    public KSongBasePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KSongBasePagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs recyclerView already bound. The instanceof chain decides the adapter: singer pages get
     * SingerAdapter and chorus pages get ChorusAdapter, while the recommend and singer-detail
     * pages share KSongMusicAdapter in recommendAdapter. Any other subclass gets a layout manager
     * but no adapter.
     */
    private void initAdapter() {
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        if (this instanceof KSongSingerPagerView) {
            singerAdapter = new SingerAdapter(context);
            recyclerView.setAdapter(singerAdapter);
        } else if (this instanceof KSongChorusPagerView) {
            chorusAdapter = new ChorusAdapter(context);
            recyclerView.setAdapter(chorusAdapter);
        } else if (this instanceof KSongRecommendPagerView) {
            recommendAdapter = new KSongMusicAdapter(context);
            recyclerView.setAdapter(recommendAdapter);
        }else if (this instanceof KSongSingerDetailPagerView) {
            recommendAdapter = new KSongMusicAdapter(context);
            recyclerView.setAdapter(recommendAdapter);
        }
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        initAdapter();
    }

    @Override
    protected int getResourceView() {
        return UgcLayoutIds.ugc_capture_k_song_view;
    }

    @Override
    protected void bindViews(View decorView) {
        super.bindViews(decorView);
        recyclerView = findViewById(UgcResourceIds.list_view);
        loadingView = findViewById(UgcResourceIds.loading_view);
        loadingView.setBackgroundResource(ColorRes.main_black_bg);
        errorLayout = findViewById(UgcResourceIds.layer_error_recommend);
        retryButton = findViewById(UgcResourceIds.recommend_error_btn_retry);
        int statusH = ScreenUtils.getStatusBarHeight();
        // Converts 54dp to pixels with rounding: at density 3.0 that is 54 * 3 + 0.5 = 162.5,
        // truncated to 162.
        int toolH = (int) (getResources().getDisplayMetrics().density * 54.0F + 0.5F);
        // The upper Y bound for the inner list is status bar + toolbar + the ds204 dimension + 300
        // px; with a 72 px status bar and the 162 above, that is 534 plus ds204.
        recyclerView.setMaxY(statusH + toolH + ResUtils.getDimensionPixelOffset(DimenIds.ds204) + 300);
        // The public setNeedIntercepectListener below can replace this page as the list's
        // listener.
        recyclerView.setNeedIntercepectListener(this);
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        retryButton.setOnClickListener(this);
    }

    @Override
    public void onInterceptStateChanged(boolean needIntercepect) {
        // The cast assumes the view's context is the song-select activity; any other host throws
        // ClassCastException. The activity receives the opposite of the list's flag.
        UgcVideoKSongSelectActivity activity = ((UgcVideoKSongSelectActivity) context);
        activity.setRecyclerNeedIntercept(!needIntercepect);
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onClick(View v) {
        // Retry taps arrive here, so they reload in whatever way the subclass implements refresh.
        refresh();
    }

    @Override
    public void reportTabView(Intent intent) {

    }

    public abstract void refresh();

    /**
     * Shows the error layer only when the matching adapter exists and its list is empty; a missing
     * adapter or a non-empty list hides it. Does nothing before bindViews has found the layout.
     */
    public void updateErrorVisibility() {
        if ( errorLayout == null ) {
            return;
        }

        if ( this instanceof KSongSingerPagerView) {
            if ( singerAdapter != null && ListUtils.isEmptyList(singerAdapter.getSingers()) ) {
                errorLayout.setVisibility(View.VISIBLE);
            } else  {
                errorLayout.setVisibility(View.GONE);
            }
        } else if ( this instanceof  KSongChorusPagerView ) {
            if ( chorusAdapter != null && ListUtils.isEmptyList(chorusAdapter.getChorusList()) ) {
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.GONE);
            }
        } else if ( this instanceof KSongRecommendPagerView || this instanceof KSongSingerDetailPagerView ) {
            if ( recommendAdapter != null && ListUtils.isEmptyList(recommendAdapter.getMusics()) ) {
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.GONE);
            }
        }
    }

    public enum KSongType {
        RECOMMEND,
        SINGER,
        CHORUS,
    }

    /**
     * Forwards to the singer adapter; on pages without one, or before initAdapter, the data is
     * dropped, not queued.
     */
    public void setData(List<SingerInfoBean> data) {
        if (singerAdapter != null) {
            singerAdapter.setSingers(data);
        }
    }

    public void addMusicData(MusicData data) {
        if (recommendAdapter != null) {
            recommendAdapter.setCurrentMusic(data);
        }
    }

    /**
     * The three overloads differ by listener type; each reaches only its own adapter, so calling
     * one on the wrong page, or before initAdapter, has no effect.
     */
    public void setOnItemClickListener(SingerAdapter.OnSingerClickListener listener) {
        if (singerAdapter != null) {
            singerAdapter.setOnSingerClickListener(listener);
        }
    }

    public void setNeedIntercepectListener(InnerRecyclerView.InterceptListener listener) {
        if (recyclerView != null) {
            recyclerView.setNeedIntercepectListener(listener);
        }
    }

    public void setOnItemClickListener(KSongMusicAdapter.OnMusicClickListener listener) {
        if (recommendAdapter != null) {
            recommendAdapter.setOnMusicClickListener(listener);
        }
    }

    public void setOnItemClickListener(ChorusAdapter.ChorusItemClickListener listener) {
        if (chorusAdapter != null) {
            chorusAdapter.setItemClickListener(listener);
        }
    }
}
