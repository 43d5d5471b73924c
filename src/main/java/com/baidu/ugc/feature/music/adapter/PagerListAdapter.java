/*
 * Shows a list of music beans in a RecyclerView: real entries become common rows, and a
 * MusicMoreBean marker becomes a "more" row. Taps on common rows come back through onItemClick,
 * which branches on the tapped view id. The info area toggles preview playback and downloads the
 * track first if there is no local file. The shoot and clip buttons open the next screen once the
 * file is complete, or else show a download progress dialog. The collect button toggles the
 * favorite state through a requester, asking the host to log in first when needed. Download
 * progress and completion arrive through the DownloadStatus callbacks, and onCompleted uses
 * mCurrentMusicPosition and mClickItemId to play the current item and finish the waiting action.
 */
package com.baidu.ugc.feature.music.adapter;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcStartDataManager;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.download.exception.DownloadException;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.feature.guide.FirstlyShootGuideConfig;
import com.baidu.ugc.feature.music.MusicMenuActivity;
import com.baidu.ugc.listener.OnItemClickListener;
import com.baidu.ugc.feature.music.OnItemViewDisplayListener;
import com.baidu.ugc.feature.music.bean.MusicMoreBean;
import com.baidu.ugc.feature.music.holder.MusicBaseHolder;
import com.baidu.ugc.feature.music.holder.MusicCommonHolder;
import com.baidu.ugc.feature.music.holder.MusicMoreHolder;
import com.baidu.ugc.feature.music.holder.MusicStyle;
import com.baidu.ugc.feature.music.manager.MusicDownloadManager;
import com.baidu.ugc.feature.music.manager.MusicPostBackManager;
import com.baidu.ugc.feature.music.net.DataCallback;
import com.baidu.ugc.feature.music.net.MusicCollectRequester;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.MusicClipActivity;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.dialog.DownloadFileProgressDialog;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.feature.music.utils.MusicPlayManager;
import com.baidu.ugc.utils.NetworkUtils;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * 音乐开拍、编辑按钮适配器类
 */

public class PagerListAdapter extends RecyclerView.Adapter implements OnItemClickListener, OnItemViewDisplayListener, MusicDownloadManager.DownloadStatus {
    /**
     * Host screen: it builds the view holders, gives the dialog its context, receives login
     * requests, and gates navigation, which only happens when it is a MusicMenuActivity.
     */
    private BaseActivity mActivity;
    /**
     * Stored in mClickItemId so onCompleted knows which button was waiting on the download; 0
     * means no action is waiting.
     */
    private final int VALUE_ITEM_ID_MUSIC_ITEM_START_SHOOT = 0x01; // 开拍 id
    private final int VALUE_ITEM_ID_MUSIC_MUSIC_ITEM_CLIP = 0x02; // 编辑 id
    /**
     * The list the adapter shows. setMusicList stores the caller's list itself, so both sides
     * share and change the same object.
     */
    public ArrayList<MusicBaseBean> mMusicList;
    /**
     * Index of the last tapped row in any branch, set before validation; loginSucRequestCollect
     * reads it to resend the collect request after login.
     */
    private int mPosition;
    /**
     * Index of the item last chosen through the info area, starting at 0; cancelDownload,
     * retryDownloadMusic and onCompleted all act on the item at this index.
     */
    private int mCurrentMusicPosition;
    /**
     * Created on the first showDownloadDialog call and reused after that.
     */
    private DownloadFileProgressDialog mProgressDialog;
    /**
     * Set to true when the user closes the progress dialog; the next shoot or clip tap then
     * restarts the download instead of checking the file. An info-area tap or retryDownloadMusic
     * clears it.
     */
    private boolean mIsClickCancelDownload = false;// 是否手动取消下载音乐
    /**
     * Set by a shoot or clip tap, and cleared to 0 after onCompleted or when the dialog is closed.
     */
    private int mClickItemId = 0;// 是否下载完成时，点开拍还是编辑
    private MusicDownloadManager.onCancelDownloadListener mOnCancelDownloadListener;
    private MusicDownloadManager.DownloadStatus mDownloadStatusListener;
    //之前的页面
    private String mPreTab;
    /**
     * The bean captured at the collect tap; the success callback updates its collectStatus.
     */
    private MusicBaseBean selectMusicData;
    private OnCollectClickListener mOnCollectClickListener;
    /**
     * A new requester is made at each collect tap; loginSucRequestCollect reuses the latest one,
     * so it does nothing if no collect tap has happened.
     */
    private MusicCollectRequester mCollectRequester;
    /**
     * Stays null until setListId is called, so string joins such as musicLoc would then read
     * "music_home_null".
     */
    private String mListId;

