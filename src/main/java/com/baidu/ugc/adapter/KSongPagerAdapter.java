/*
 * Drives a RecyclerView of at most two pages: an optional chorus entry page and the karaoke tab
 * pager. Whether the chorus page appears depends on the start config's chorusSwitch and on
 * setChorusShown; when it appears it takes position 0 and the tab pager moves to position 1.
 * onCreateViewHolder keeps the last created tab controller in chorusHolder, and the paging, tab
 * and music-update calls forward to it, doing nothing before it exists. The action listener is
 * handed over at creation, so setActionListener has to be called first.
 */
package com.baidu.ugc.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.ChorusInfoBean;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.ksong.tab.KSongBaseController;
import com.baidu.ugc.ksong.tab.ChorusViewHolder;
import com.baidu.ugc.ksong.tab.KSongTabController;
import com.baidu.ugc.ui.activity.BaseActivity;

import java.util.List;

public class KSongPagerAdapter extends RecyclerView.Adapter<KSongBaseController> {
    public static int normalViewType = 1;
    /**
     * Left at its default of 0, so the chorus page uses type 0 and the tab pager uses type 1.
     */
    public static int chorusViewType;
    private boolean chorusEnabled = true;
    private boolean chorusShown = true;
    private KSongActionListener actionListener;
    private BaseActivity activity;
    
    private KSongTabController chorusHolder;
    private ChorusViewHolder moreHolder;
    
    public KSongPagerAdapter(BaseActivity activity) {
        this.activity = activity;
        // Without a full start config, the chorus page stays enabled.
        if (UgcSdk.getInstance() != null && UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().mKSongConfigEntity != null) {
            chorusEnabled = UgcSdk.getInstance().getStartData().mKSongConfigEntity.chorusSwitch;
        }
    }

    /**
     * Returns -1 before the tab pager page has been created.
     */
    public int getCurrentPageIndex() {
        return chorusHolder != null ? ((ViewPager) chorusHolder.viewPager).getCurrentItem() : -1;
    }

    public List getMusicList() {
        return chorusHolder != null ? chorusHolder.pagerViews : null;
    }

    /**
     * Maps a type name to a tab index through the controller and moves the pager there; index 0 is
     * also selected directly on the controller.
     */
    public void selectPage(String selectType) {
        if (chorusHolder != null) {
            ((ViewPager)chorusHolder.viewPager).setCurrentItem(chorusHolder.getTabIndex(selectType));
            if (chorusHolder.getTabIndex(selectType) == 0) {
                chorusHolder.selectTab(0);
            }
        }
    }

    public void refresh() {
        if (chorusHolder != null) {
            chorusHolder.refreshTabBar();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull KSongBaseController holder, int position) {
        // No data is passed; each controller fills itself from its position.
        holder.bind(position, null);
    }

    @NonNull
    @Override
    public KSongBaseController onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == chorusViewType) {
            moreHolder = KSongBaseController.createChorusHolder(activity, parent, actionListener);
            return moreHolder;
        } else {
            chorusHolder = KSongBaseController.createKSongPagerHolder(activity, parent, actionListener);
            return chorusHolder;
        }
    }
    
    @Override
    public void onViewAttachedToWindow(@NonNull KSongBaseController holder) {
        // A display report for the chorus button is sent each time the chorus page is attached, as
        // long as a report callback and start data exist.
        if (holder instanceof ChorusViewHolder) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && UgcSdk.getInstance().getStartData() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "chorus_btn", 
                        "video_karaoke_chorus", activity.getPageType(), null, activity.getPageSource(), activity.getPageId(), 
                        UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        }
    }
    
    @Override
    public int getItemCount() {
        // For example, chorusEnabled true with chorusShown false gives 1 item, and getItemViewType
        // then treats that item as the tab pager.
        return chorusEnabled && chorusShown ? 2: 1;
    }

    @Override
    public int getItemViewType(int position) {
        return chorusEnabled && chorusShown && position == 0 ? chorusViewType : normalViewType;
    }

    public void setTabPosition(int position) {
        if (chorusHolder != null) {
            chorusHolder.selectTab(position);
        }
    }

    /**
     * Changing visibility moves the tab pager between positions 0 and 1, so the whole list is
     * redrawn rather than a single item.
     */
    public void setChorusShown(boolean shown){
        chorusShown = shown;
        notifyDataSetChanged();
    }

    public void setActionListener(KSongActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void notifyMusicUpdate(MusicData musicData) {
        if(chorusHolder != null) {
            chorusHolder.notifyMusicChanged(musicData);
        }
        
    }
    
    public interface KSongActionListener {
        void onMusicAction(MusicData musicData, String action, boolean isDetail, boolean withHuoShan);
        void onChorusAction(ChorusInfoBean chorusInfo, String action, boolean isDetail, String fromPageType);
    }
    
}
