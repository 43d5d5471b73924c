/*
 * Backs a RecyclerView list of music entries and turns item clicks into playback, downloads,
 * editor or clip launches, and collect toggles. Clicks arrive in onItemClick from the common
 * holders that onCreateViewHolder creates. The adapter records selectedPosition and
 * playingPosition and flips the mIsUsing and mIsPlaying flags on MusicData items. It then either
 * plays a cached file through MusicPlayManager or asks MusicLoader to download it. Download
 * results come back through onProgress, onSuccess and onError, where pendingAction decides whether
 * a finished download also opens the editor or the clip screen. Collect requests go through a
 * MusicCollector whose callback updates collectStatus and informs the CollectListener.
 */
package com.baidu.ugc.music.adapter;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.drawables.StringIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.feature.music.actvity.MusicClipActivity;
import com.baidu.ugc.feature.music.actvity.MusicMenuActivity;
import com.baidu.ugc.feature.music.bean.MusicMoreBean;
import com.baidu.ugc.feature.music.holder.BaseMusicHolder;
import com.baidu.ugc.feature.music.holder.LoadMoreHolder;
import com.baidu.ugc.feature.music.holder.MusicItemHolder;
import com.baidu.ugc.feature.music.holder.MusicStyle;
import com.baidu.ugc.feature.music.manager.MusicLoader;
import com.baidu.ugc.feature.music.manager.MusicLoader.MusicDoneCallback;
import com.baidu.ugc.feature.music.manager.MusicLoader.MusicLoadListener;
import com.baidu.ugc.feature.music.manager.MusicUploadReporter;
import com.baidu.ugc.feature.music.utils.MusicPlayManager;
import com.baidu.ugc.listener.OnItemClickListener;
import com.baidu.ugc.listener.OnItemLongClickListener;
import com.baidu.ugc.music.remote.MusicCollector;
import com.baidu.ugc.feature.guide.FirstlyShootGuideConfig;
import com.baidu.ugc.plugin.shell.activity.SuperBaseActivity;
import com.baidu.ugc.schemelaunch.PreviewLauncher;
import com.baidu.ugc.schemelaunch.ShootLauncher;
import com.baidu.ugc.schemematcher.been.PreviewSchemeMatcherData;
import com.baidu.ugc.schemematcher.been.ShootSchemeData;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.dialog.DownloadDialog;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ToastUtils;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The last position is always rendered as the load-more row, as getItemViewType shows. Every other
 * row uses the common holder, which sends its clicks back to this adapter.
 */