    public PagerListAdapter(BaseActivity activity, String preTab) {
        mActivity = activity;
        mPreTab = preTab;
    }

    public void setCancelDownloadListener(MusicDownloadManager.onCancelDownloadListener listener) {
        mOnCancelDownloadListener = listener;
    }

    public void setDownloadStatusListener(MusicDownloadManager.DownloadStatus downloadStatusListener){
        mDownloadStatusListener=downloadStatusListener;
    }

    public void setOnCollectClickListener(OnCollectClickListener listener) {
        this.mOnCollectClickListener = listener;
    }

    /**
     * Stored as a decimal string, so 12 becomes "12", for the report fields and musicLoc.
     */
    public void setListId(int listId) {
        this.mListId = listId + "";
    }

    /**
     * Adds the "more" marker to the caller's own list, and only when the list has items, so an
     * empty page gets no footer row. A null or empty list is stored as it is.
     */
    public void setMusicList(ArrayList<MusicBaseBean> musicList) {
        if (!ListUtils.isEmpty(musicList)) {
            musicList.add(new MusicMoreBean());
        }
        mMusicList = musicList;
        notifyDataSetChanged();
    }

    /**
     * Stores the list without adding a footer marker.
     */
    public void setMusicListWithoutMore(ArrayList<MusicBaseBean> musicList) {
        mMusicList = musicList;
        notifyDataSetChanged();
    }

    /**
     * New items go after whatever is already stored, including a marker added by setMusicList.
     * Null or empty input returns without a refresh.
     */
    public void addMusicList(ArrayList<MusicBaseBean> musicList) {
        if (ListUtils.isEmpty(musicList)) {
            return;
        }
        if (mMusicList == null) {
            mMusicList = new ArrayList<>();
        }
        mMusicList.addAll(musicList);
        notifyDataSetChanged();
    }

