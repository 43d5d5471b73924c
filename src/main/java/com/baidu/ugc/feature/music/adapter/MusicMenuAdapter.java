/*
 * Drives the music menu RecyclerView from the row list held by MusicDataManager. Each row bean's
 * type picks a holder from the MusicBaseHolder factories. Listeners set at bind time make category
 * rows open MusicAssortActivity and make the toggle rows switch the manager between its collapsed
 * and expanded menu. A toggle flips the manager's flag, shifts mCurrentMusicPosition by the change
 * in menu height and redraws every row. The adapter also relays the hot and my-music tab callbacks
 * to an outer listener; before relaying, and on pause, it stops playback and cancels an unfinished
 * download of the MusicData row at mCurrentMusicPosition.
 */
package com.baidu.ugc.feature.music.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.feature.guide.FirstlyShootGuideConfig;
import com.baidu.ugc.feature.music.MusicAssortActivity;
import com.baidu.ugc.feature.music.MusicMenuActivity;
import com.baidu.ugc.feature.music.bean.MusicMenuBean;
import com.baidu.ugc.feature.music.holder.MenuSelectHolder;
import com.baidu.ugc.feature.music.holder.MusicBaseHolder;
import com.baidu.ugc.feature.music.holder.MusicMoreHolder;
import com.baidu.ugc.feature.music.holder.MusicStyle;
import com.baidu.ugc.feature.music.manager.MusicDataManager;
import com.baidu.ugc.feature.music.manager.MusicDownloadManager;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.feature.music.utils.MusicPlayManager;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public class MusicMenuAdapter extends RecyclerView.Adapter<MusicBaseHolder> implements MenuSelectHolder.OnSelectClickListener {
    /**
     * Row index of the music item that is stopped and reset on pause or on a tab switch. It starts
     * at 0, and the toggle handlers shift it only when it is above 0.
     */
    private int mCurrentMusicPosition;
    private BaseActivity mActivity;
    private MusicDataManager mMusicDataManager;
    private MenuSelectHolder.OnSelectClickListener mOnSelectClickListener;
    /**
     * Passed on only to banner holders when they are created.
     */
    private String mPreTab;
    /**
     * Public flag that onMyMusicClick clears when the user is not logged in.
     */
    public boolean mIsClickCollect = false;
    /**
     * Set to true by onMyMusicClick and to false by onHotMusicClick.
     */
    public boolean mIsShowMyMusicTab = false;

    public MusicMenuAdapter(BaseActivity activity, MusicDataManager musicDataManager, String mPreTab) {
        this.mActivity = activity;
        this.mMusicDataManager = musicDataManager;
        this.mPreTab = mPreTab;
    }

    public int getCurrentPosition() {
        return mCurrentMusicPosition;
    }

    public void setOnSelectClickListener(MenuSelectHolder.OnSelectClickListener onSelectClickListener) {
        this.mOnSelectClickListener = onSelectClickListener;
    }

    @Override
    public MusicBaseHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every value that getItemViewType returns must match one of these styles; any other type
        // makes this method return null.
        if (viewType == MusicStyle.MENU.value()) {
            return MusicBaseHolder.createMenuHolder(mActivity, viewGroup);
        } else if (viewType == MusicStyle.COMMON.value()) {
            return MusicBaseHolder.createCommonHolder(mActivity, viewGroup);
        } else if (viewType == MusicStyle.MORE.value()) {
            return MusicBaseHolder.createMoreHolder(mActivity, viewGroup);
        } else if (viewType == MusicStyle.PACK.value()) {
            return MusicBaseHolder.createMenuPackolder(mActivity, viewGroup);
        } else if (viewType == MusicStyle.LINE.value()) {
            return MusicBaseHolder.createMenuDividedLine(mActivity, viewGroup, mMusicDataManager);
        } else if (viewType == MusicStyle.SELECT.value()) {
            return MusicBaseHolder.createViewPage(mActivity, viewGroup);
        } else if (viewType == MusicStyle.BANNER.value()) {
            return MusicBaseHolder.createBannerHolder(mActivity, viewGroup, mPreTab);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull MusicBaseHolder musicBaseHolder, int position) {
        // The holder is bound first and click wiring follows. Here position also counts any banner
        // rows ahead of the menu.
        MusicBaseBean bean = (MusicBaseBean) mMusicDataManager.getMusicTypeList().get(position);
        musicBaseHolder.bind(position, bean);
        // Subtracting the manager's banner offset makes index count from the first menu row; with
        // an offset of 1, position 3 becomes menu index 2.
        int index = position - mMusicDataManager.addBannerPosition();
        // In the expanded layout, indices below MUSIC_MENU_MORE_LENGTH are categories, and the row
        // right after them collapses the menu.
        if (mMusicDataManager.getExpandedStatus()) {
            if (index < MusicDataManager.MUSIC_MENU_MORE_LENGTH) {
                musicBaseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only category rows carry a name to report and a page to open, so any
                        // other bean is ignored.
                        if (null == bean || !(bean instanceof MusicMenuBean)) {
                            return;
                        }
                        //菜单分类点击统计打点
                        if (null != UgcSdk.getInstance().getUgcSdkReportCallback()) {
                            List<AbstractMap.SimpleEntry<String, String>> param = new ArrayList<>();
                            param.add(new AbstractMap.SimpleEntry<>("type", "" + ((MusicMenuBean) bean).getName()));
                            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_class",
                                    "video_music", null, null, mActivity.getPreTab(), null, UgcSdk.getInstance().getStartData().mPreLoc, param);
                        }

                        // Only a MusicMenuActivity host launches the category page; with any other
                        // host the click is just reported.
                        if (mActivity instanceof MusicMenuActivity) {
                            MusicMenuActivity menuActivity = (MusicMenuActivity) mActivity;
                            MusicAssortActivity.launchActivity(menuActivity.getActivity(), bean, MusicMenuActivity.mSourceType);
                        }
                    }
                });
                // Only category rows and the expand row get press dimming; the collapse row below
                // gets a click listener alone.
                musicBaseHolder.itemView.setOnTouchListener(mOnTouchListener);
            } else if (index == MusicDataManager.MUSIC_MENU_MORE_LENGTH) {
                musicBaseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != UgcSdk.getInstance().getUgcSdkReportCallback()) {
                            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_pack",
                                    "video_music", null, null, mActivity.getPreTab(), null, UgcSdk.getInstance().getStartData().mPreLoc,
                                    null);
                        }
                        // Collapsing replaces MUSIC_MENU_MORE_LENGTH + 1 menu rows with
                        // MUSIC_MENU_BASE_LENGTH rows, so later rows move up by the difference.
                        // With MORE 8 and BASE 4, 9 rows become 4, and position 12 becomes 7.
                        mMusicDataManager.setExpandedStatus(false);
                        if (mCurrentMusicPosition > 0) {
                            mCurrentMusicPosition -= (MusicDataManager.MUSIC_MENU_MORE_LENGTH - MusicDataManager.MUSIC_MENU_BASE_LENGTH + 1);
                        }
                        // This flags the manager's select-row bean that the menu was toggled by a
                        // click. The full redraw then rebinds every row against the new layout.
                        mMusicDataManager.getMenuSelectBean().mIsClickMenuExpanded = true;
                        notifyDataSetChanged();
                    }
                });
            }
        } else {
            // When collapsed, the last base slot holds the expand row unless both lengths are
            // equal, in which case there is no toggle and all BASE slots are categories. For
            // example, BASE 4 and MORE 8 put categories at indices 0 to 2 and the expand row at 3.
            int count = MusicDataManager.MUSIC_MENU_BASE_LENGTH == MusicDataManager.MUSIC_MENU_MORE_LENGTH ?
                    MusicDataManager.MUSIC_MENU_BASE_LENGTH : MusicDataManager.MUSIC_MENU_BASE_LENGTH - 1;
            if (index < count) {
                musicBaseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null == bean || !(bean instanceof MusicMenuBean)) {
                            return;
                        }
                        //菜单分类点击统计打点
                        if (null != UgcSdk.getInstance().getUgcSdkReportCallback()) {
                            List<AbstractMap.SimpleEntry<String, String>> param = new ArrayList<>();
                            param.add(new AbstractMap.SimpleEntry<>("type", "" + ((MusicMenuBean) bean).getName()));
                            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_class",
                                    "video_music", null, null, mActivity.getPreTab(), null, UgcSdk.getInstance().getStartData().mPreLoc, param);
                        }
                        if (mActivity instanceof MusicMenuActivity) {
                            MusicMenuActivity menuActivity = (MusicMenuActivity) mActivity;
                            MusicAssortActivity.launchActivity(menuActivity.getActivity(), bean, MusicMenuActivity.mSourceType);
                        }
                    }
                });
                musicBaseHolder.itemView.setOnTouchListener(mOnTouchListener);
            } else if (MusicDataManager.MUSIC_MENU_BASE_LENGTH != MusicDataManager.MUSIC_MENU_MORE_LENGTH &&
                    index == MusicDataManager.MUSIC_MENU_BASE_LENGTH - 1) {
                // This branch is reached only when the lengths differ, at index BASE - 1, and it
                // is the only place that gives a row's view a Boolean true tag.
                musicBaseHolder.itemView.setTag(true);
                musicBaseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != UgcSdk.getInstance().getUgcSdkReportCallback()) {
                            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_more",
                                    "video_music", null, null, mActivity.getPreTab(), null, UgcSdk.getInstance().getStartData().mPreLoc,
                                    null);
                        }
                        mMusicDataManager.setExpandedStatus(true);
                        if (mCurrentMusicPosition > 0) {
                            // This mirrors the collapse shift. The menu grows from BASE rows to
                            // MORE + 1, so later rows move down by MORE - BASE + 1, while position
                            // 0 stays as it is.
                            mCurrentMusicPosition += (MusicDataManager.MUSIC_MENU_MORE_LENGTH - MusicDataManager.MUSIC_MENU_BASE_LENGTH + 1);
                        }
                        mMusicDataManager.getMenuSelectBean().mIsClickMenuExpanded = true;
                        notifyDataSetChanged();
                    }
                });
                musicBaseHolder.itemView.setOnTouchListener(mOnTouchListener);
            }
        }

        if (index + mMusicDataManager.addBannerPosition() == (getItemCount() - 1)) {
            if (musicBaseHolder instanceof MusicMoreHolder) {

            } else {

            }
        }
    }

    @Override
    public int getItemCount() {
        // Row count and row types both come straight from the manager's list, so any change to
        // that list needs a notify call.
        return mMusicDataManager.getMusicTypeList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each bean reports its own type, which onCreateViewHolder maps to a holder.
        return ((MusicBaseBean) mMusicDataManager.getMusicTypeList().get(position)).getType();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull MusicBaseHolder holder) {
        holder.onViewAttached();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MusicBaseHolder holder) {
        holder.onViewDetached();
    }

    public void onPause() {
        // With an empty list there is nothing to reset; otherwise playback stops and the current
        // row's download is cancelled.
        if (mMusicDataManager.getMusicTypeList().size() == 0) {
            return;
        }
        cancelDownload();
    }

    public void loginSucRequestCollect() {
        // Both login-success hooks make the same FirstlyShootGuideConfig call, with false as the
        // second argument.
        FirstlyShootGuideConfig.getHasShootStatus(mActivity, false);
    }

    public void loginSucRequestCollectList() {
        FirstlyShootGuideConfig.getHasShootStatus(mActivity, false);
    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The pressed row dims to half opacity and returns to full on release or cancel.
            // Returning false leaves the event to the click listener.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.setAlpha(0.5f);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                view.setAlpha(1.0f);
            }
            return false;
        }
    };

    private void cancelDownload() {
        // Playback stops first, even when the index check below returns early.
        MusicPlayManager.getInstance().stop();

        // An index at or past the end of the list has no row to reset.
        if (mMusicDataManager.getMusicTypeList().size() <= mCurrentMusicPosition) {
            return;
        }
        MusicBaseBean musicBaseBean = (MusicBaseBean) mMusicDataManager.getMusicTypeList().get(mCurrentMusicPosition);
        if (null == musicBaseBean || !(musicBaseBean instanceof MusicData)) {
            return;
        }
        MusicData currentMusic = (MusicData) musicBaseBean;
        currentMusic.mIsUsing = false;
        currentMusic.mIsPlaying = false;
        // Progress below 100 means the download has not finished, so it is cancelled and its
        // progress set back to 0.
        if (currentMusic.mProgress < 100) {
            MusicDownloadManager.cancelDownloadMusic(currentMusic);
            currentMusic.mProgress = 0;
        }
    }

    @Override
    public void onHotMusicClick() {
        // Clears the my-music flag and resets the current row before passing the click on.
        mIsShowMyMusicTab = false;
        resetUI();
        if (null != mOnSelectClickListener) {
            mOnSelectClickListener.onHotMusicClick();
        }
    }

    @Override
    public void onMyMusicClick() {
        // Without a login, the login flow is requested with code 2 and a tab tag, but the tab
        // still switches below.
        if (!UgcSdk.isLogin()) {
            if (null != UgcSdk.getInstance().getUgcSdkCallback()) {
                UgcSdk.getInstance().getUgcSdkCallback().toLogin(mActivity, 2,
                        "collection_music_tab_login");
            }
            mIsClickCollect = false;
        }
        mIsShowMyMusicTab = true;
        resetUI();
        if (null != mOnSelectClickListener) {
            mOnSelectClickListener.onMyMusicClick();
        }
    }

    private void resetUI() {
        // Expects mCurrentMusicPosition to be a valid row index. A MusicData row there is marked
        // neither used nor playing, and an unfinished download is cancelled, but unlike in
        // cancelDownload its mProgress is kept.
        if (mMusicDataManager.getMusicTypeList().get(mCurrentMusicPosition) instanceof MusicData) {
            MusicData data = (MusicData) mMusicDataManager.getMusicTypeList().get(mCurrentMusicPosition);
            data.mIsUsing = false;
            data.mIsPlaying = false;
            MusicPlayManager.getInstance().stop();
            if (data.mProgress < 100) {
                MusicDownloadManager.cancelDownloadMusic(data);
            }
        }
        // All rows are redrawn whether or not a music row was reset.
        notifyDataSetChanged();
    }
}
