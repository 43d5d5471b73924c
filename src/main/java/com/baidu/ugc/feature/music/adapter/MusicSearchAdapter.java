/*
 * Backs a RecyclerView list of songs, with an optional description row first and one load-more
 * footer row always last. Taps from song rows either preview a song, which downloads it first when
 * no local file exists, or open shooting, clipping or collecting. Only one song is active at a
 * time: mCurrentMusicPosition points at it, and it is the song that is stopped, cancelled or
 * played when a download finishes. mClickItemId records which button started a wait, so
 * onCompleted can open the next screen. The host must call setManager before addSearchList and
 * must forward onResume and onPause.
 */
package com.baidu.ugc.feature.music.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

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
import com.baidu.ugc.listener.OnItemClickListener;
import com.baidu.ugc.feature.music.OnItemViewDisplayListener;
import com.baidu.ugc.feature.music.bean.MusicRecommendDesBean;
import com.baidu.ugc.feature.music.holder.MusicBaseHolder;
import com.baidu.ugc.feature.music.holder.MusicCommonHolder;
import com.baidu.ugc.feature.music.holder.MusicMoreHolder;
import com.baidu.ugc.feature.music.holder.MusicStyle;
import com.baidu.ugc.feature.music.manager.MusicDownloadManager;
import com.baidu.ugc.feature.music.manager.MusicPostBackManager;
import com.baidu.ugc.feature.music.manager.MusicSearchManager;
import com.baidu.ugc.feature.music.net.DataCallback;
import com.baidu.ugc.feature.music.net.MusicCollectRequester;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.MusicClipActivity;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.dialog.DownloadFileProgressDialog;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.feature.music.utils.MusicPlayManager;
import com.baidu.ugc.utils.NetworkUtils;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to MusicDownloadManager.startDownload, so download progress, completion and
 * failure for any song come back through its own DownloadStatus methods.
 */