public class MusicAdapter extends RecyclerView.Adapter implements OnItemClickListener,
        OnItemLongClickListener, MusicLoadListener {

    /**
     * Index of the item whose playback flags this adapter last took over. It starts at 0, so
     * before any click it points at the first row. stopPlaying and onSuccess read it to find the
     * item to reset or play.
     */
    private int playingPosition;

    /**
     * Index of the last clicked row, updated on every click. downloadAndPlay copies it into
     * playingPosition, and refreshCollectStatus re-sends the collect request for it.
     */
    private int selectedPosition;

    /**
     * Receives onDone when the user cancels the download dialog.
     */
    private MusicDoneCallback musicListener;

    /**
     * Stays null until setMusicList or appendMusicList runs. getMusicList substitutes an empty
     * list while it is null.
     */
    public ArrayList<MusicBaseBean> musicList;

    private BaseActivity activity;

    /**
     * Receives each successful download path in onSuccess, before this adapter starts playback of
     * that item.
     */
    private MusicLoadListener downloadCallback;

    /**
     * Holds the decimal text of the int given to setSourceType. It goes into every report and into
     * musicLoc as "music_home_" plus this value.
     */
    private String sourceType;

    /**
     * Created on first use and reused afterwards. onError and onSuccess close it.
     */
    private DownloadDialog downloadDialog;

    /**
     * Set when the dialog is cancelled. While it is true, the next shoot or clip click restarts
     * the download through downloadAndPlay instead of checking the cache.
     */
    private boolean downloadCancelled = false;

    /**
     * Set by the shoot and clip clicks, cleared by a plain row click, and read once in onSuccess.
     * Both onSuccess and onError reset it to 0.
     */
    private int pendingAction = 0; // 0 无, 1 跳转编辑, 2 剪辑音乐

    private String pageFrom;

    private CollectListener collectListener;

    /**
     * The most recent collector is kept so that refreshCollectStatus can repeat the last request.
     */
    private MusicCollector collectRequest;

    /**
     * The item captured when a collect click starts. The collector callback toggles this field
     * rather than a local variable, so it acts on the bean from the latest collect click.
     */
    private MusicBaseBean collectingBean;

    /**
     * pageFrom is passed to every report. The host must also be a SuperBaseActivity, because
     * showDownloadDialog casts it.
     */
    public MusicAdapter(BaseActivity activity, String pageFrom) {
        this.activity = activity;
        this.pageFrom = pageFrom;
    }

    /**
     * Builds the dialog once and shows it on every call. Cancelling it stops playback, marks the
     * download as cancelled and calls musicListener.onDone.
     */
    private void showDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = new DownloadDialog(((SuperBaseActivity) activity).getActivity(), new DownloadDialog.CancelListener() {
                @Override
                public void onCancel() {
                    // Resets the item at playingPosition and discards its partial download when
                    // its progress is below 100.
                    stopPlaying();
                    downloadCancelled = true;
                    if (musicListener != null) {
                        musicListener.onDone();
                    }
                }
            });
            downloadDialog.setMessage(StringIds.music_downloading);
        }
        downloadDialog.show();
    }

    /**
     * 有网络时显示下载弹窗，否则提示网络错误
     */
    private void checkNetworkAndDownload(View view) {
        // Starts no download itself; it only shows progress. onProgress, onSuccess and onError
        // then update and close the dialog.
        if (NetworkUtils.isConnected(view.getContext())) {
            showDownloadDialog();
        } else {
            ToastUtils.show(StringIds.ugc_capture_network_error);
        }
    }

    /**
     * 播放音乐
     */
    private void playMusic(final MusicData data) {
        // Progress is forced to 100 here. The shoot and clip clicks use that value to treat this
        // item as fully downloaded.
        data.mProgress = 100;
        // Acts only on items flagged mIsUsing. A second call while the item is playing stops it
        // and clears both flags, so repeated calls toggle playback.
        if (data.mIsUsing) {
            if (!data.mIsPlaying) {
                String path = null;
                // Category 3 items play from localPath as given, while other items need sk to
                // derive a cache path. If neither gives an existing file, nothing happens and
                // mIsPlaying stays false.
                if (data.category == 3) {
                    path = data.localPath;
                } else if (!TextUtils.isEmpty(data.sk)) {
                    path = CachePaths.getDownloadMusicPath(data.sk);
                }
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        List<AbstractMap.SimpleEntry<String, String>> content = new ArrayList<>();
                        content.add(new AbstractMap.SimpleEntry<>("name",
                                data.title + "_" + data.singer));
                        content.add(new AbstractMap.SimpleEntry<>("otherid", data.id));
                        UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("notice",
                                "music_play_start", "video_music", sourceType,
                                "default", pageFrom, null,
                                UgcSdk.getInstance().getStartData().mPreLoc, content);
                    }
                    // Playback starts at data.startPosition. The completion listener restarts the
                    // same MediaPlayer, so the track loops, and each completed loop reports one
                    // more use.
                    MusicPlayManager.getInstance().play(path, data.startPosition, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            try {
                                if (mp != null) {
                                    mp.start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            reportMusicUse(data);
                        }
                    });
                    // Category 3 items skip the start report and are reported only when playback
                    // completes.
                    if (data.category != 3) {
                        reportMusicUse(data);
                    }
                    data.mIsPlaying = true;
                }
            } else {
                // Stopping also clears mIsUsing, so a further playMusic call does nothing until a
                // click sets the flag again.
                MusicPlayManager.getInstance().stop();
                data.mIsPlaying = false;
                data.mIsUsing = false;
            }
        }
    }

    private void stopPlaying() {
        MusicPlayManager.getInstance().stop();
        // The size check keeps a playingPosition beyond the current list, for example after
        // setMusicList gave a shorter list, from throwing.
        if (getMusicList().size() > playingPosition) {
            MusicBaseBean bean = getMusicList().get(playingPosition);
            if (bean != null && bean instanceof MusicData) {
                MusicData data = (MusicData) bean;
                data.mIsUsing = false;
                data.mIsPlaying = false;
                // An unfinished download goes to MusicLoader.removeMusic and its progress drops to
                // 0. Later clicks then do not treat the partial file as ready.
                if (data.mProgress < 100) {
                    MusicLoader.removeMusic(data);
                    data.mProgress = 0;
                }
            }
        }
    }

    /**
     * 跳转至拍摄或视频预览页
     */
    private void jumpToEditor(MusicData data) {
        // Only a MusicMenuActivity host launches anything; for any other host the call does
        // nothing. The music travels as the JSON that MusicData.toJSON produces.
        if (activity instanceof MusicMenuActivity) {
            MusicPlayManager.getInstance().stop();
            MusicMenuActivity musicMenuActivity = (MusicMenuActivity) activity;
            // MusicMenuActivity.sourceType 1 opens the shoot screen with the start data's tab and
            // tag. Value 2 opens preview with every other field set to an empty string or -1. Any
            // other value launches nothing, but playback has still been stopped.
            if (MusicMenuActivity.sourceType == 1) {
                ShootSchemeData shootSchemeData = new ShootSchemeData()
                        .setPreTab(UgcSdk.getInstance().getStartData().mPreTab)
                        .setPreTag(UgcSdk.getInstance().getStartData().mPreTag)
                        .setMusicData(MusicData.toJSON(data));
                ShootLauncher.launchShoot(musicMenuActivity, shootSchemeData);
            } else if (MusicMenuActivity.sourceType == 2) {
                PreviewSchemeMatcherData videoPreviewParam = new PreviewSchemeMatcherData().setVideoType(-1)
                        .setPageFrom("")
                        .setVideoEffectData("").setLocalImageListKey("")
                        .setFramePath("").setPhotoPath("")
                        .setRequestCode(-1)
                        .setPreTab("").setVideoPath("")
                        .setMusicJson(MusicData.toJSON(data));
                PreviewLauncher.launchPreview(musicMenuActivity, videoPreviewParam);
            }
        }
    }

    // 获取草稿音乐
    private MusicData getDraftMusic() {
        // UgcConfig.entryType 1 reads the current draft and 2 reads the backup draft. Any other
        // value, a missing draft or empty music JSON returns null. Only the is_follow report uses
        // the result.
        VideoDraftBean draftBean = null;
        if (UgcConfig.entryType == 1) {
            draftBean = DraftManager.getInstance().getCurrentDraft();
        } else if (UgcConfig.entryType == 2) {
            draftBean = DraftManager.getInstance().getBackupDraft();
        }
        if (draftBean != null && !TextUtils.isEmpty(draftBean.getMusicData())) {
            return MusicData.parse(draftBean.getMusicData());
        }
        return null;
    }

    /**
     * 使用上报
     */
    private void reportMusicUse(MusicData data) {
        // Items without an id are never reported.
        if (data == null || TextUtils.isEmpty(data.id)) {
            return;
        }
        MusicUploadReporter.reportMusic(data.id, data.musicType);
    }

    /**
     * Used by the shoot and clip clicks after a cancelled download. It clears mIsPlaying on the
     * previous item, adopts selectedPosition as playingPosition, and then plays a cached file or
     * starts a download with the dialog shown.
     */
    private void downloadAndPlay(MusicData data, View view) {
        data.mIsUsing = true;
        if (playingPosition < musicList.size()
                && getMusicList().get(playingPosition) instanceof MusicData) {
            MusicData playingData = (MusicData) getMusicList().get(playingPosition);
            playingData.mIsPlaying = false;
        }
        playingPosition = selectedPosition;
        if (!TextUtils.isEmpty(data.sk)) {
            data.localPath = CachePaths.getDownloadMusicPath(data.sk);
            if (new File(data.localPath).exists()) {
                playMusic(data);
            } else {
                MusicLoader.downloadMusic(data, view, this);
                showDownloadDialog();
            }
        } else {
            // Without an sk no cache path can be derived, so this branch always downloads.
            MusicLoader.downloadMusic(data, view, this);
            showDownloadDialog();
        }
        // Cleared after the branch so that the next click goes through the normal cache and
        // network checks again.
        downloadCancelled = false;
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // selectedPosition is recorded before any checks, even for positions beyond the list or
        // for non-MusicData items, which are otherwise ignored.
        selectedPosition = position;
        int viewId = view.getId();
        if (musicList != null && musicList.size() - 1 >= position) {
            MusicBaseBean baseBean = musicList.get(position);
            MusicData musicData = null;
            if (baseBean instanceof MusicData) {
                musicData = (MusicData) baseBean;
            }
            if (musicData != null) {
                // Plain row tap: the row is marked as in use, any pending editor or clip launch is
                // dropped, a play click is reported, and the row is then played or downloaded.
                if (viewId == ViewIds.music_item_info_layout) {
                    // 列表项点击
                    musicData.musicLoc = "music_home_" + sourceType;
                    musicData.mIsUsing = true;
                    downloadCancelled = false;
                    pendingAction = 0;
                    musicData.isPlayedExceptH5 = true;
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        List<AbstractMap.SimpleEntry<String, String>> content = new ArrayList<>();
                        content.add(new AbstractMap.SimpleEntry<>
                                ("name", musicData.title + "_" + musicData.singer));
                        content.add(new AbstractMap.SimpleEntry<>("otherid", musicData.id));
                        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_play", "video_music",
                                sourceType, "default", pageFrom, null,
                                UgcSdk.getInstance().getStartData().mPreLoc,
                                content);
                    }
                    // Switching rows resets the old item and stops its playback. Tapping the same
                    // row skips this block, so playMusic toggles instead. Example: while row 2
                    // plays, tapping row 2 reaches playMusic with mIsPlaying true, which stops it.
                    // Tapping row 3 instead stops row 2, drops its partial download, and sets
                    // playingPosition to 3.
                    if (playingPosition != position) {
                        if (playingPosition < musicList.size()
                                && musicList.get(playingPosition) instanceof MusicData) {
                            MusicData playingData = (MusicData) musicList.get(playingPosition);
                            playingData.mIsUsing = false;
                            playingData.mIsPlaying = false;
                            MusicPlayManager.getInstance().stop();//换歌的点击才需要停止播放
                            // Only non-category-3 items with progress below 100 have their partial
                            // downloads removed.
                            if (playingData.category != 3 && playingData.mProgress < 100) {
                                MusicLoader.removeMusic(playingData);
                            }
                        }
                        playingPosition = position;
                    }
                    //播放则触发加载
                    if (musicData.category == 3) {
                        File file = new File(musicData.localPath);
                        if (file.exists()) {
                            playMusic(musicData);
                        }
                    } else if (!TextUtils.isEmpty(musicData.sk)) {
                        musicData.localPath = CachePaths.getDownloadMusicPath(musicData.sk);
                        if (new File(musicData.localPath).exists()) {
                            playMusic(musicData);
                        } else {
                            // This download runs without the dialog. onSuccess later plays
                            // whatever item playingPosition names.
                            MusicLoader.downloadMusic(musicData, view, this);
                        }
                    } else {
                        MusicLoader.downloadMusic(musicData, view, this);
                    }
                    notifyDataSetChanged();
                } else if (viewId == ViewIds.music_item_start_shoot) {
                    // 开始拍同款
                    pendingAction = 1;
                    // is_follow is "1" only when the draft's music has isFollow set, and "0"
                    // otherwise, including when there is no draft.
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        List<AbstractMap.SimpleEntry<String, String>> content = new ArrayList<>();
                        content.add(new AbstractMap.SimpleEntry<>
                                ("name", musicData.title + "_" + musicData.singer));
                        content.add(new AbstractMap.SimpleEntry<>
                                ("otherid", musicData.id));
                        MusicData draftMusic = getDraftMusic();
                        if (draftMusic != null) {
                            content.add(new AbstractMap.SimpleEntry<>("is_follow", !draftMusic.isFollow ? "0" : "1"));
                        } else {
                            content.add(new AbstractMap.SimpleEntry<>("is_follow", "0"));
                        }
                        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_confirm",
                                "video_music",
                                sourceType, "default", pageFrom, null,
                                UgcSdk.getInstance().getStartData().mPreLoc,
                                content);
                    }
                    // Category 3 opens the editor at once if its file exists and does nothing
                    // otherwise. For other items, a cached file with progress 100 opens the editor
                    // now. Anything else shows the dialog, or a network toast, and leaves
                    // pendingAction 1 for onSuccess. Example: sk is set and the file exists, but
                    // mProgress is 40, so the dialog appears and the editor opens only when the
                    // download succeeds.
                    if (musicData.category == 3) {
                        if (!TextUtils.isEmpty(musicData.localPath)
                                && new File(musicData.localPath).exists()) {
                            jumpToEditor(musicData);
                        }
                    } else if (downloadCancelled) {
                        downloadAndPlay(musicData, view);
                    } else if (!TextUtils.isEmpty(musicData.sk)) {
                        if (!TextUtils.isEmpty(musicData.localPath)
                                && new File(musicData.localPath).exists()) {
                            if (musicData.mProgress == 100) {
                                jumpToEditor(musicData);
                            } else {
                                checkNetworkAndDownload(view);
                            }
                        } else {
                            checkNetworkAndDownload(view);
                        }
                    } else {
                        checkNetworkAndDownload(view);
                    }
                } else if (viewId == ViewIds.music_item_clip) {
                    // 剪辑音乐
                    pendingAction = 2;
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        List<AbstractMap.SimpleEntry<String, String>> content = new ArrayList<>();
                        content.add(new AbstractMap.SimpleEntry<>("type",
                                "1".equals(musicData.collectStatus) ? "to_cancel" : "to_collect"));
                        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_edit",
                                "video_music",
                                sourceType, null, pageFrom, null, null, null);
                    }
                    // Unlike the shoot branch, category 3 items go through the same cache and
                    // progress checks as items with an sk.
                    if (downloadCancelled) {
                        downloadAndPlay(musicData, view);
                    } else if (musicData.category == 3 || !TextUtils.isEmpty(musicData.sk)) {
                        if (!TextUtils.isEmpty(musicData.localPath)
                                && new File(musicData.localPath).exists()) {
                            if (musicData.mProgress == 100) {
                                // The clip screen opens only from a MusicMenuActivity host.
                                if (activity instanceof MusicMenuActivity) {
                                    MusicClipActivity.start(((MusicMenuActivity) activity).getActivity(),
                                            musicData, "video_music", MusicMenuActivity.sourceType);
                                }
                            } else {
                                checkNetworkAndDownload(view);
                            }
                        } else {
                            checkNetworkAndDownload(view);
                        }
                    } else {
                        checkNetworkAndDownload(view);
                    }
                } else if (viewId == ViewIds.music_item_collect) {
                    // 收藏
                    if (!UgcSdk.isLogin()) {
                        // Logged-out users are sent to login through the SDK callback, and no
                        // collect request is made.
                        if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
                            UgcSdk.getInstance().getUgcSdkCallback().toLogin(activity, 2, "collection_music_login");
                        }
                    } else {
                        collectingBean = getMusicList().get(position);
                        collectRequest = new MusicCollector();
                        collectRequest.setListener(new com.baidu.ugc.music.remote.CollectListener() {
                            @Override
                            public void onError(int code, String errorMsg) {
                                // A failure shows the network toast and rebinds every row.
                                ToastUtils.show(StringIds.ugc_capture_network_error);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onCollected(String status) {
                                // Only status "1" counts as success. The local collectStatus is
                                // then flipped between "1" and "0", and the listener is told which
                                // way it went. Example: an item at "1" becomes "0", and
                                // onCollectCancelled fires. Any other status changes nothing.
                                if ("1".equals(status)) {
                                    if (collectingBean instanceof MusicData) {
                                        MusicData musicData = (MusicData) collectingBean;
                                        if ("1".equals(musicData.collectStatus)) { // 已经收藏，点击取消
                                            musicData.collectStatus = "0";
                                            ToastUtils.show(StringIds.ugc_music_not_collect_success);
                                            if (collectListener != null) {
                                                collectListener.onCollectCancelled(collectingBean);
                                            }
                                        } else {
                                            musicData.collectStatus = "1";
                                            ToastUtils.show(StringIds.ugc_music_collect_success);
                                            if (collectListener != null) {
                                                collectListener.onCollected(collectingBean);
                                            }
                                        }
                                        // Rebinds the position captured when the collect click
                                        // happened.
                                        notifyItemChanged(position);
                                    }
                                }
                            }
                        });
                        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                            List<AbstractMap.SimpleEntry<String, String>> content = new ArrayList<>();
                            content.add(new AbstractMap.SimpleEntry<>("type", "1".equals(musicData.collectStatus) ? "to_cancel" : "to_collect"));
                            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_collect",
                                    "video_music",
                                    sourceType, null, pageFrom, null, null, content);
                        }
                        // Sends the id with the item's current status. The success callback then
                        // flips that status locally.
                        collectRequest.collect(musicData.id, musicData.collectStatus);
                    }
                }
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // A long press reports a display event for the clip button and changes no state.
        if (view.getId() == ViewIds.music_item_clip) {
            MusicBaseBean baseBean = getMusicList().get(position);
            if (baseBean != null && baseBean instanceof MusicData) {
                MusicData musicData = (MusicData) baseBean;
                if (musicData != null && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display",
                            "music_edit",
                            "video_music", null,
                            "default",
                            pageFrom, null, null, null);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return musicList == null ? 0 : musicList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 items, positions 0 to 3 are COMMON and position 4 is MORE. A one-item
        // list shows only the MORE row.
        if (getItemCount() <= position + 1) {
            return MusicStyle.MORE.value();
        } else {
            return MusicStyle.COMMON.value();
        }
    }

    public void appendMusicList(ArrayList<MusicBaseBean> list) {
        // Input that ListUtils reports as empty returns without notifying. Otherwise the list is
        // created on first use and the new items are appended.
        if (ListUtils.isEmptyList(list)) {
            return;
        }
        if (musicList == null) {
            musicList = new ArrayList<>();
        }
        musicList.addAll(list);
        notifyDataSetChanged();
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public ArrayList<MusicBaseBean> getMusicList() {
        // While musicList is null, each call returns a fresh empty list, so anything added to it
        // is lost.
        return musicList == null ? new ArrayList<MusicBaseBean>() : musicList;
    }

    public void refreshCollectStatus() {
        FirstlyShootGuideConfig.getHasShootStatus(activity, false);
        // Re-sends the collect request for selectedPosition with that item's current status, using
        // the last MusicCollector. If no collect click has happened yet, nothing is sent.
        MusicBaseBean baseBean = getMusicList().get(selectedPosition);
        if (baseBean == null) {
            return;
        }
        if (baseBean instanceof MusicData) {
            MusicData musicData = (MusicData) baseBean;
            if (collectRequest != null) {
                collectRequest.collect(musicData.id, musicData.collectStatus);
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Common rows bind any bean. The load-more row binds only when its bean is a
        // MusicMoreBean.
        MusicBaseBean bean = musicList.get(position);
        if (holder instanceof MusicItemHolder) {
            ((MusicItemHolder) holder).bind(position, bean);
        } else if (holder instanceof LoadMoreHolder) {
            MusicBaseBean baseBean = musicList.get(position);
            if (baseBean instanceof MusicMoreBean) {
                MusicMoreBean musicMoreBean = (MusicMoreBean) baseBean;
                ((LoadMoreHolder) holder).bind(position, musicMoreBean);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only common rows get this adapter as their click and play-state listener; load-more rows
        // get neither.
        if (viewType == MusicStyle.COMMON.value()) {
            MusicItemHolder holder = BaseMusicHolder.createCommonHolder(activity, parent);
            holder.setItemClickListener(this);
            holder.setPlayStateListener(this);
            return holder;
        }
        return BaseMusicHolder.createMoreHolder(activity, parent);
    }

    //当列表有数据的时候才停止播放
    public void resetPlayback() {
        if (getMusicList().size() == 0) {
            return;
        }
        stopPlaying();
    }

    public void setDownloadListener(MusicDoneCallback callback) {
        musicListener = callback;
    }

    public void setDownloadCallback(MusicLoadListener callback) {
        downloadCallback = callback;
    }

    public void setSourceType(int sourceType) {
        // Stored as decimal text, the form in which reports and musicLoc use it.
        this.sourceType = sourceType + "";
    }

    public void setMusicList(ArrayList<MusicBaseBean> musicList) {
        // Keeps the caller's list object itself, and every row is rebound.
        this.musicList = musicList;
        notifyDataSetChanged();
    }

    public void setCollectListener(CollectListener collectListener) {
        this.collectListener = collectListener;
    }

    @Override
    public void onError(Exception error) {
        // A failed download shows a toast, closes the dialog and clears pendingAction.
        ToastUtils.show(StringIds.ugc_capture_download_fail);
        if (downloadDialog != null) {
            downloadDialog.cancel();
        }
        // playingPosition and the item flags are left as they were.
        pendingAction = 0;
    }

    @Override
    public void onSuccess(String filePath) {
        // Closes the dialog and forwards the path. It then plays the item at playingPosition, not
        // anything chosen by filePath.
        if (downloadDialog != null) {
            downloadDialog.cancel();
        }
        if (downloadCallback != null) {
            downloadCallback.onSuccess(filePath);
        }
        if (playingPosition < musicList.size()) {
            if (getMusicList().get(playingPosition) instanceof MusicData) {
                MusicData playingData = (MusicData) getMusicList().get(playingPosition);
                // playMusic sets progress to 100 and plays only if the item is still in use and
                // its file exists.
                playMusic(playingData);
            }
            MusicBaseBean bean = getMusicList().get(playingPosition);
            if (bean instanceof MusicData) {
                MusicData musicData = (MusicData) bean;
                // pendingAction 1 opens the editor and 2 opens the clip screen. Either way it is
                // cleared afterwards, so each launch happens at most once per download.
                if (1 == pendingAction) {
                    jumpToEditor(musicData);
                } else if (2 == pendingAction) {
                    if (activity instanceof MusicMenuActivity) {
                        MusicClipActivity.start(((MusicMenuActivity) activity).getActivity(),
                                musicData, "video_music", MusicMenuActivity.sourceType);
                    }
                }
            }
        }
        pendingAction = 0;
    }

    @Override
    public void onProgress(long progress, long max, int loadType) {
        // The dialog receives a fraction from 0 to 1, for example 512 of 2048 gives 0.25. A max of
        // 0 or less is skipped, which avoids dividing by zero.
        if (max > 0) {
            if (downloadDialog != null) {
                downloadDialog.setProgress(progress * 1.0f / max);
            }
        }
    }

    /**
     * Told about each successful collect toggle, with the bean that was toggled.
     */
    public interface CollectListener {
        void onCollected(MusicBaseBean musicData);

        void onCollectCancelled(MusicBaseBean musicData);
    }
}
