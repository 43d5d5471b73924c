/*
 * Base for the music menu's list pages: it binds a RecyclerView, a loading overlay and a
 * MusicAdapter from the layout and wires them to the host MusicMenuActivity. initViews must run
 * before initData, because initData and the subclasses use the adapter it creates. While attached,
 * it listens on EventBus for login changes so it can refresh collect states. It also forwards the
 * list's intercept state to the activity and passes both collect and uncollect events to one
 * MusicBaseCallback.
 */
package com.baidu.ugc.feature.music.musicpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.baidu.ugc.ReportBuilder;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.drawables.ResourceIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.feature.music.actvity.MusicMenuActivity;
import com.baidu.ugc.feature.music.base.BasePagerView;
import com.baidu.ugc.feature.music.manager.MusicBaseCallback;
import com.baidu.ugc.music.adapter.MusicAdapter;
import com.baidu.ugc.ui.widget.InnerRecyclerView;
import com.baidu.ugc.ui.widget.MLinearLayout;
import com.baidu.ugc.utils.ResUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MusicBasePagerView extends BasePagerView implements InnerRecyclerView.InterceptListener, MusicAdapter.CollectListener {
    protected InnerRecyclerView recyclerView;

    protected MLinearLayout<Void> loadingView;

    protected MusicAdapter adapter;

    protected GridLayoutManager layoutManager;

    protected MusicBaseCallback collectListener;

    public MusicBasePagerView(@NonNull Context context) {
        this(context, null);
    }

    public MusicBasePagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicBasePagerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCatId(int catId) {
        super.setCatId(catId);
        // tag carries the category id as a string (for example, 7 becomes "7"), and subclasses put
        // it into their reports.
        tag = catId + "";
        if (adapter != null) {
            adapter.setSourceType(catId);
        }
    }

    @Override
    protected int getResourceView() {
        return LayoutIds.pager_view_layout;
    }

    @Override
    protected void initViews(View rootView) {
        page = "video_music";
        // The host activity must be a MusicMenuActivity; these casts and the later ones throw
        // otherwise.
        pageSource =((MusicMenuActivity)activity).getPageSource();
        pageId =((MusicMenuActivity)activity).getPageId();

        recyclerView = rootView.findViewById(ViewIds.rv);
        loadingView = rootView.findViewById(ViewIds.loading_view);

        recyclerView.setNestedScrollingEnabled(true);
        int statusBarHeight = 0;

        // Looks up the platform's status bar height resource. When it is absent the id is 0 and
        // the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {

            statusBarHeight = getResources().getDimensionPixelSize(resourceId);

        }
        float density = activity.getApplicationContext().getResources().getDisplayMetrics().density;
        int titleHeight= ResUtils.getDimensionPixelOffset(ResourceIds.ds204);
        // 54 dp converted to pixels and rounded, e.g. a density of 3.0 gives 162.5, which the int
        // cast turns into 162.
        int tabLayoutHeight = (int) (54 * density + 0.5f);

        //沉浸式 顶部有状态栏 最大滑动距离应该减去这么多
        recyclerView.setMaxY(statusBarHeight +titleHeight + tabLayoutHeight+345);
        recyclerView.setNeedIntercepectListener(this);

        // One column, so the grid behaves as a vertical list.
        layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MusicAdapter((MusicMenuActivity)activity, page);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        //基础的配置
        adapter.setCollectListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keep the two calls paired across
        // repeated attach cycles.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 登录状态变更的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReportBuilder eventBean) {
        // Only event code 2 is handled, and a login_error extra leaves collect states untouched.
        if (2 == eventBean.eventCode) {
            if ("login_error".equals(eventBean.extra)) {
                return;
            }
            if (adapter == null) {
                return;
            }
            adapter.refreshCollectStatus();
        }
    }

    /**
     * The activity's own intercepting is switched off while the list intercepts, and back on when
     * it stops.
     */
    @Override
    public void onInterceptStateChanged(boolean intercept) {
        ((MusicMenuActivity)activity).setInterceptEnabled(!intercept);
    }

    public void setMusicCollectListener(MusicBaseCallback collectListener) {
        this.collectListener = collectListener;
    }

    /**
     * Collecting and cancelling both report through the same onResult, so the callback gets no
     * separate signal for which one happened.
     */
    @Override
    public void onCollected(MusicBaseBean musicItemBean) {
        if (collectListener != null) {
            collectListener.onResult(musicItemBean);
        }
    }

    @Override
    public void onCollectCancelled(MusicBaseBean musicItemBean) {
        if (collectListener != null) {
            collectListener.onResult(musicItemBean);
        }
    }

    /** Stops the track that plays in this page's list. */
    public void stopPlay() {
        if (adapter != null) {
            adapter.resetPlayback();
        }
    }
}