public class MusicSearchAdapter extends RecyclerView.Adapter<MusicBaseHolder>
        implements OnItemClickListener, OnItemViewDisplayListener, MusicDownloadManager.DownloadStatus {
    private Context mContext;
    /**
     * Must be set before addSearchList, because that method reads mCategory without a null check.
     * onBindViewHolder tolerates null and then shows the load-more state.
     */
    private MusicSearchManager manager;
    private String mPageTab; // 上报的页面tab
    private String mPreTab; // 上报的上一页面配乐tab
    /**
     * Set only in setPageInfo: catId when mCurrentType is 1, "search" when it is 2. Any other type
     * leaves the previous value, which starts as null.
     */
    private String tag; // 配乐标签
    /**
     * A value of 1 sends a ready song to the capture screen; any other value sends it to the
     * preview screen. It is also passed to the clip screen.
     */
    private int mSourceType; // 多素材类型
    public String catId;
    private String catName;
    /**
     * Values stored in mClickItemId, where 0 means no pending action. Both are compared in
     * onCompleted.
     */
    private int VALUE_ITEM_ID_MUSIC_ITEM_START_SHOOT = 1; // 配乐item开拍按钮
    private int VALUE_ITEM_ID_MUSIC_MUSIC_ITEM_CLIP = 2; // 配乐item剪辑按钮
    /**
     * Holds only data rows. The adapter exposes one more row than this list holds, for the footer.
     */
    private List<MusicBaseBean> mSearchList = new ArrayList<>();
    private DownloadFileProgressDialog mProgressDialog; // 下载提示框
    private MusicDownloadManager.DownloadStatus mDownloadStatusListener; // 下载状态监听
    private MusicDownloadManager.onCancelDownloadListener mOnCancelDownloadListener;
    /**
     * Set when the download dialog is closed. While it is true, the next shoot or clip tap
     * restarts the download instead of checking for a local file.
     */
    private boolean mIsClickCancelDownload = false; // 用户是否点击取消下载
    /**
     * Written by shoot and clip taps, read and reset to 0 in onCompleted, so only the download
     * that follows a tap opens a screen.
     */
    private int mClickItemId = 0; // 点击下载的按钮id
    /**
     * Records a collect tap made while logged out, so onResume can send the request once login has
     * happened.
     */
    private boolean mIsClickCollect = false; // 是否是点击收藏出现登录弹窗
    private int mPosition;
    /**
     * Replaced on every collect tap. onResume reuses the latest one, together with the callback
     * bound to the song tapped then.
     */
    private MusicCollectRequester mCollectRequester;
    public boolean mIsCollectSuccess = false; // 收藏状态改变
    private int mCurrentMusicPosition; // 当前操作的音乐位置
    /**
     * Read when setPageInfo runs and on every preview tap, so it should be set before setPageInfo.
     * Later changes do not update tag.
     */
    public int mCurrentType = - 1; // 当前点击的是推荐 还是某个分类里面的搜索

    public MusicSearchAdapter(Context context) {
        this.mContext = context;
    }

    public void setManager(MusicSearchManager manager) {
        this.manager = manager;
    }

    /**
     * tag is computed from mCurrentType and catId at this moment. Calling this before those are
     * set leaves tag stale or null.
     */
    public void setPageInfo(String pageTab, String preTab, int sourceType) {
        this.mPageTab = pageTab;
        this.mPreTab = preTab;
        this.mSourceType = sourceType;
        if(mCurrentType == 1) {
            tag = catId;
        }else if(mCurrentType == 2) {
            tag = "search";
        }
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public int getCurrentPosition() {
        return mCurrentMusicPosition;
    }

    /**
     * Clears the active position and the collect flag but keeps mSearchList. Playback and
     * downloads are untouched.
     */
    public void resetAdapterData() {
        mCurrentMusicPosition = 0;
        mIsCollectSuccess = false;
    }

    public void setDownloadStatusListener(MusicDownloadManager.DownloadStatus downloadStatus) {
        this.mDownloadStatusListener = downloadStatus;
    }

    public void setCancelDownloadListener(MusicDownloadManager.onCancelDownloadListener listener) {
        this.mOnCancelDownloadListener = listener;
    }

    /**
     * Replaces the whole list. A null or empty list keeps the old rows and sends no refresh. When
     * mCategory is 1, a description bean is inserted at index 0 and every song shifts down one:
     * three songs give a list of 4 and 5 rows.
     */
    public void addSearchList(List<MusicBaseBean> list) {
        if(list != null && list.size() > 0) {
            mSearchList.clear();
            mSearchList.addAll(list);
            if(manager.mCategory == 1) {
                mSearchList.add(0, new MusicRecommendDesBean());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Only song rows get the click and display listeners. An unknown view type returns null.
     */
    @Override
    public MusicBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == MusicStyle.DESCRIBE.value()) {
            return MusicBaseHolder.createDesHolder(mContext, parent);
        } else if (viewType == MusicStyle.COMMON.value()) {
            MusicCommonHolder holder = MusicBaseHolder.createCommonHolder(mContext, parent);
            holder.setOnItemClickListener(this);
            holder.setOnItemViewDisplayListener(this);
            return holder;
        } else if (viewType == MusicStyle.MORE.value()) {
            return MusicBaseHolder.createMoreHolder(mContext, parent);
        }

        return null;
    }

    /**
     * The last position is always the footer, so its holder is cast to MusicMoreHolder. The footer
     * shows no-more only when a manager exists and reports that nothing more can load.
     */
    @Override
    public void onBindViewHolder(MusicBaseHolder holder, int position) {
        if(position < getItemCount() - 1) {
            holder.bind(position, mSearchList.get(position));
        }else{
            MusicMoreHolder moreHolder = (MusicMoreHolder) holder;

            if(manager != null) {
                if(manager.isCanLoadMore()) {
                    moreHolder.setLoadMoreStatus();
                }else {
                    moreHolder.setNoMoreStatus();
                }
            }else {
                moreHolder.setLoadMoreStatus();
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty list still has 1 row.
        return mSearchList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Each bean carries its own view type. Positions past the list map to the footer.
        if(position < mSearchList.size()) {
            return mSearchList.get(position).type;
        }else{
            return MusicStyle.MORE.value();
        }
    }

    @Override
    public void onViewAttachedToWindow(MusicBaseHolder holder) {
        holder.onViewAttached();
    }

    @Override
    public void onViewDetachedFromWindow(MusicBaseHolder holder) {
        holder.onViewDetached();
    }

    @Override
    public void onItemClick(View view, int position) {
        int id = view.getId();
        mPosition = position;
        MusicBaseBean item = mSearchList.get(position);
        MusicData musicData = null;
        if (item instanceof MusicData) {
            musicData = (MusicData) item;
        } else {
            return;
        }

        if (id == R.id.music_item_info_layout) {
            if (mCurrentType == 1) {
                musicData.musicLoc = "music_home_" + catId;
            }else if(mCurrentType == 2) {
                musicData.musicLoc = "music_home_search";
            }

            // Marks the tapped song as active, and clears the cancel flag so later shoot or clip
            // taps go through the normal readiness check.
            musicData.mIsUsing = true;
            mIsClickCancelDownload = false;
            // 标记已点击播放
            musicData.isPlayedExceptH5 = true;

            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                List<AbstractMap.SimpleEntry<String, String>> report = new ArrayList<>();
                report.add(new AbstractMap.SimpleEntry("name", musicData.title + "_" + musicData.singer + ""));
                report.add(new AbstractMap.SimpleEntry("otherid", musicData.id));
                if(mPageTab.equals("video_music_class")) {
                    report.add(new AbstractMap.SimpleEntry("type", catName));
                }
                // The third report value is null on the class page. Elsewhere it is
                // "search_result" when the song's category is 2 and "search_null" otherwise.
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_play", mPageTab, tag,
                        mPageTab.equals("video_music_class") ? null : (musicData.category == 2 ? "search_result" : "search_null"), mPreTab, null, UgcSdk.getInstance().getStartData().mPreLoc, report);
            }
            // 切换音频时对上一首音频停止播放
            if ((mCurrentMusicPosition != position) && mSearchList.size() > mCurrentMusicPosition) {
                // Reached only when a different row is tapped. The old song loses its flags and
                // the player stops; if its progress was under 100, its download is cancelled.
                // Tapping the same row again skips this, and startToPlay then toggles playback.
                if(mSearchList.get(mCurrentMusicPosition) instanceof MusicData){
                    MusicData currentMusicData = (MusicData) mSearchList.get(mCurrentMusicPosition);
                    currentMusicData.mIsUsing = false;
                    currentMusicData.mIsPlaying = false;
                    MusicPlayManager.getInstance().stop();
                    if (currentMusicData.mProgress < 100) {
                        MusicDownloadManager.cancelDownloadMusic(currentMusicData);
                    }
                }
                mCurrentMusicPosition = position;
            }
            // 判断是否已经下载过: 存在并且不为空,直接播放
            if (!TextUtils.isEmpty(musicData.sk)) {
                // The local path comes from sk. An existing file plays at once. Otherwise the
                // download starts, and onCompleted later plays whatever song mCurrentMusicPosition
                // then points at.
                String localPath = UgcFileManager.getDetailDraftFilePath(musicData.sk);
                musicData.localPath = localPath;
                if (new File(localPath).exists()) {
                    startToPlay(musicData);
                } else {
                    MusicDownloadManager.startDownload(musicData, view, this);
                }
            }else {
                MusicDownloadManager.startDownload(musicData, view, this);
            }
            // A full refresh redraws both the old and the new active rows.
            notifyDataSetChanged();
        } else if (id == R.id.music_item_start_shoot) {
            // Set before any check, so a download finishing later opens the capture or preview
            // screen.
            mClickItemId = VALUE_ITEM_ID_MUSIC_ITEM_START_SHOOT;
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                List<AbstractMap.SimpleEntry<String, String>> report = new ArrayList<>();
                report.add(new AbstractMap.SimpleEntry("name", musicData.title + "_" + musicData.singer + ""));
                report.add(new AbstractMap.SimpleEntry("otherid", musicData.id));
                // is_follow comes from the music saved in the draft being edited, not from the
                // tapped song; with no draft music it is "0".
                MusicData musicData1 = getMusicBeanFromDb();
                if(musicData1  != null) {
                    report.add(new AbstractMap.SimpleEntry("is_follow", musicData1.isFollow ? "1" : "0"));
                }else {
                    report.add(new AbstractMap.SimpleEntry("is_follow", "0"));
                }

                if(mPageTab.equals("video_music_class")) {
                    report.add(new AbstractMap.SimpleEntry("type", catName));
                }
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_confirm", mPageTab, tag,
                        mPageTab.equals("video_music_class") ? null : (musicData.category == 2 ? "search_result" : "search_null") , mPreTab, null, UgcSdk.getInstance().getStartData().mPreLoc, report);
            }

            // 用户点击取消下载之后，再点击时的判断
            if(mIsClickCancelDownload) {
                // After a cancel, the tap restarts the download with the dialog shown and returns.
                retryDownloadMusic(musicData, view);
                return;
            }

            // Ready only when a preview tap has already set localPath, the file exists and
            // progress is 100. Every other case only shows the dialog, or a network error when
            // offline, and starts no download.
            if (!TextUtils.isEmpty(musicData.sk)) {
                String localPath = musicData.localPath;
                if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                    if (musicData.mProgress == 100) {
                        downloadSuccessToAct(musicData);
                    } else {
                        showToastNotice(view);
                    }
                }else {
                    showToastNotice(view);
                }
            }else {
                showToastNotice(view);
            }
        } else if (id == R.id.music_item_clip) {
            // Gated like the shoot button, but a ready song opens the clip screen with the page
            // tab and source type.
            mClickItemId = VALUE_ITEM_ID_MUSIC_MUSIC_ITEM_CLIP;
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                List<AbstractMap.SimpleEntry<String, String>> report = new ArrayList<>();
                report.add(new AbstractMap.SimpleEntry<String, String>("type", "video_music_class".equals(mPageTab) ? catName : ""));
                // Unlike the other click reports, this one uses the fixed tag "search" and an
                // empty type outside the class page.
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_edit", mPageTab, "search",
                        "video_music_class".equals(mPageTab ) ? null : (musicData.category == 2 ? "search_result" : "search_null") , mPreTab, null, UgcSdk.getInstance().getStartData().mPreLoc, report);
            }

            // 用户点击取消下载之后，再点击时的判断
            if(mIsClickCancelDownload) {
                retryDownloadMusic(musicData, view);
                return;
            }

            if (!TextUtils.isEmpty(musicData.sk)) {
                String localPath = musicData.localPath;
                if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                    if (musicData.mProgress == 100) {
                        MusicClipActivity.launchActivity(BaseActivity.toRealActivity(mContext), musicData, mPageTab, mSourceType);
                    } else {
                        showToastNotice(view);
                    }
                }else {
                    showToastNotice(view);
                }
            }else {
                showToastNotice(view);
            }
        } else if(id == R.id.music_item_collect) {
            final MusicData collectMusic = musicData;
            mCollectRequester = new MusicCollectRequester();
            mCollectRequester.setRequestMusicCollectCallback(new DataCallback() {
                @Override
                public void success(String data) {
                    // Only the reply "1" counts. Anything else returns with no toast and no
                    // refresh.
                    if(!data.equals("1")) return;
                    mIsCollectSuccess = true;
                    // The item is captured when the tap happened, so a list replaced before the
                    // reply arrives does not change which song is updated.
                    if (collectMusic != null) {
                        MusicData musicData = collectMusic;
                        // Toggles the local status: "1" becomes "0"; any other value, including
                        // null, becomes "1". The toast says which way it went.
                        if("1".equals(musicData.collectStatus)) {
                            musicData.collectStatus = "0";
                            MToast.showToastMessage(R.string.ugc_music_not_collect_success);
                        }else {
                            musicData.collectStatus = "1";
                            MToast.showToastMessage(R.string.ugc_music_collect_success);
                        }
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void fail(int code, String onFailMsg) {
                    // A failed request only shows the network error and redraws. The status is
                    // unchanged.
                    MToast.showToastMessage(R.string.ugc_capture_network_error);
                    notifyDataSetChanged();
                }

            });

            // When logged out, login is requested and the flag is raised; the callback already set
            // on the requester handles the reply sent later from onResume.
            if(!UgcSdk.isLogin()) {
                if(UgcSdk.getInstance().getUgcSdkCallback() != null) {
                    // 未登录,触发登录
                    UgcSdk.getInstance().getUgcSdkCallback().toLogin(mContext, 2, "collection_music_login");
                }
                mIsClickCollect = true;
            }else{
                // Sends the status as it is now. The success callback flips it locally afterwards.
                mCollectRequester.request(musicData.id, musicData.collectStatus);
            }
        }
    }

    /**
     * 根据资源类型跳转下载成功页面
     */
    private void downloadSuccessToAct(MusicData musicData) {
        // Playback stops first so the preview does not keep playing behind the next screen.
        MusicPlayManager.getInstance().stop(); // 跳转前停止播放
        Activity activity = BaseActivity.toRealActivity(mContext);
        Intent intent;
        // 判断多素材类型
        if (mSourceType == 1) {
            // mSourceType 1 opens capture; every other value opens preview. The song travels as a
            // JSON string under "musicData".
            intent = new Intent(activity, UgcVideoCaptureActivity.class);
        } else {
            intent = new Intent(activity, UgcVideoPreviewActivity.class);
        }
        intent.putExtra("musicData", MusicData.toJSON(musicData));
        activity.startActivity(intent);
    }

    /**
     * 从当前编辑的草稿中读取配乐信息
     */
    private MusicData getMusicBeanFromDb() {
        // enterFrom 1 reads the current draft and 2 the backup draft. Any other value, a missing
        // draft or empty draft music returns null.
        VideoDraftBean currentDraft = null;
        if(UgcStartDataManager.enterFrom == 1) {
            currentDraft = DraftManager.getInstance().getCurrentDraft();
        }else if(UgcStartDataManager.enterFrom == 2) {
            currentDraft = DraftManager.getInstance().getBackupDraft();
        }

        if(currentDraft != null && !TextUtils.isEmpty(currentDraft.getMusicData())) {
            return MusicData.parse(currentDraft.getMusicData());
        }

        return null;
    }


    private void startToPlay(MusicData musicData) {
        // Callers reach here only once a file exists, so progress is forced to 100. This acts as a
        // toggle: an active, idle song starts playing, and an active, playing song stops and loses
        // both flags. An inactive song only gets its progress set.
        musicData.mProgress = 100;
        if(musicData.mIsUsing) {
            if (!musicData.mIsPlaying) {
                if (!TextUtils.isEmpty(musicData.sk)) {
                    // The path is rebuilt from sk. An empty sk or a missing file leaves the song
                    // unplayed and mIsPlaying false.
                    String localPath = UgcFileManager.getDetailDraftFilePath(musicData.sk);
                    if (new File(localPath).exists()) {

                        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                            List<AbstractMap.SimpleEntry<String, String>> report = new ArrayList<>();
                            report.add(new AbstractMap.SimpleEntry("name", musicData.title + "_" + musicData.singer + ""));
                            report.add(new AbstractMap.SimpleEntry("otherid", musicData.id));
                            if(mPageTab.equals("video_music_class")) {
                                report.add(new AbstractMap.SimpleEntry("type", catName));
                            }
                            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("notice", "music_play_start", mPageTab, tag, mPageTab.equals("video_music_class") ? null : (musicData.category == 2 ? "search_result" : "search_null"), mPreTab, null, UgcSdk.getInstance().getStartData().mPreLoc, report);
                        }

                        // 播放器播放音乐
                        MusicPlayManager.getInstance().playNoLoop(localPath, musicData.startPosition, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // The player is started with playNoLoop from startPosition. On
                                // completion this restarts it, so playback repeats, and each pass
                                // sends another post-back.
                                if (mp != null) {
                                    try {
                                        mp.start();
                                    }catch (Exception e) {

                                    }
                                }
                                musicDataPostBack(musicData);
                            }
                        });

                        // The first post-back is sent when playback starts. mIsPlaying is set only
                        // after the play call returns.
                        musicDataPostBack(musicData);
                        musicData.mIsPlaying = true;
                    }
                }
            } else {
                MusicPlayManager.getInstance().stop();
                musicData.mIsPlaying = false;
                musicData.mIsUsing = false;
            }
        }
    }

    private void musicDataPostBack(MusicData musicData) {
        // 回传参数
        if(musicData != null && !TextUtils.isEmpty(musicData.id)) {
            // Skipped when the song or its id is missing.
            MusicPostBackManager.doMusicPostBack(musicData.id);
        }
    }

    /**
     * 进度回调
     */
    @Override
    public void onProgress(long downloadLength, long totalFileSize, int percent) {
        // Progress is computed from the byte counts, not from percent: 512 of 2048 bytes gives
        // 0.25. A total of 0 is skipped to avoid dividing by zero. Only an existing dialog is
        // updated.
        if(totalFileSize > 0 && mProgressDialog != null) {
            float progress = downloadLength * 1.0f / totalFileSize;
            mProgressDialog.setRoundProgress(progress);
        }
    }

    @Override
    public void onCompleted(String filePath) {
        // The dialog is closed and the outside listener is told. filePath is only forwarded; the
        // song acted on is found through mCurrentMusicPosition.
        if(mProgressDialog != null) {
            mProgressDialog.cancel();
        }

        if (mDownloadStatusListener != null) {
            mDownloadStatusListener.onCompleted(filePath);
        }

        // Guards the index, since the list may have been replaced with fewer rows while the
        // download ran.
        if (mSearchList != null && mSearchList.size() > mCurrentMusicPosition) {
            if (mSearchList.get(mCurrentMusicPosition) instanceof MusicData) {
                MusicData musicData = (MusicData) mSearchList.get(mCurrentMusicPosition);
                startToPlay(musicData);
            }

            MusicBaseBean item = mSearchList.get(mCurrentMusicPosition);
            if (item instanceof MusicData) {
                MusicData musicData = (MusicData) item;
                // A pending shoot tap opens capture or preview, and a pending clip tap opens the
                // clip screen, right after playback starts.
                if(VALUE_ITEM_ID_MUSIC_ITEM_START_SHOOT == mClickItemId) {
                    downloadSuccessToAct(musicData);
                }else if(VALUE_ITEM_ID_MUSIC_MUSIC_ITEM_CLIP == mClickItemId) {
                    MusicClipActivity.launchActivity(BaseActivity.toRealActivity(mContext), musicData, mPageTab, mSourceType);
                }
            }
        }
        // Reset even when the index check fails, so a later download does not reuse an old
        // request.
        mClickItemId = 0;
    }

    @Override
    public void onFailed(DownloadException e) {
        // Redraws rows so download state is shown again, then reports the failure.
        notifyDataSetChanged();
        MToast.showToastMessage(R.string.ugc_capture_download_fail);
    }

    public void onResume() {
        // Runs only after a logged-out collect tap when login has since succeeded. The flag is
        // cleared first so the request goes out once. The song is looked up by mPosition, the last
        // tapped row.
        if(mIsClickCollect && UgcSdk.isLogin()) {
            mIsClickCollect = false;
            FirstlyShootGuideConfig.getHasShootStatus(mContext, false);
            MusicBaseBean item = mSearchList.get(mPosition);
            if(item == null) return;
            if (item instanceof MusicData) {
                MusicData musicData = (MusicData) item;

                // 执行收藏逻辑
                if(mCollectRequester != null) {
                    mCollectRequester.request(musicData.id, musicData.collectStatus);
                }
            }
        }
    }

    public void onPause() {
        // With no rows there is nothing active, so stopping and cancelling is skipped.
        if(mSearchList.size() == 0) return;
        cancelDownload();
    }

    /**
     * 停止播放并取消当前配乐未完成的下载
     */
    private void cancelDownload() {
        // Stops the player even if the active position no longer holds a song.
        MusicPlayManager.getInstance().stop();

        if (mSearchList != null && mSearchList.size() > mCurrentMusicPosition) {
            if (mSearchList.get(mCurrentMusicPosition) instanceof MusicData) {
                MusicData musicData = (MusicData) mSearchList.get(mCurrentMusicPosition);
                musicData.mIsUsing = false;
                musicData.mIsPlaying = false;

                // 未下载成功的清空
                if (musicData.mProgress < 100) {
                    // Progress drops back to 0, so shoot and clip stay blocked until the song is
                    // downloaded again.
                    MusicDownloadManager.cancelDownloadMusic(musicData);
                    musicData.mProgress = 0;
                }
            }
        }
    }

    @Override
    public void onItemViewDisplay(View v, int position) {
        int id = v.getId();
        // Only the clip button's appearance is reported. The tag is null here.
        if(id == R.id.music_item_clip) {
            MusicBaseBean item = mSearchList.get(position);
            if (item != null && item instanceof MusicData) {
                MusicData musicData = (MusicData) item;
                if(musicData != null && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<AbstractMap.SimpleEntry<String, String>> report = new ArrayList<>();
                    report.add(new AbstractMap.SimpleEntry<String, String>("type", "video_music_class".equals(mPageTab) ? catName : ""));
                    UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "music_edit", mPageTab, null,
                            "video_music_class".equals(mPageTab ) ? null : (musicData.category == 2 ? "search_result" : "search_null"), mPreTab, null, UgcSdk.getInstance().getStartData().mPreLoc, report);
                }
            }
        }
    }

    /**
     * 取消下载后再开拍或者编辑，重新下载该音乐
     */
    private void retryDownloadMusic(MusicData musicData, View view) {
        // Marks the tapped song active and clears the playing flag on the current song.
        // mCurrentMusicPosition is not moved, so onCompleted acts on the song stored there.
        musicData.mIsUsing = true;
        if (mSearchList.get(mCurrentMusicPosition) instanceof MusicData) {
            MusicData currentMusicData = (MusicData) mSearchList.get(mCurrentMusicPosition);
            currentMusicData.mIsPlaying = false;
        }

        // Same path choice as a preview tap, but a new download also shows the progress dialog. An
        // existing file only plays.
        if (!TextUtils.isEmpty(musicData.sk)) {
            String localPath = UgcFileManager.getDetailDraftFilePath(musicData.sk);
            musicData.localPath = localPath;
            if (new File(localPath).exists()) {
                startToPlay(musicData);
            } else {
                MusicDownloadManager.startDownload(musicData, view, this);
                showDownloadDialog();
            }
        }else {
            MusicDownloadManager.startDownload(musicData, view, this);
            showDownloadDialog();
        }

        // Cleared after the retry starts, so later taps go back to the readiness checks.
        mIsClickCancelDownload = false;
        notifyDataSetChanged();
    }

    /**
     * 根据网络状态显示下载弹窗
     */
    private void showToastNotice(View view) {
        // Offline taps get a network error toast instead of the dialog.
        if(NetworkUtils.isNetworkConnected(view.getContext())) {
            showDownloadDialog();
        }else {
            MToast.showToastMessage(R.string.ugc_capture_network_error);
        }
    }

    /**
     * 显示下载弹窗
     */
    private void showDownloadDialog() {
        // Created once and reused. Closing it stops playback, cancels the active song's unfinished
        // download, arms the retry flag and tells the outside cancel listener.
        if (mProgressDialog == null) {
            mProgressDialog = new DownloadFileProgressDialog(mContext, new DownloadFileProgressDialog.ProgressDialogListener() {
                @Override
                public void onCloseClick() {
                    // 取消配乐下载
                    cancelDownload();
                    mIsClickCancelDownload = true;

                    if(mOnCancelDownloadListener != null)
                        mOnCancelDownloadListener.cancelDownload();
                }
            });
            // The title is set once, when the dialog is created. Every later call only shows it
            // again.
            mProgressDialog.setTitleText(R.string.music_downloading);
        }
        // 下载提示
        mProgressDialog.show();
    }
}
