/*
 * Provides a menu of up to two pages: a chorus page at position 0 and a pager page of music lists.
 * The chorus page appears only when both the config switch read from the SDK start data in the
 * constructor and the runtime flag set by setChorusAvailable are true. onCreateViewHolder keeps
 * the last holder of each kind. initPageTab, pageSelected, notifyTabBar, setSelectedMusicData,
 * getViewList and getCurrentItem forward to the pager holder and do nothing useful before it
 * exists.
 */
package com.baidu.ugc.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.ChorusInfoBean;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.adapter.holder.KSongBaseHolder;
import com.baidu.ugc.ui.adapter.holder.KSongChorusHolder;
import com.baidu.ugc.ui.adapter.holder.KSongPagerHolder;

import java.util.List;

/**
 * k歌菜单
 */
public class KSongMenuAdapter extends RecyclerView.Adapter<KSongBaseHolder> {

    public static int CHORUS_TYPE = 0;
    public static int PAGER_TYPE = 1;

    private OnItemClickListener mItemClickListener;

    private BaseActivity mActivity;

    private boolean isChorusEnabled = true;//配置开关，可以关闭合唱功能
    private boolean mChorusAvailable = true;//运行时合唱功能是否开启

    /**
     * These hold the most recently created holder of each kind; the forwarding methods below
     * depend on them.
     */
    private KSongChorusHolder mChorusHolder;
    private KSongPagerHolder mPageHolder;


    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {

        void onChorusPagerViewItemClick(ChorusInfoBean chorusInfoBean, String fromType, boolean isRecommend, String showTag); //合唱页面点击

        //音乐列表页面点击
        void onRecommendPagerViewItemClick(MusicData position, String fromType, boolean suggest, boolean isHot);

    }

    public KSongMenuAdapter(BaseActivity context) {
        mActivity = context;
        // The default true is kept unless the SDK instance, its start data and the K-song config
        // are all present.
        if (UgcSdk.getInstance() != null && UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().mKSongConfigEntity != null) {
            isChorusEnabled = UgcSdk.getInstance().getStartData().mKSongConfigEntity.chorusExposureSwitch;
        }
    }

    @NonNull
    @Override
    public KSongBaseHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == CHORUS_TYPE) {
            mChorusHolder = KSongBaseHolder.createChorusHolder(mActivity, viewGroup, mItemClickListener);
            return mChorusHolder;
        } else {
            mPageHolder = KSongBaseHolder.createPagerHolder(mActivity, viewGroup, mItemClickListener);
            return mPageHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull KSongBaseHolder kSongBaseHolder, int i) {
        // Each holder binds itself from the position alone; no data object is passed.
        kSongBaseHolder.bind(i, null);
    }

    @Override
    public int getItemCount() {
        // For example, with the config on but chorus unavailable the count is 1, and the pager
        // moves to position 0.
        if (isChorusEnabled && mChorusAvailable) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isChorusEnabled && mChorusAvailable && position == 0) {
            return CHORUS_TYPE;
        } else {
            return PAGER_TYPE;
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull KSongBaseHolder holder) {
        // A display report is sent each time the chorus page is attached to the window. It passes
        // the activity's page tag, previous tab and previous tag.
        if (holder instanceof KSongChorusHolder) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "chorus_btn", "video_karaoke_chorus", mActivity.getPageTag(), null, mActivity.getPreTab(), mActivity.getPreTag(), UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        }
    }

    /**
     * Selects the tab index that getSelectTab returns for the given source.
     */
    public void initPageTab(String from) {
        if (mPageHolder != null) {
            mPageHolder.mViewPager.setCurrentItem(mPageHolder.getSelectTab(from));
            if (mPageHolder.getSelectTab(from) == 0) {
                //setCurrentItem如果没有切换不会onPageSelected 所以主动调用一次
                mPageHolder.pageSelected(0);
            }
        }
    }


    public void pageSelected(int position) {
        if (mPageHolder != null) {
            mPageHolder.pageSelected(position);
        }
    }


    public void notifyTabBar() {
        if (mPageHolder != null) {
            mPageHolder.notifyTabBar();
        }
    }

    /**
     * Changing the flag moves the item count between 1 and 2 and rebinds both pages.
     */
    public void setChorusAvailable(boolean chorusAvailable) {
        mChorusAvailable = chorusAvailable;
        notifyDataSetChanged();
    }

    public void setSelectedMusicData(MusicData musicData) {
        if (mPageHolder != null) {
            mPageHolder.setSelecedMusic(musicData);
        }
    }

    /**
     * Returns null before the pager holder is created.
     */
    public List getViewList() {
        if (mPageHolder != null) {
            return mPageHolder.mViewList;
        }
        return null;
    }

    /**
     * Returns -1 before the pager holder is created.
     */
    public int getCurrentItem() {
        if (mPageHolder != null) {
            return mPageHolder.mViewPager.getCurrentItem();
        }
        return -1;
    }

}
