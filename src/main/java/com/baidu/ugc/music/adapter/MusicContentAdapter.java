/*
 * Feeds a RecyclerView from the data manager's item list: each item's type picks its holder, and
 * binding wires clicks on menu, pack and divider rows. A menu click either unfolds the category
 * list (the "more" slot) or reports the click, stops playback and opens that category. Folding and
 * unfolding flip the manager's local mode and rebind every row. The adapter keeps the last pager
 * holder it created so stopPlay can halt both the shared player and the pager's song lists. A
 * deferred action is stored with a flag and run once by runPendingAction.
 */
package com.baidu.ugc.music.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.feature.music.actvity.MusicAssortActivity;
import com.baidu.ugc.feature.music.actvity.MusicMenuActivity;
import com.baidu.ugc.feature.music.bean.MusicMenuBean;
import com.baidu.ugc.feature.music.holder.BaseMusicHolder;
import com.baidu.ugc.feature.music.holder.MenuPagerHolder;
import com.baidu.ugc.feature.music.holder.MusicStyle;
import com.baidu.ugc.feature.music.manager.MusicDataManager;
import com.baidu.ugc.feature.music.utils.MusicPlayManager;
import com.baidu.ugc.ui.activity.BaseActivity;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * The content of the music library page: banner, category menus (with the "more" slot and the
 * pack row that folds them again), the divider and the tab pager with the song lists, from
 * MusicDataManager's item list.
 */
public class MusicContentAdapter extends RecyclerView.Adapter<BaseMusicHolder> {

    private final BaseActivity activity;
    private final MusicDataManager dataManager;
    private final String pageSource;
    private String faceId;
    /**
     * -1 means no row plays; stopPlay resets it to -1.
     */
    private int playingPosition = -1;
    /**
     * The holder most recently created for the SELECT row, kept so stopPlay can reach its song
     * lists; null until that row is first created.
     */
    private MenuPagerHolder pagerHolder;

    /** An action waiting for the login to finish; run by runPendingAction. */
    public boolean hasPendingAction;
    /**
     * Kept in step with hasPendingAction by setPendingAction, so the two never disagree.
     */
    private Runnable pendingAction;