    /**
     * The index of the item last chosen through the info area, not the last tapped row.
     */
    public int getCurrentPosition() {
        return mCurrentMusicPosition;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType; any value other than COMMON gets the "more"
        // holder.
        if (viewType == MusicStyle.COMMON.value()) {
            // 普通音乐条目
            RecyclerView.ViewHolder commonHolder = MusicBaseHolder.createCommonHolder(mActivity, parent);
            ((MusicCommonHolder) commonHolder).setOnItemClickListener(this);
            ((MusicCommonHolder) commonHolder).setOnItemViewDisplayListener(this);
            return commonHolder;
        } else {
            // 末尾的“更多”条目
            RecyclerView.ViewHolder moreHolder = MusicBaseHolder.createMoreHolder(mActivity, parent);
            return moreHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // Position is bounded by getItemCount, so this get stays in range while the list is
        // unchanged.
        MusicBaseBean musicItem = mMusicList.get(position);
        // The holder's class follows the view type, so a common holder can receive any bean that
        // is not a marker.
        if (viewHolder instanceof MusicCommonHolder) {
            ((MusicCommonHolder) viewHolder).bind(position, musicItem);
        } else if (viewHolder instanceof MusicMoreHolder) {
            MusicBaseBean bean = mMusicList.get(position);
            // Only the "more" marker is typed MORE, so this holder expects a MusicMoreBean.
            if (!(bean instanceof MusicMoreBean)) {
                return;
            }
            MusicMoreBean musicMoreBean = (MusicMoreBean) bean;
            ((MusicMoreHolder) viewHolder).bind(position, musicMoreBean);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the bind and type methods are not called before a list
        // is set.
        return null == mMusicList ? 0 : mMusicList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the "more" marker is typed MORE, wherever it sits; every real item is COMMON.
        if (mMusicList.get(position) instanceof MusicMoreBean) {
            return MusicStyle.MORE.value();
        } else {
            return MusicStyle.COMMON.value();
        }
    }

    /**
     * Never returns null; when no list is set, the returned empty list is a new one and additions
     * to it are not kept.
     */
    public ArrayList<MusicBaseBean> getMusicList() {
        return mMusicList == null ? new ArrayList<MusicBaseBean>() : mMusicList;
    }

    /**
     * Only redraws; the caller has already changed the bean's fields. contains uses equals to find
     * it.
     */
    public void changeMusicCollect(final MusicBaseBean musicBean) {
        if (mMusicList.contains(musicBean)) {
            notifyDataSetChanged();
        }
    }

    /**
     * A null or empty list is replaced with a new one before the bean is added; no "more" marker
     * is added here.
     */
    public void addItem(MusicBaseBean bean) {
        if (ListUtils.isEmpty(mMusicList)) {
            mMusicList = new ArrayList<>();
        }
        mMusicList.add(bean);
        notifyDataSetChanged();
    }

    /**
     * Returns whether the bean was found, but always stops playback and resets the item now at
     * mCurrentMusicPosition, which after removal may be a different bean.
     */
    public boolean removeItem(MusicBaseBean bean) {
        if (bean == null) {
            return false;
        }
        if (ListUtils.isEmpty(mMusicList)) {
            return false;
        }
        boolean isSuccess = mMusicList.remove(bean);
        cancelDownload();
        notifyDataSetChanged();
        return isSuccess;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Recorded before the checks below so that a later login retry can find the row.
        mPosition = position;
        int viewId = view.getId();
        // Accepts positions up to size - 1; for example, a list of 5 accepts 0 through 4.
        boolean isMusicListContain = mMusicList != null && mMusicList.size() - 1 >= position;
        if (!isMusicListContain) {
            return;
        }
        MusicBaseBean musicBaseBean = mMusicList.get(position);
        MusicData musicItem = null;
        // The "more" marker and other non-MusicData beans end the method here.
        if (musicBaseBean instanceof MusicData) {
            musicItem = (MusicData) musicBaseBean;
        }
        if (musicItem == null) {
            return;
        }
        // Info area: select this item, stop the previous one, then play the local file or start a
        // download.
        if (viewId == R.id.music_item_info_layout) {
            // For example, a list id of 7 gives "music_home_7".
            musicItem.musicLoc = "music_home_" + mListId;
            //再次点击时其isUsing值为false
            musicItem.mIsUsing = true;
            // A new selection clears an earlier cancel, so the shoot and clip buttons go back to
            // the normal file checks.
            mIsClickCancelDownload = false;
            musicItem.isPlayedExceptH5 = true;
            // Reports the tap with the name as "title_singer" and the item id as otherid.
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                List<AbstractMap.SimpleEntry<String, String>> extList = new ArrayList<>();
                extList.add(new AbstractMap.SimpleEntry<String, String>("name", musicItem.title + "_" + musicItem.singer));
                extList.add(new AbstractMap.SimpleEntry<String, String>("otherid", musicItem.id));
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                        "music_play", "video_music", mListId, "default", mPreTab, null, UgcSdk.getInstance().getStartData().mPreLoc, extList);
            }
            // When switching items, the previous item's flags are cleared and playback stops. The
            // size check guards against a list that has shrunk since that index was stored.
            if (mCurrentMusicPosition != position) {
                if (mCurrentMusicPosition < mMusicList.size() && mMusicList.get(mCurrentMusicPosition) instanceof MusicData) {
                    MusicData recentMusicItem = (MusicData) mMusicList.get(mCurrentMusicPosition);
                    recentMusicItem.mIsUsing = false;
                    recentMusicItem.mIsPlaying = false;
                    MusicPlayManager.getInstance().stop();
                    // Category 3 items never download; for other items, a download below 100
                    // percent is cancelled.
                    if (recentMusicItem.category != 3 && recentMusicItem.mProgress < 100) {
                        MusicDownloadManager.cancelDownloadMusic(recentMusicItem);
                    }
                }
                mCurrentMusicPosition = position;
            }

            // Category 3 items play their stored localPath only if the file exists; otherwise the
            // tap does nothing more.
            if (musicItem.category == 3) {
                String filePath = musicItem.localPath;
                File file = new File(filePath);
                if (file.exists()) {
                    startToPlay(musicItem);
                }
            } else {
                // A non-empty sk maps to a draft file path, which is stored into localPath. If
                // that file exists, the item plays; otherwise a download starts with this adapter
                // as the status listener. An empty sk always downloads.
                if (!TextUtils.isEmpty(musicItem.sk)) {
                    String musicLocalUrl = UgcFileManager.getDetailDraftFilePath(musicItem.sk);
                    musicItem.localPath = musicLocalUrl;
                    File file = new File(musicLocalUrl);
                    if (file.exists()) {
                        startToPlay(musicItem);
                    } else {
                        MusicDownloadManager.startDownload(musicItem, view, this);
                    }
                } else {
                    MusicDownloadManager.startDownload(musicItem, view, this);
                }
            }
            // Redraws every row so the changed flags on both the old and new item show.
            notifyDataSetChanged();
        } else if (viewId == R.id.music_item_start_shoot) {
            //开拍
            mClickItemId = VALUE_ITEM_ID_MUSIC_ITEM_START_SHOOT;

            // is_follow is "1" only when the draft's stored music says it is followed; "0" when
            // there is no draft or no music in it.
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                List<AbstractMap.SimpleEntry<String, String>> extList = new ArrayList<>();
                extList.add(new AbstractMap.SimpleEntry<String, String>("name", musicItem.title + "_" + musicItem.singer));
                extList.add(new AbstractMap.SimpleEntry<String, String>("otherid", musicItem.id));
                MusicData beanFromDb = getMusicBeanFromDb();
                if (beanFromDb != null) {
                    extList.add(new AbstractMap.SimpleEntry<String, String>("is_follow", beanFromDb.isFollow ? "1" : "0"));
                } else {
                    extList.add(new AbstractMap.SimpleEntry<String, String>("is_follow", "0"));
                }
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                        "music_confirm", "video_music", mListId, "default", mPreTab, null, UgcSdk.getInstance().getStartData().mPreLoc, extList);
            }