    public MusicContentAdapter(BaseActivity activity, MusicDataManager dataManager, String pageSource) {
        this.activity = activity;
        this.dataManager = dataManager;
        this.pageSource = pageSource;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    @Override
    public int getItemCount() {
        return dataManager.getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type doubles as the view type, so every type the manager emits must be
        // mapped in onCreateViewHolder or it falls to the common holder.
        return dataManager.getItems().get(position).getType();
    }

    @NonNull
    @Override
    public BaseMusicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == MusicStyle.BANNER.value()) {
            return BaseMusicHolder.createBannerHolder(activity, parent, pageSource);
        } else if (viewType == MusicStyle.MENU.value()) {
            return BaseMusicHolder.createMenuHolder(activity, parent);
        } else if (viewType == MusicStyle.PACK.value()) {
            return BaseMusicHolder.createMenuPackHolder(activity, parent);
        } else if (viewType == MusicStyle.LINE.value()) {
            return BaseMusicHolder.createDividerHolder(activity, parent, dataManager);
        } else if (viewType == MusicStyle.SELECT.value()) {
            // The face id is handed over only when this holder is created, so setFaceId has to be
            // called before the SELECT row is first laid out for the pager to see it.
            MenuPagerHolder holder = BaseMusicHolder.createMenuPagerHolder(activity, parent);
            holder.setFaceId(faceId);
            pagerHolder = holder;
            return holder;
        } else if (viewType == MusicStyle.MORE.value()) {
            return BaseMusicHolder.createMoreHolder(activity, parent);
        }
        return BaseMusicHolder.createCommonHolder(activity, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMusicHolder holder, final int position) {
        final MusicBaseBean bean = dataManager.getItems().get(position);
        holder.bind(position, bean);
        int type = bean.getType();
        if (type == MusicStyle.MENU.value()) {
            // The listener captures this bind's position and bean; fold and unfold rebind every
            // row through notifyDataSetChanged, so the captured position is refreshed whenever the
            // list changes here.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuClick(position, bean);
                }
            });
        } else if (type == MusicStyle.PACK.value()) {
            // The pack row folds the full category list back to the short one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setExpanded(false);
                }
            });
        } else if (type == MusicStyle.LINE.value()) {
            // On the divider row only the expand view inside it reacts; if the layout has no such
            // view, nothing is wired.
            View expand = holder.itemView.findViewById(ViewIds.view_expand);
            if (expand != null) {
                expand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setExpanded(true);
                    }
                });
            }
        }
    }

    /**
     * The last shown slot of the short list is the "more" entry (see MusicMenuHolder): it unfolds
     * the full list. Any other menu opens its category.
     */
    private void onMenuClick(int position, MusicBaseBean bean) {
        // The index counts from the first menu, skipping the banner rows. Example: banner offset
        // 1, menuShowCount 8, menuTotalCount 12, not in local mode: position 8 gives index 7,
        // which equals 8 - 1, so it is the more slot. When every menu fits, or the list is already
        // unfolded (local mode), no slot counts as "more".
        int index = position - dataManager.getBannerOffset();
        boolean isMoreSlot = MusicDataManager.menuShowCount != MusicDataManager.menuTotalCount
                && index == MusicDataManager.menuShowCount - 1 && !dataManager.isLocalMode();
        if (isMoreSlot) {
            report("music_more", null);
            setExpanded(true);
            return;
        }
        if (!(bean instanceof MusicMenuBean)) {
            return;
        }
        List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
        // The "" + turns a null name into the text "null" rather than throwing.
        params.add(new AbstractMap.SimpleEntry<>("type", "" + ((MusicMenuBean) bean).getName()));
        report("music_class", params);
        // Playback stops before leaving for the category page.
        stopPlay();
        MusicAssortActivity.startFromMenu(activity.getActivity(), bean, MusicMenuActivity.sourceType);
    }

    private void setExpanded(boolean expanded) {
        // Local mode true means the full category list is shown; it is set before the rebind so
        // the new item count is in place.
        dataManager.setLocalMode(expanded);
        if (dataManager.getSelectBean() != null) {
            // The pager row rebinds without entering its first page again.
            dataManager.getSelectBean().mIsClickMenuExpanded = true;
        }
        // A full rebind is needed because the number of menu rows changes.
        notifyDataSetChanged();
    }

    /**
     * Sends nothing when no report callback is registered; the previous location is passed only
     * when start data exists, otherwise null.
     */
    private void report(String key, List<AbstractMap.SimpleEntry<String, String>> params) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(key, "video_music", null, null,
                    pageSource, null, UgcSdk.getInstance().getStartData() != null
                            ? UgcSdk.getInstance().getStartData().mPreLoc : null, params);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseMusicHolder holder) {
        holder.onAttached();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseMusicHolder holder) {
        holder.onDetached();
    }

    /** The adapter position of the row whose track plays, or -1. */
    public int getPlayingPosition() {
        return playingPosition;
    }

    /** Stops the track that plays, in any of the song lists. */
    public void stopPlay() {
        MusicPlayManager.getInstance().stop();
        if (pagerHolder != null) {
            pagerHolder.stopPlay();
        }
        // Cleared after stopping both the shared player and the pager, so getPlayingPosition
        // reports no row afterwards.
        playingPosition = -1;
    }

    public void setPendingAction(Runnable action) {
        pendingAction = action;
        hasPendingAction = action != null;
    }

    public void runPendingAction() {
        Runnable action = pendingAction;
        // Cleared before running, so the action runs at most once and may set a new pending action
        // without it being wiped.
        setPendingAction(null);
        if (action != null) {
            action.run();
        }
    }

    /** Rebinds every row, e.g. after the login changed the collect marks. */
    public void refreshState() {
        notifyDataSetChanged();
    }
}