            // Category 3 goes straight to the next screen if its path is set and the file exists;
            // otherwise nothing happens.
            if (musicItem.category == 3) {
                String filePath = musicItem.localPath;
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                File file = new File(filePath);
                if (file.exists()) {
                    downloadSuccessToAct(musicItem);
                }
            } else {
                // After the user cancelled, this tap restarts the download and shows the dialog.
                if (mIsClickCancelDownload) {
                    retryDownloadMusic(musicItem, view);
                } else {
                    //判断音乐下载状态
                    if (TextUtils.isEmpty(musicItem.sk)) {
                        // The next screen opens only when sk and localPath are set, the file
                        // exists and progress is 100. Every other case shows the dialog when
                        // online, and mClickItemId stays set so onCompleted finishes the action.
                        showToastNotice(view);
                    } else {
                        String filePath = musicItem.localPath;
                        if (TextUtils.isEmpty(filePath)) {
                            showToastNotice(view);
                        } else {
                            File file = new File(filePath);
                            if (file.exists()) {
                                // A file can exist while it is still partly written, so progress
                                // must be exactly 100.
                                if (musicItem.mProgress == 100) {
                                    downloadSuccessToAct(musicItem);
                                } else {
                                    showToastNotice(view);
                                }
                            } else {
                                showToastNotice(view);
                            }
                        }
                    }
                }
            }
        } else if (viewId == R.id.music_item_clip) {
            // 编辑裁剪
            mClickItemId = VALUE_ITEM_ID_MUSIC_MUSIC_ITEM_CLIP;
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                List<AbstractMap.SimpleEntry<String, String>> extList = new ArrayList<>();
                extList.add(new AbstractMap.SimpleEntry<String, String>("type", "1".equals(musicItem.collectStatus) ? "to_cancel" : "to_collect"));
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_edit", "video_music", mListId, null, mPreTab, null, null, null);
            }
            // Same retry and file checks as the shoot button; on success, the clip screen opens
            // with the host's source type.
            if (mIsClickCancelDownload) {
                retryDownloadMusic(musicItem, view);
            } else {
                // Category 3 items are checked by localPath even without an sk.
                if (musicItem.category == 3 || !TextUtils.isEmpty(musicItem.sk)) {
                    String filePath = musicItem.localPath;
                    if (TextUtils.isEmpty(filePath)) {
                        showToastNotice(view);
                    } else {
                        File file = new File(filePath);
                        if (file.exists()) {
                            if (musicItem.mProgress == 100) {
                                // The clip screen only opens from a MusicMenuActivity host; with
                                // any other host, a complete file leads to nothing.
                                if (mActivity instanceof MusicMenuActivity) {
                                    MusicClipActivity.launchActivity(((MusicMenuActivity) mActivity).getActivity(), musicItem, "video_music", MusicMenuActivity.mSourceType);
                                }
                            } else {
                                showToastNotice(view);
                            }
                        } else {
                            showToastNotice(view);
                        }
                    }
                } else {
                    showToastNotice(view);
                }
            }
        } else if (viewId == R.id.music_item_collect) {
            // mPosition equals position here, so this is the tapped bean.
            selectMusicData = getMusicList().get(mPosition);
            mCollectRequester = new MusicCollectRequester();
            // The callback toggles based on the current collectStatus, where "1" means collected.
            // Any result other than "1" returns without a refresh.
            mCollectRequester.setRequestMusicCollectCallback(new DataCallback() {
                @Override
                public void success(String result) {
                    if (!result.equals("1")) {
                        return;
                    }
                    if (selectMusicData instanceof MusicData) {
                        MusicData data = (MusicData) selectMusicData;
                        // Collected becomes "0" and the listener hears a removal; any other status
                        // becomes "1" and the listener hears an addition.
                        if ("1".equals(data.collectStatus)) {
                            //取消收藏
                            data.collectStatus = "0";
                            MToast.showToastMessage(R.string.ugc_music_not_collect_success);
                            if (mOnCollectClickListener != null) {
                                mOnCollectClickListener.onCollectRemove(selectMusicData);
                            }
                        } else {
                            data.collectStatus = "1";
                            MToast.showToastMessage(R.string.ugc_music_collect_success);
                            if (mOnCollectClickListener != null) {
                                mOnCollectClickListener.onCollected(selectMusicData);
                            }
                        }
                    }
                }

                @Override
                public void fail(int errorNo, String errorMsg) {
                    // On failure, a network toast is shown, and the redraw shows the unchanged
                    // status again.
                    MToast.showToastMessage(R.string.ugc_capture_network_error);
                    notifyDataSetChanged();
                }
            });
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                List<AbstractMap.SimpleEntry<String, String>> extList = new ArrayList<>();
                extList.add(new AbstractMap.SimpleEntry<String, String>("type", "1".equals(musicItem.collectStatus) ? "to_cancel" : "to_collect"));
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_collect", "video_music", mListId, null, mPreTab, null, null, extList);
            }
            // When not logged in, the host is asked to log in. The request waits for
            // loginSucRequestCollect, which reuses the requester built above.
            if (!UgcSdk.isLogin()) {
                // 跳转到登录界面，满足登录条件后调用loginSucRequestCollect()
                if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkCallback().toLogin(mActivity, 2, "collection_music_login");
                }
            } else {
                // Sends the current status so the request knows which way to toggle.
                mCollectRequester.request(musicItem.id, musicItem.collectStatus);
            }
        }
    }

    /**
     * Sets progress to 100, because callers reach this only once the file is present or
     * downloaded. It acts only on a selected item: a stopped item starts playing, and a playing
     * one stops and is deselected, so a second tap pauses.
     */
    private void startToPlay(final MusicData musicItem) {
        musicItem.mProgress = 100;
        if (musicItem.mIsUsing) {
            if (!musicItem.mIsPlaying) {
                String musicLocalUrl = null;
                // Category 3 plays from localPath; other items play from the draft path built from
                // sk, or nothing happens if sk is empty.
                if (musicItem.category == 3) {
                    musicLocalUrl = musicItem.localPath;
                } else {
                    if (!TextUtils.isEmpty(musicItem.sk)) {
                        musicLocalUrl = UgcFileManager.getDetailDraftFilePath(musicItem.sk);
                    }
                }
                if (!TextUtils.isEmpty(musicLocalUrl)) {
                    File file = new File(musicLocalUrl);
                    if (file.exists()) {
                        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                            List<AbstractMap.SimpleEntry<String, String>> extList = new ArrayList<>();
                            extList.add(new AbstractMap.SimpleEntry<String, String>("name", musicItem.title + "_" + musicItem.singer));
                            extList.add(new AbstractMap.SimpleEntry<String, String>("otherid", musicItem.id));
                            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                                    "notice", "music_play_start", "video_music", mListId, "default", mPreTab, null, UgcSdk.getInstance().getStartData().mPreLoc, extList);
                        }
                        // Plays once from startPosition. The completion listener restarts the same
                        // player and posts back again, so each finished run is reported.
                        MusicPlayManager.getInstance().playNoLoop(musicLocalUrl, musicItem.startPosition, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                try {
                                    if (mp != null) {
                                        mp.start();
                                    }
                                } catch (Exception e) {
                                }
                                musicDataPostBack(musicItem);
                            }
                        });
                        // Items other than category 3 also post back once when playback starts.
                        if (musicItem.category != 3) {
                            musicDataPostBack(musicItem);
                        }
                        // Set only when a file was found and playback began; otherwise the item
                        // stays not playing.
                        musicItem.mIsPlaying = true;
                    }
                }
            } else {
                // A second tap on a playing item stops it and clears both flags.
                MusicPlayManager.getInstance().stop();
                musicItem.mIsPlaying = false;
                musicItem.mIsUsing = false;
            }
        }
    }

    /**
     * Marks the item as selected and stops the current item's playing flag, but leaves
     * mCurrentMusicPosition as it is, so onCompleted still acts on that index.
     */
    private void retryDownloadMusic(MusicData selectMusic, View view) {
        //再次点击时其isUsing值为false
        selectMusic.mIsUsing = true;

        if (mCurrentMusicPosition < mMusicList.size()) {
            if (getMusicList().get(mCurrentMusicPosition) instanceof MusicData) {
                MusicData player = (MusicData) getMusicList().get(mCurrentMusicPosition);
                player.mIsPlaying = false;
            }
        }

        if (!TextUtils.isEmpty(selectMusic.sk)) {
            String musicLocalUrl = UgcFileManager.getDetailDraftFilePath(selectMusic.sk);
            selectMusic.localPath = musicLocalUrl;
            File file = new File(musicLocalUrl);
            if (file.exists()) {
                startToPlay(selectMusic);
            } else {
                MusicDownloadManager.startDownload(selectMusic, view, this);
                showDownloadDialog();
            }
        } else {
            MusicDownloadManager.startDownload(selectMusic, view, this);
            showDownloadDialog();
        }

        // Cleared once the retry has started, so the next tap uses the normal file checks.
        mIsClickCancelDownload = false;
        notifyDataSetChanged();
    }

    /**
     * Stops playback and resets the item at mCurrentMusicPosition. An unfinished download is
     * cancelled and its progress set to 0, so later checks do not see a partial value. An
     * out-of-range index or a marker only stops playback.
     */
    private void cancelDownload() {
        //取消下载
        MusicPlayManager.getInstance().stop();
        if (getMusicList().size() > mCurrentMusicPosition) {
            MusicBaseBean bean = getMusicList().get(mCurrentMusicPosition);
            if (bean == null || !(bean instanceof MusicData)) {
                return;
            }
            MusicData musicData = (MusicData) bean;
            musicData.mIsUsing = false;
            musicData.mIsPlaying = false;
            if (musicData.mProgress < 100) {
                MusicDownloadManager.cancelDownloadMusic(musicData);
                musicData.mProgress = 0;
            }
        }
    }

    /**
     * Items without an id are not posted back.
     */
    private void musicDataPostBack(MusicData musicItem) {
        if (musicItem != null) {
            if (!TextUtils.isEmpty(musicItem.id)) {
                MusicPostBackManager.doMusicPostBack(musicItem.id);
            }
        }
    }

    /**
     * Only a MusicMenuActivity host navigates: source type 1 opens capture and type 2 opens
     * preview, with the music as JSON under "musicData". Other types stop playback but open
     * nothing.
     */
    private void downloadSuccessToAct(MusicData musicData) {
        if (mActivity instanceof MusicMenuActivity) {
            MusicPlayManager.getInstance().stop();
            MusicMenuActivity activity = (MusicMenuActivity) mActivity;
            if (MusicMenuActivity.mSourceType == 1) {
                Intent intent = new Intent(activity, UgcVideoCaptureActivity.class);
                intent.putExtra("musicData", MusicData.toJSON(musicData));
                activity.getActivity().startActivity(intent);
            } else if (MusicMenuActivity.mSourceType == 2) {
                Intent intent = new Intent(activity, UgcVideoPreviewActivity.class);
                intent.putExtra("musicData", MusicData.toJSON(musicData));
                activity.getActivity().startActivity(intent);
            }
        }
    }

    /**
     * When online, a download is taken to be in progress and the dialog is shown; when offline,
     * only a toast is shown.
     */
    private void showToastNotice(View view) {
        if (NetworkUtils.isNetworkConnected(view.getContext())) {
            showDownloadDialog();
        } else {
            MToast.showToastMessage(R.string.ugc_capture_network_error);
        }
    }

    /**
     * Closing the dialog cancels the current download, marks the cancel so the next button tap
     * retries, clears the waiting action and tells the cancel listener.
     */
    private void showDownloadDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new DownloadFileProgressDialog(mActivity.getActivity(), new DownloadFileProgressDialog.ProgressDialogListener() {
                @Override
                public void onCloseClick() {
                    //取消下载
                    cancelDownload();
                    mIsClickCancelDownload = true;
                    mClickItemId = 0;
                    if (mOnCancelDownloadListener != null) {
                        mOnCancelDownloadListener.cancelDownload();
                    }
                }
            });
            mProgressDialog.setTitleText(R.string.music_downloading);
        }
        mProgressDialog.show();
    }

    /**
     * enterFrom 1 reads the current draft and 2 the backup draft; any other value, no draft or no
     * stored music returns null.
     */
    private MusicData getMusicBeanFromDb() {
        VideoDraftBean draftByShootTime = null;
        if (UgcStartDataManager.enterFrom == 1) {
            draftByShootTime = DraftManager.getInstance().getCurrentDraft();
        } else if (UgcStartDataManager.enterFrom == 2) {
            draftByShootTime = DraftManager.getInstance().getBackupDraft();
        }
        if (draftByShootTime != null) {
            String musicData = draftByShootTime.getMusicData();
            if (!TextUtils.isEmpty(musicData)) {
                return MusicData.parse(musicData);
            }
        }
        return null;
    }

    /**
     * Called by the host after a successful login; it resends the collect request for the row at
     * mPosition with its current status.
     */
    public void loginSucRequestCollect() {
        FirstlyShootGuideConfig.getHasShootStatus(mActivity, false);
        MusicBaseBean musicBaseBean = getMusicList().get(mPosition);
        if (musicBaseBean == null) {
            return;
        }
        if (musicBaseBean instanceof MusicData) {
            MusicData musicData = (MusicData) musicBaseBean;
            if (mCollectRequester != null) {
                mCollectRequester.request(musicData.id, musicData.collectStatus);
            }
        }
    }

    /**
     * An empty list returns early; otherwise playback stops and an unfinished download of the
     * current item is cancelled.
     */
    public void onPause() {
        if (getMusicList().size() == 0) {
            return;
        }
        cancelDownload();
    }

    /**
     * Told only after the server confirms a toggle, with the bean whose status has already
     * changed.
     */
    public interface OnCollectClickListener {
        void onCollected(MusicBaseBean data);

        void onCollectRemove(MusicBaseBean data);
    }

    /**
     * Only the clip button's display is reported, and only for MusicData rows.
     */
    @Override
    public void onItemViewDisplay(View view, int position) {
        if (view.getId() == R.id.music_item_clip) {
            MusicBaseBean bean = getMusicList().get(position);
            if (bean == null || !(bean instanceof MusicData)) {
                return;
            }
            MusicData data = (MusicData) bean;
            if (data != null && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                        "display", "music_edit", "video_music", null, "default", mPreTab, null, null, null);
            }
        }
    }

    /**
     * Passes a fraction to the dialog; for example, 512 of 2048 bytes gives 0.25. A total of 0 or
     * a dialog that does not exist yet is ignored.
     */
    @Override
    public void onProgress(long current, long total, int percent) {
        if(total>0&&mProgressDialog != null){
            mProgressDialog.setRoundProgress(current*1.0F/total);
        }
    }

    /**
     * Closes the dialog, forwards the path, plays the item at mCurrentMusicPosition (only if it is
     * selected), then finishes the waiting action.
     */
    @Override
    public void onCompleted(String path) {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
        if(mDownloadStatusListener!=null){
            mDownloadStatusListener.onCompleted(path);
        }
        if (mCurrentMusicPosition < mMusicList.size()) {
            if (getMusicList().get(mCurrentMusicPosition) instanceof MusicData) {
                MusicData player = (MusicData) getMusicList().get(mCurrentMusicPosition);
                startToPlay(player);
            }
            MusicBaseBean bean = getMusicList().get(mCurrentMusicPosition);
            if (bean instanceof MusicData) {
                MusicData data = (MusicData) bean;
                // For example, after a shoot tap that showed the dialog, mClickItemId is 1 and the
                // capture or preview screen opens here.
                if (VALUE_ITEM_ID_MUSIC_ITEM_START_SHOOT == mClickItemId) {
                    downloadSuccessToAct(data);
                } else if (VALUE_ITEM_ID_MUSIC_MUSIC_ITEM_CLIP == mClickItemId) {
                    if (mActivity instanceof MusicMenuActivity) {
                        MusicClipActivity.launchActivity(((MusicMenuActivity) mActivity).getActivity(), data, "video_music", MusicMenuActivity.mSourceType);
                    }
                }
            }
        }
        // Reset so a later download does not repeat the navigation.
        mClickItemId = 0;
    }

    @Override
    public void onFailed(DownloadException e) {
        MToast.showToastMessage(R.string.ugc_capture_download_fail);
    }
}
