/*
 * Shows a bottom-anchored dialog for picking background music and tuning audio, with five panels
 * chosen by switchPanelTab: the music list (0), volume bars (1), voice change (2), reverb (3) and
 * a music trim view (4). onCreate builds the views and then loads recommendations from one of
 * three sources: panel data AiMusicManager already holds, the AiMusicListener callbacks, or a
 * camera/musicpanel request. buildMusicDisplayList turns the stored panel data into musicList for
 * the MusicAdapter, and item taps run through selectMusicAt and applyMusic, which download remote
 * tracks through MusicDownloadTask before reporting them. Choices, seeks, volumes, effects and
 * analytics go out through MusicPanelListener, which also supplies the BgMusicPlayer.
 * setCurrentMusic keeps a copy in pendingMusic so that back can restore the music held before the
 * dialog opened.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.feature.music.manager.MusicLoader;
import com.baidu.ugc.feature.music.manager.MusicUploadReporter;
import com.baidu.ugc.feature.music.utils.AiMusicManager;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.feature.music.widget.clip.CustomCutMusicView;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.adapter.MusicAdapter;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.ui.view.FakeVoiceView;
import com.baidu.ugc.ui.view.VoiceTuneView;
import com.baidu.ugc.ui.widget.LoadingView;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ScreenUtils;
import com.baidu.ugc.utils.ToastUtils;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotMusicDialog extends Dialog implements View.OnClickListener,MusicAdapter.MusicClickListener, DialogInterface.OnKeyListener, AiMusicManager.AiMusicListener {

    //点击确定退出时的音量
    private float originalVolume;
    /**
     * Both volumes are only read back out. show pushes them into the tune view's bars, and
     * confirmMusicSelection returns them to the listener unchanged, so on back the listener
     * receives the values that were handed in before the dialog opened.
     */
    private float musicVolume;

    //歌曲内容
    /**
     * 选歌列表
     */
    private List<MusicData> musicList;
    /**
     * Fixed list entries, added when recommendBtnArray names music_list_btn or no_music_btn; their
     * what tags make applyMusic open the library or clear the choice instead of playing anything.
     */
    private MusicData libraryMusicItem;
    private MusicData noMusicItem;
    /**
     * Music shown as selected: set by setCurrentMusic, selectMusic, applyMusic, onMusicReady and
     * download success, and cleared by the no-music entry or by cancelling a download that has not
     * reached 100.
     */
    private MusicData currentMusic;
    /**
     * Tracks parsed from the panel's musiclist, filled only while empty; a track's index here plus
     * one is reported as pos, so a track outside it, such as a saved one, is reported as pos 0.
     */
    private List<MusicData> recommendedMusicList;
    /**
     * A separate copy of the music given to setCurrentMusic, so browsing other tracks leaves it
     * intact; it is reselected when recommendations load and restored on back.
     */
    private MusicData pendingMusic;
    /**
     * Trim start of the handed-in music. selectMusic(pendingMusic) makes pendingMusic the current
     * music, so a confirmed trim writes into it; back puts this value back to drop that trim.
     */
    private int originalStartPosition;

    /**
     * When set, show switches the tune view's original-audio toggle off after all its other setup.
     */
    private boolean originalAudioDisabled = false;
    private Activity activity;
    private boolean hideMusicTab;
    private boolean hideVolumeTab;
    /**
     * Set once panel data has been parsed; show reselects pendingMusic only after this, because
     * only then does the list it searches hold the recommendations.
     */
    private boolean recommendLoaded;
    /**
     * Panel payload from musicpanel.data and its ordered button types; buildMusicDisplayList walks
     * the array to lay out the list.
     */
    private JSONObject musicPanelData;
    private JSONArray recommendBtnArray;
    /**
     * Time of the last item tap; reportMusicPlayStart sends the time from this tap to playback
     * start.
     */
    private long clickTime;
    private MusicPanelListener panelListener;
    private Bundle launchBundle;
    /**
     * Cartoon mode skips the AI-music path in loadRecommendedMusic and sends ai_music_switch 0 in
     * the panel request.
     */
    private boolean cartoonMode;

    private String location;

    private boolean hideFakeVoiceTab;
    private boolean hideReverbTab;
    /**
     * Sent as the tab field of the smart-loading report events.
     */
    private String tabName = "video_preview";
    private boolean kSongMode;
    /**
     * Holds the start time while AI music loads and is then turned into an elapsed time for the
     * loading report.
     */
    private long loadDuration = 0;
    /**
     * Effects given to the listener; fakeVoiceListener rebuilds it from fakeVoiceMap on each
     * change, so it holds at most one effect per group.
     */
    private List<FakeVoiceInfo> fakeVoiceInfos;
    /**
     * @description 是否由用户关闭
     */
    private boolean closedByUser;
    /**
     * Passed to the tune view on every show.
     */
    private boolean stashRepairSwitch;

    /**
     * Stored for later shows and also pushed into the tune view at once when the views already
     * exist.
     */
    public void setVideoFollowMode(boolean videoFollowMode) {
        this.videoFollowMode = videoFollowMode;
        if (voiceTuneView != null) voiceTuneView.setVideoFollowMode(videoFollowMode);
    }

    private boolean videoFollowMode;

    /**
     * Needs an Activity because runOnUiThread and isFinishing are called on it. The lists are
     * created here, before any view exists, so setters and rebuilds find them ready.
     */
    public HotMusicDialog(Activity context, Bundle bundle) {
        super(context, R.style.ugc_capture_dialog);
        activity = context;
        if (bundle != null) {
            launchBundle = bundle;
            cartoonMode = bundle.getBoolean("is_cartoon", false);
        }
        musicList = new ArrayList<>();
        displayList = new ArrayList<>();
        savedMusicList = new ArrayList<>();
        tempMusicList = new ArrayList<>();
    }


    // 伴奏音乐列表

    private RecyclerView musicRecyclerView;
    private ImageView cancelButton;

    private ImageView cutButton;

    //控制剪切长度
    private CustomCutMusicView cutMusicView;

    private LinearLayoutManager layoutManager;
    /**
     * Adapter position the list was last scrolled to; scrollToCenter measures the next move from
     * it.
     */
    private int scrollPosition = 0;
    /**
     * Set by the touch listener after a drag wider than 50 px; the next scrollToCenter then jumps
     * straight to the item and clears the flag.
     */
    private boolean swipedByUser = false;
    private LoadingView panelLoadingView;
    private LoadingView musicLoadingView;
    private RelativeLayout aiMusicLoadingLayout;
    /**
     * True while the AI-music spinner should show; switchPanelTab(0) brings the spinner back only
     * while it is set.
     */
    boolean aiMusicLoading = false;
    private RelativeLayout notNetworkLayout;

    /**
     * Index where the saved and recommended tracks begin, set by buildMusicDisplayList.
     * onItemClick resets it to -1, and onMusicReady, onProgress and onFailed act on the list only
     * while it is above 0.
     */
    private int selectedPosition = -1;
    /**
     * Set on back; scrollToCenter uses plain scrollBy instead of smoothScrollBy within 120 ms of
     * it.
     */
    private long lastInteractionTime;
    /**
     * Trim start saved when trimming begins; cancelling seeks back to it, confirming replaces it
     * with the player's start position.
     */
    private int cutStartPosition;
    private TextView musicTabText;
    private TextView volumeTabText;
    private TextView fakeVoiceTabText;
    private TextView reverbTabText;
    private MusicAdapter musicAdapter;
    private ImageView musicClipButton;
    private LinearLayout musicInfoLayout;
    //调音
    private LinearLayout volumeLayout;
    //剪辑
    private LinearLayout cutMusicLayout;
    private DownloadDialog musicLoadingDialog;
    private TextView musicNameText;
    //无网络
    private TextView clickRefreshText;
    //音量控制
    private VoiceTuneView voiceTuneView;
    private FakeVoiceView fakeVoiceView;
    private FakeVoiceView reverbView;
    private TextView musicSelectStateText;
    private RelativeLayout containerLayout;
    /**
     * Starts from the SDK switch; either answer of the panel request clears it, and after that the
     * AI-music callbacks return at once.
     */
    private boolean aiMusicEnabled = UgcSdk.getInstance().getStartData().isAiMusicSwitch;
    /**
     * Fires once after aiDelayTime seconds to request the panel when AI music has not answered;
     * onPanelLoaded cancels it.
     */
    private Timer delayTimer = new Timer();
    /**
     * Created on demand for the trim view and set to null when stopped, because a cancelled
     * java.util.Timer accepts no new tasks.
     */
    private Timer progressTimer;
    /**
     * Latest remote download. Marking it cancelled, as a new applyMusic, back or the loading
     * dialog's cancel does, stops its callbacks from selecting the track.
     */
    private MusicDownloadTask downloadTask;

    /**
     * 保存的音乐数据
     */
    private final List<MusicData> savedMusicList;
    /**
     * Scratch list owned by buildMusicDisplayList: it is cleared at the start of every build and
     * returned, and refreshMusicList copies it into musicList.
     */
    private List<MusicData> displayList;
    /**
     * savedMusicList keeps tracks that were selected but missing from the recommendations, so they
     * stay at the head of the list across rebuilds; tempMusicList is scratch space for
     * buildMusicDisplayList and is cleared before each use.
     */
    private final List<MusicData> tempMusicList;

    /**
     * At most one effect per group id; groups 1 and 2 are the ones initViews loads into the
     * voice-change and reverb views and show looks up.
     */
    private Map<Integer, FakeVoiceInfo> fakeVoiceMap = new ArrayMap<>();

    /**
     * Rebuilds the whole list from the map on each change, so a new effect replaces the old one of
     * its group: choosing one voice in group 1 and then another in group 1 leaves a single group-1
     * entry.
     */
    private FakeVoiceListener fakeVoiceListener = new FakeVoiceListener() {
        @Override
        public void onFakeVoiceChanged(int groupId, FakeVoiceInfo info) {
            fakeVoiceMap.put(groupId, info);
            if (fakeVoiceInfos != null) {
                // The list is refilled in place when it exists, so the same object passed to
                // setFakeVoiceInfos is updated rather than replaced.
                fakeVoiceInfos.clear();
            }
            if (fakeVoiceInfos == null) {
                fakeVoiceInfos = new ArrayList<>();
            }
            for (Integer key : fakeVoiceMap.keySet()) {
                FakeVoiceInfo voiceInfo = fakeVoiceMap.get(key);
                if (voiceInfo != null) {
                    fakeVoiceInfos.add(voiceInfo);
                }
            }
            if (panelListener != null) {
                panelListener.onFakeVoicesUpdated(fakeVoiceInfos);
            }
        }
    };

    /**
     * 标记当前dialog是否已创建显示
     */
    private boolean dialogShown;

    public void setPanelListener(MusicPanelListener panelListener) {
        this.panelListener = panelListener;
    }

    public void setOriginalAudioDisabled(boolean disabled) {
        this.originalAudioDisabled = disabled;
    }

    public void setHideFakeVoiceTab(boolean hideFakeVoiceTab) {
        this.hideFakeVoiceTab = hideFakeVoiceTab;
    }

    public void setKSongMode(boolean kSongMode) {
        this.kSongMode = kSongMode;
        if (voiceTuneView != null) voiceTuneView.setKSongMode(kSongMode);
    }

    public void setOriginalVolume(float originalVolume) {
        this.originalVolume = originalVolume;
    }

    /**
     * A null music makes back clear the selection and restore a start of 0; otherwise a copy is
     * kept so later edits to the list entry do not reach pendingMusic.
     */
    public void setCurrentMusic(MusicData musicData) {
        originalStartPosition = musicData == null ? 0 : musicData.startPosition;
        if (musicData == null) {
            pendingMusic = null;
        } else {
            pendingMusic = new MusicData();
            copyMusicData(musicData, pendingMusic);
        }
        currentMusic = musicData;
    }

    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    public void setMusicBgEnable(boolean musicBgEnable) {
        if (voiceTuneView != null) voiceTuneView.setMusicBgEnable(musicBgEnable);
    }

    public void setMusicProgress(float musicProgress) {
        if (voiceTuneView != null) voiceTuneView.setMusicProgress(musicProgress);
    }

    /**
     * Copies only these twelve fields; musicType, musicAuthor, musicLoc and isPlayedExceptH5 are
     * not copied, so the copy reports type as oper if its musicType is 0.
     */
    private void copyMusicData(MusicData source, MusicData cloneTo) {
        cloneTo.localPath = source.localPath;
        cloneTo.id = source.id;
        cloneTo.icon = source.icon;
        cloneTo.title = source.title;
        cloneTo.musicName = source.musicName;
        cloneTo.singer = source.singer;
        cloneTo.duration = source.duration;
        cloneTo.startPosition = source.startPosition;
        cloneTo.mProgress = source.mProgress;
        cloneTo.what = source.what;
        cloneTo.sk = source.sk;
        cloneTo.isLocalMusic = source.isLocalMusic;
    }

    /**
     * 刷新音乐面板
     */
    private void refreshMusicPanel() {
        // Any refresh of the panel is a fresh camera/musicpanel request.
        requestMusicPanel();
    }

    /**
     * Marks the adapter and then hands over to applyMusic; it does nothing before onCreate has
     * built the list views. An out-of-range position, such as the -1 that indexOf-style lookups
     * can give, only resets the header through applyMusic(null). The library entry gets no adapter
     * mark here, since applyMusic handles it.
     */
    private void selectMusicAt(int position, boolean fromUserClick, boolean apply) {
        if (musicRecyclerView != null && musicAdapter != null && layoutManager != null) {
            if (musicList != null && musicList.size() > 0 && musicList.size() > position && position >= 0) {
                MusicData musicData = musicList.get(position);
                if (musicData != null && !"lib_music".equals(musicData.what)) {
                    // The no-music entry clears the choice and selects indexOfMusic(null), which
                    // is 0.
                    if ("no_music".equals(musicData.what)) {
                        currentMusic = null;
                        musicAdapter.select(indexOfMusic(null));
                    } else {
                        musicAdapter.setPreviewPosition(position);
                    }
                }
                applyMusic(musicData, fromUserClick, apply);
            } else {
                applyMusic(null, false, apply);
            }
        }
    }

    /**
     * Handles three kinds of entry: no_music, lib_music and real tracks. apply true means a tap to
     * act on, with reports sent; false only syncs the header and adapter marks. fromUserClick
     * decides whether a real track is played or downloaded; a non-tap call only moves the playing
     * mark.
     */
    public void applyMusic(MusicData musicData, boolean fromUserClick, boolean apply) {
        // Any earlier download is stopped from selecting first, so its late success cannot replace
        // this choice.
        if (downloadTask != null) {
            downloadTask.cancelled = true;
        }
        if (musicLoadingDialog != null) {
            musicLoadingDialog.setProgress(0.0F);
        }
        if (musicData != null) {
            if ("no_music".equals(musicData.what)) {
                musicNameText.setVisibility(View.GONE);
                musicClipButton.setVisibility(View.GONE);
                musicSelectStateText.setText(getDefaultMusicHint());
                musicSelectStateText.setVisibility(View.VISIBLE);
                musicNameText.setText("");
                // Both reports fire only on a tap; reportMusicSelected(null) tells the listener to
                // drop the music and sends no play-start event.
                if (apply) {
                    List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                    if (hasMusicSelected()) {
                        params.add(new AbstractMap.SimpleEntry<String, String>("has_music", "1"));
                    } else {
                        params.add(new AbstractMap.SimpleEntry<String, String>("has_music", "0"));
                    }
                    if (panelListener != null) {
                        panelListener.onEvent("click", "music_rec_delete", params);
                    }
                }
                if (apply) {
                    reportMusicSelected(null);
                }

            } else if ("lib_music".equals(musicData.what)) {
                // A tapped library entry only asks the listener to open the library; when the
                // entry is reached without a tap, the header shows currentMusic's title instead.
                if (apply) {
                    if (panelListener != null) {
                        panelListener.onOpenMusicLibrary();
                    }
                    List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                    if (hasMusicSelected()) {
                        params.add(new AbstractMap.SimpleEntry<String, String>("has_music", "1"));
                    } else {
                        params.add(new AbstractMap.SimpleEntry<String, String>("has_music", "0"));
                    }
                    if (panelListener != null) {
                        panelListener.onEvent("click", "music_rec_library", params);
                    }
                } else {
                    int index = indexOfMusic(musicData);
                    musicAdapter.setPreviewPosition(index);
                    musicAdapter.setPlayingPosition(index);
                    musicNameText.setVisibility(View.VISIBLE);
                    musicClipButton.setVisibility(View.VISIBLE);
                    musicSelectStateText.setText(getSelectedHint());
                    musicSelectStateText.setVisibility(View.VISIBLE);
                    musicNameText.setText(getMusicTitle(currentMusic));
                }
            } else {
                // A tapped track starts from the beginning, so any earlier trim start on this
                // entry is reset.
                if (apply) {
                    musicData.startPosition = 0;
                }

                if (apply) {
                    List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                    if (hasMusicSelected()) {
                        params.add(new AbstractMap.SimpleEntry<String, String>("has_music", "1"));
                    } else {
                        params.add(new AbstractMap.SimpleEntry<String, String>("has_music", "0"));
                    }
                    params.add(new AbstractMap.SimpleEntry<String, String>("name", buildMusicNameLabel(musicData)));
                    params.add(new AbstractMap.SimpleEntry<String, String>("otherid", musicData.id));
                    params.add(new AbstractMap.SimpleEntry<String, String>("type", musicData.musicType == 0 ? "oper" : "smart"));
                    // pos is 1-based within the recommendations; an entry not among them, such as
                    // a saved track, gives -1 + 1 = 0.
                    params.add(new AbstractMap.SimpleEntry<String, String>("pos", String.valueOf(recommendedMusicList.indexOf(musicData) + 1)));
                    if (panelListener != null) {
                        panelListener.onEvent("click", "music_rec_song", params);
                    }
                }

                // An offline tap on a remote track stops here, before currentMusic changes;
                // syncPreview is asked to bring the adapter's preview back in line.
                if (fromUserClick && !musicData.isLocalMusic && !NetworkUtils.isNetworkAvailable(activity)) {
                    musicAdapter.syncPreview();
                    ToastUtils.showToast(R.string.ugc_capture_network_error);
                    return;
                }
                currentMusic = musicData;
                musicNameText.setVisibility(View.VISIBLE);
                musicClipButton.setVisibility(View.VISIBLE);
                musicSelectStateText.setText(getSelectedHint());
                musicSelectStateText.setVisibility(View.VISIBLE);
                musicNameText.setText(getMusicTitle(musicData));
                // Local tracks play at once; remote tracks go through the cache check or a new
                // download.
                if (fromUserClick) {
                    if (currentMusic.isLocalMusic) {
                        musicAdapter.setPlayingPosition(indexOfMusic(currentMusic));
                        reportMusicPlayStart(currentMusic, true);
                        if (!TextUtils.isEmpty(currentMusic.id)) {
                            MusicUploadReporter.reportMusic(currentMusic.id,currentMusic.musicType);
                        }
                        return;
                    }
                    // The loading dialog is made once and reused. Its cancel stops the running
                    // download from selecting, and drops the cache entry of a track below 100 and
                    // clears currentMusic.
                    if (musicLoadingDialog == null) {
                        musicLoadingDialog = new DownloadDialog(activity, new DownloadDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                if (downloadTask != null) {
                                    downloadTask.cancelled = true;
                                }
                                if (currentMusic != null && currentMusic.mProgress < 100) {
                                    MusicLoader.removeMusic(currentMusic);
                                    currentMusic = null;
                                }
                            }
                        });
                        musicLoadingDialog.setText(R.string.music_downloading);
                    }

                    // With an sk, the expected cache path is stored on the track and counts as
                    // ready only when the file exists and progress is 100; a file present at 60
                    // still triggers a new download.
                    if (!TextUtils.isEmpty(currentMusic.sk)) {
                        String path = CachePaths.getDownloadMusicPath(currentMusic.sk);
                        currentMusic.localPath = path;
                        if (new File(path).exists() && currentMusic.mProgress == 100) {
                            if (panelListener != null) {
                                musicAdapter.setPlayingPosition(indexOfMusic(currentMusic));
                                reportMusicPlayStart(currentMusic, true);
                            }
                            if (!TextUtils.isEmpty(currentMusic.id)) {
                                MusicUploadReporter.reportMusic(currentMusic.id,currentMusic.musicType);
                            }
                        } else {
                            downloadTask = new MusicDownloadTask(currentMusic);
                            downloadTask.startDownload();
                        }
                    } else {
                        downloadTask = new MusicDownloadTask(currentMusic);
                        downloadTask.startDownload();
                    }
                } else {
                    // Calls that are not taps only move the playing mark.
                    musicAdapter.setPlayingPosition(indexOfMusic(currentMusic));
                }
            }
        } else {
            // A null music resets the header to the default hint and hides the title and clip
            // button.
            musicNameText.setVisibility(View.GONE);
            musicClipButton.setVisibility(View.GONE);
            musicSelectStateText.setText(getDefaultMusicHint());
            musicSelectStateText.setVisibility(View.VISIBLE);
            musicNameText.setText("");
        }
    }

    public void setHideMusicTab(boolean hideMusicTab) {
        this.hideMusicTab = hideMusicTab;
    }

    /**
     * 设置原声开关状态
     *
     * @param originAudioEnable
     */
    public void setOriginAudioEnable(boolean originAudioEnable) {
        if (voiceTuneView != null) voiceTuneView.setOriginAudioEnable(originAudioEnable);
    }

    public void setOriginalProgress(float originalProgress) {
        if (voiceTuneView != null) voiceTuneView.setOriginalProgress(originalProgress);
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setHideReverbTab(boolean hideReverbTab) {
        this.hideReverbTab = hideReverbTab;
    }

    /**
     * Seeds the group map so later effect changes merge with these; the list itself is kept and
     * refilled by fakeVoiceListener.
     */
    public void setFakeVoiceInfos(List<FakeVoiceInfo> fakeVoiceInfo) {
        this.fakeVoiceInfos = fakeVoiceInfo;
        if (fakeVoiceInfos != null && !ListUtils.isEmpty(fakeVoiceInfos)) {
            for (FakeVoiceInfo info : fakeVoiceInfos) {
                if (info != null) {
                    fakeVoiceMap.put(info.groupId, info);
                }
            }
        }
    }

    public void setStashRepairSwitch(boolean stashRepairSwitch) {
        this.stashRepairSwitch = stashRepairSwitch;
    }

    public void setHideVolumeTab(boolean hideVolumeTab) {
        this.hideVolumeTab = hideVolumeTab;
    }

    /**
     * Reads the SDK switch, not aiMusicEnabled, so the smart hint stays after the panel request
     * clears aiMusicEnabled.
     */
    public String getDefaultMusicHint() {
        return UgcSdk.getInstance().getStartData().isAiMusicSwitch
                ? getContext().getResources().getString(R.string.ugc_capture_smart_selected_music)
                : getContext().getResources().getString(R.string.ugc_capture_not_selected_music);
    }

    /**
     * Rebuilds the list first so a music missing from it is inserted at the head, then finds its
     * index and copies the caller's path, start, progress and sk onto the list entry, which may be
     * a different object with the same id. Does nothing before views exist. For a null music the
     * index is 0 and the field reads throw, which the catch absorbs before selectMusicAt runs.
     */
    public void selectMusic(MusicData musicData) {
        //更新数据
        if (musicAdapter != null) {
            currentMusic = musicData;
            refreshMusicList();
            //更新选中状态
            int index = indexOfMusic(currentMusic);
            musicAdapter.select(index);
            //更新视图
            try {
                musicList.get(index).localPath = musicData.localPath;
                musicList.get(index).startPosition = musicData.startPosition;
                musicList.get(index).mProgress = musicData.mProgress;
                musicList.get(index).sk = musicData.sk;
            } catch (Exception e) {
                e.printStackTrace();
            }
            selectMusicAt(index, false, false);
        }
    }

    /**
     * Clearing selectedPosition stops the AI-music callbacks from driving the list after a user
     * pick; the click time feeds the play-start report.
     */
    @Override
    public void onItemClick(View view, int position) {
        selectedPosition = -1;
        clickTime = System.currentTimeMillis();
        selectMusicAt(position, true, true);
    }

    /**
     * @description 开始播放音乐的上报
     */
    private void reportMusicPlayStart(MusicData data, boolean playLocal) {
        // Hands the track to the listener, marks it as played, then sends music_rec_play_start
        // with load_type cache or network and the time since the last tap: a tap at 1000 and
        // playback at 1350 gives time 350. A null track only reaches onMusicSelected.
        if (panelListener != null) {
            panelListener.onMusicSelected(data);

            if (data != null) {
                data.isPlayedExceptH5 = true;
                List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                if (!TextUtils.isEmpty(buildMusicNameLabel(data))) {
                    params.add(new AbstractMap.SimpleEntry<String, String>("name", buildMusicNameLabel(data)));
                }
                params.add(new AbstractMap.SimpleEntry<String, String>("otherid", data.id));
                params.add(new AbstractMap.SimpleEntry<String, String>("type", data.musicType == 0 ? "oper" : "smart"));
                params.add(new AbstractMap.SimpleEntry<String, String>("pos", String.valueOf(recommendedMusicList.indexOf(data) + 1)));
                params.add(new AbstractMap.SimpleEntry<String, String>("load_type", playLocal ? "cache" : "network"));
                params.add(new AbstractMap.SimpleEntry<String, String>("time", String.valueOf(System.currentTimeMillis() - clickTime)));
                if (panelListener != null) {
                    panelListener.onEvent("notice", "music_rec_play_start", params);
                }
            }
        }
    }

    /**
     * If the list has no laid-out child yet, scrolling waits 200 ms so scrollToCenter can measure
     * an item width; scrollPosition is updated only after the scroll.
     */
    @Override
    public synchronized void onPlayingChanged(final int position) {
        if (layoutManager.getChildAt(0) == null) {
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToCenter(position);
                    scrollPosition = position;
                }
            }, 200L);
        } else {
            scrollToCenter(position);
            scrollPosition = position;
        }
    }

    /**
     * Every 100 ms, moves the trim view's play marker to the player's video position; the task
     * stops the timer itself once the trim layout is hidden. It runs on the Timer's thread, and
     * each tick catches its own exceptions.
     */
    private void startCutProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        // 设置定时器
        progressTimer.schedule(new TimerTask() {
            public void run() {
                try {
                    if (cutMusicLayout.getVisibility() == View.GONE) {
                        stopProgressTimer();
                        return;
                    }
                    BgMusicPlayer controller = getPlayerController();
                    if (controller != null && controller.getVideoPlayer() != null
                            && controller.getMusicData() != null) {
                        cutMusicView.setPlayPosition((int) controller.getVideoPlayer().getCurrentPosition());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 100);
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Icons hold drawable resource ids as strings. Recommendations load only when the music tab is
     * shown, and they need recommendedMusicList created just before.
     */
    private void initMusicItems() {
        noMusicItem = new MusicData();
        noMusicItem.what = "no_music";
        noMusicItem.icon = "" + R.drawable.icon_record_nothing;
        noMusicItem.title = activity.getString(R.string.ugc_capture_no_music);
        libraryMusicItem = new MusicData();
        libraryMusicItem.what = "lib_music";
        libraryMusicItem.icon = "" + R.drawable.icon_record_store;
        libraryMusicItem.title = activity.getString(R.string.ugc_capture_lib_music);
        recommendedMusicList = new ArrayList<>();
        if (!hideMusicTab) {
            loadRecommendedMusic();
        }
    }

    /**
     * AI-music callback, ignored once aiMusicEnabled is cleared. While the switch is on the header
     * is updated; the list mark and reports follow only while selectedPosition is above 0, that
     * is, recommendations were placed and no item has been tapped since.
     */
    @Override
    public void onMusicReady(MusicData currentMusic) {
        if (!aiMusicEnabled) {
            return;
        }
        if (musicLoadingDialog!= null && !activity.isFinishing() && musicLoadingDialog.isShowing()){
            musicLoadingDialog.dismiss();
        }
        this.currentMusic = currentMusic;
        musicNameText.setVisibility(View.VISIBLE);
        musicClipButton.setVisibility(View.VISIBLE);
        musicSelectStateText.setText(getSelectedHint());
        musicSelectStateText.setVisibility(View.VISIBLE);
        musicNameText.setText(getMusicTitle(currentMusic));
        if (null != panelListener && currentMusic != null &&
                //为了限制不能通过点击来刷新界面
                selectedPosition > 0) {
            musicAdapter.setPlayingPosition(indexOfMusic(currentMusic));
            reportMusicSelected(currentMusic);
            if (!TextUtils.isEmpty(currentMusic.id)) {
                MusicUploadReporter.reportMusic(currentMusic.id,currentMusic.musicType);
            }
        }
    }

    /**
     * Forwards AI-music download progress to the loading dialog under the same selectedPosition
     * rule.
     */
    @Override
    public void onProgress(long currentSize, long totalSize, int percent) {
        if (!aiMusicEnabled) {
            return;
        }
        if (null != musicLoadingDialog) {
            if (selectedPosition > 0) {
                musicLoadingDialog.setProgress(percent);
            }
        }
    }


    /**
     * One remote download per tapped track. The cancelled flag lets a superseded download tidy up
     * without a toast and without taking over the selection.
     */
    private class MusicDownloadTask {
        private MusicData music;
        private boolean cancelled;

        MusicDownloadTask(MusicData music) {
            this.music = music;
        }

        private void startDownload() {
            MusicLoader.downloadMusic(music, musicNameText, new MusicLoader.MusicLoadListener() {
                @Override
                public void onError(Exception e) {
                    if(musicLoadingDialog != null && !activity.isFinishing() && musicLoadingDialog.isShowing()){
                        musicLoadingDialog.dismiss();
                    }
                    // The failed entry is removed and the preview resynced whether or not the task
                    // was cancelled; only the toast is skipped for a cancelled task.
                    MusicLoader.removeMusic(music);
                    musicAdapter.syncPreview();
                    if (cancelled) return;
                    ToastUtils.showCustomToast(activity.getString(R.string.music_download_fail), 1500, Gravity.CENTER);
                }

                @Override
                public void onSuccess(String path) {
                    if(musicLoadingDialog != null && !activity.isFinishing() && musicLoadingDialog.isShowing()){
                        musicLoadingDialog.dismiss();
                    }
                    // Only an uncancelled task with a listener makes its track current, marks it
                    // playing and reports it.
                    if (panelListener != null && music != null && !cancelled) {
                        musicAdapter.setPlayingPosition(indexOfMusic(music));
                        currentMusic = music;
                        reportMusicPlayStart(music, false);
                        if (!TextUtils.isEmpty(music.id)) {
                            MusicUploadReporter.reportMusic(music.id,music.musicType);
                        }
                    }
                }

                @Override
                public void onProgress(long current, long total, int percent) {
                    if (null != musicLoadingDialog && !cancelled) {
                        musicLoadingDialog.setProgress(percent);
                    }
                }
            });
        }
    }

    /**
     * @description 滚动列表到播放位置
     */
    private void scrollToCenter(int position) {
        // Scrolls the list by whole item widths, taking the first child's width as the item width,
        // to bring the playing item toward the middle. canScroll is about half a screen of items:
        // on a 1080 px screen with 180 px items it is round(1080 / 180 / 2) = 3. A recent swipe
        // jumps straight to the item; otherwise the move is the gap from scrollPosition, with
        // special cases near both ends, and within 120 ms of back it jumps without animation.
        boolean shouldScroll = System.currentTimeMillis() - lastInteractionTime > 120;
        View centerView = layoutManager.getChildAt(0);
        int lastVisibleCount = layoutManager.findLastVisibleItemPosition();
        int firstVisibleCount = layoutManager.findFirstVisibleItemPosition();
        if (centerView == null) {
            return;
        }
        int offset = Math.abs(position - scrollPosition);
        int canScroll = Math.round((float) ScreenUtils.getScreenWidth() / centerView.getWidth() / 2.0F);
        if (swipedByUser) {
            // Places the item's centre at the screen centre: with 1080 px and 180 px items the
            // item starts 540 - 90 = 450 px from the left.
            layoutManager.scrollToPositionWithOffset(position, ScreenUtils.getScreenWidth() / 2 - centerView.getWidth() / 2);
            swipedByUser = false;
            return;
        }

        // Moving left.
        if (scrollPosition > position) {
            // When the old position lies in the last canScroll items, only the part past that tail
            // is scrolled: with 20 items and canScroll 3, going from 19 to 10 scrolls 20 - 3 - 10
            // = 7 items.
            if (musicList.size() - canScroll > firstVisibleCount && scrollPosition > musicList.size() - canScroll) {
                int subPosition = (musicList.size() - canScroll - position);
                if (shouldScroll) {
                    musicRecyclerView.smoothScrollBy(-centerView.getWidth() * subPosition, 0);
                } else {
                    musicRecyclerView.scrollBy(-centerView.getWidth() * subPosition, 0);
                }
            } else if (position <= musicList.size() - canScroll - 1) {
                if (shouldScroll) {
                    musicRecyclerView.smoothScrollBy(-centerView.getWidth() * offset, 0);
                } else {
                    musicRecyclerView.scrollBy(-centerView.getWidth() * offset, 0);
                }
            }
        } else if (scrollPosition < position) {
            // Moving right from within the first canScroll items to a visible item scrolls
            // position - canScroll + 1 items: from 1 to 5 with canScroll 3 that is 3 items.
            if (scrollPosition < canScroll && position <= lastVisibleCount) {
                int subPosition = (position - canScroll + 1);
                if (shouldScroll) {
                    musicRecyclerView.smoothScrollBy(centerView.getWidth() * subPosition, 0);
                } else {
                    musicRecyclerView.scrollBy(centerView.getWidth() * subPosition, 0);
                }
            } else if (position <= canScroll) {
                return;
            } else {
                if (shouldScroll) {
                    musicRecyclerView.smoothScrollBy(centerView.getWidth() * offset, 0);
                } else {
                    musicRecyclerView.scrollBy(centerView.getWidth() * offset, 0);
                }
            }
        } else {
            if (scrollPosition == position) {
                return;
            }
            if (position <= canScroll) {
                return;
            }

            if (shouldScroll) {
                musicRecyclerView.smoothScrollBy(centerView.getWidth() * (position - canScroll - 1), 0);
            } else {
                musicRecyclerView.scrollBy(centerView.getWidth() * (position - canScroll - 1), 0);
            }
        }

    }

    /**
     * Stops the trim timer and clears dialogShown, so a later show can request the panel again if
     * the list is empty.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        stopProgressTimer();
        dialogShown = false;
    }

    /**
     * The AI panel result arrives off the UI thread, so the work is posted to the activity. It
     * parses musicpanel.data and its button list, hides the loader and reselects pendingMusic,
     * which rebuilds the list; missing keys throw inside the try and are only logged.
     */
    @Override
    public void onPanelLoaded(JSONObject result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!aiMusicEnabled) {
                    return;
                }
                loadDuration = System.currentTimeMillis() - loadDuration;
                List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                params.add(new AbstractMap.SimpleEntry<String, String>("type", "success"));
                params.add(new AbstractMap.SimpleEntry<String, String>("tab", tabName));
                params.add(new AbstractMap.SimpleEntry<String, String>("loc", location));
                params.add(new AbstractMap.SimpleEntry<String, String>("time", String.valueOf(loadDuration)));
                if (panelListener != null) {
                    panelListener.onEvent("notice", "music_smart_loading_res", params);
                }
                aiMusicLoading = false;
                aiMusicLoadingLayout.setVisibility(View.GONE);
                // Cancels the fallback timer so the panel is not requested a second time.
                delayTimer.cancel();
                try {
                    JSONObject data = result.optJSONObject("musicpanel");
                    musicPanelData = data.optJSONObject("data");
                    recommendBtnArray = musicPanelData.optJSONArray("music_panel_recommend_btn");
                    if (panelLoadingView.getVisibility() == View.VISIBLE) {
                        panelLoadingView.setVisibility(View.GONE);
                        notNetworkLayout.setVisibility(View.GONE);
                        refreshTabVisibility();
                    }
                    recommendLoaded = true;
                    selectMusic(pendingMusic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public String getSelectedHint() {
        return getContext().getResources().getString(R.string.ugc_capture_selected_music);
    }

    /**
     * AI-music failure: closes the loading dialog and resyncs the preview; the failure toast shows
     * only under the selectedPosition rule.
     */
    @Override
    public void onFailed() {
        if (!aiMusicEnabled) {
            return;
        }
        if(musicLoadingDialog != null && !activity.isFinishing() && musicLoadingDialog.isShowing()){
            musicLoadingDialog.dismiss();
        }
        musicAdapter.syncPreview();
        if (selectedPosition > 0) {
            ToastUtils.showCustomToast(activity.getString(R.string.music_download_fail), 1500, Gravity.CENTER);
        }
    }

    /**
     * 1-based rank within the recommendations, 0 when absent.
     */
    public int getMusicRank(MusicData musicData) {
        return indexOfMusicIn(musicData, recommendedMusicList) + 1;
    }

    public boolean isOriginalAudioOn() {
        boolean isOriginalAudioOn = false;
        if (voiceTuneView != null) {
            isOriginalAudioOn = voiceTuneView.isOriginAudioEnabled();
        }
        return isOriginalAudioOn;
    }

    public boolean isClosedByUser() {
        return closedByUser;
    }

    /**
     * Outward channel for analytics events (category, name, key/value pairs), selections, seeks,
     * volumes, tab changes and effects; it also supplies the player whose state decides has_music
     * and the trim marker, and is handed to the voice views as their audio-process listener.
     */
    public interface MusicPanelListener {
        void onEvent(String category, String event, List<AbstractMap.SimpleEntry<String, String>> params);

        void onMusicSeek(int position);

        void onAudioStateChanged(boolean first, boolean second);

        boolean isProcessing();

        void onEnableChanged(boolean enable);

        void onMusicSelected(MusicData data);

        void onMusicVolumeChanged(float volume);

        void onOpenMusicLibrary();

        void onReverbTabSelected();

        void onFakeVoicesUpdated(List<FakeVoiceInfo> fakeVoiceList);

        void onFakeVoiceTabSelected();

        void onOriginalVolumeChanged(float volume);

        BgMusicPlayer getMusicPlayer();
    }

    /**
     * Receives the group id and chosen effect from the voice-change and reverb views.
     */
    public interface FakeVoiceListener {
        void onFakeVoiceChanged(int key, FakeVoiceInfo info);
    }

    /**
     * Matches by the target's first non-empty key in the order id, musicName, title, and by that
     * key alone: a target with an id never falls back to names. Returns -1 when absent, when the
     * target or list is null, or when the target has no key.
     */
    private int indexOfMusicIn(MusicData target, List<MusicData> list) {

        if (target != null && list != null && !TextUtils.isEmpty(target.id)) {
            for (int i = 0; i < list.size(); i++) {
                MusicData musicData = list.get(i);
                if (target.id.equals(musicData.id)) {
                    return i;
                }
            }
            return -1;
        }

        if (target != null && list != null && !TextUtils.isEmpty(target.musicName)) {
            for (int i = 0; i < list.size(); i++) {
                if (target.musicName.equals(list.get(i).musicName)) {
                    return i;
                }

            }
            return -1;
        }

        if (target != null && list != null && !TextUtils.isEmpty(target.title)) {
            for (int i = 0; i < list.size(); i++) {
                if (target.title.equals(list.get(i).title)) {
                    return i;
                }
            }
            return -1;
        }

        return -1;
    }

    /**
     * First effect of the given group, or null for a null or empty list or no match.
     */
    private FakeVoiceInfo findFakeVoiceByGroupId(int groupId, List<FakeVoiceInfo> fakeVoiceInfos) {
        if (fakeVoiceInfos != null && !ListUtils.isEmpty(fakeVoiceInfos)) {
            for (FakeVoiceInfo music : fakeVoiceInfos) {
                if (music != null && music.groupId == groupId) {
                    return music;
                }
            }
        }
        return null;
    }


    /**
     * Follows the player's loaded music, not currentMusic, so it reflects the player's state
     * rather than this dialog's selection.
     */
    private boolean hasMusicSelected() {
        // 检查是否有音乐选中
        return getPlayerController() != null && getPlayerController().getMusicData() != null;
    }


    /**
     * Null when no listener is set, which makes every player-based check here false.
     */
    private BgMusicPlayer getPlayerController() {
        BgMusicPlayer bgMusicPlayer = null;
        if (panelListener != null) {
            bgMusicPlayer = panelListener.getMusicPlayer();
        }
        return bgMusicPlayer;
    }

    /**
     * Leaves the trim view; with cutMusicLayout hidden, the progress timer stops itself at its
     * next tick.
     */
    private void showMusicVolumeLayout() {
        cutMusicLayout.setVisibility(View.GONE);
        volumeLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Lays out entries in the order recommendBtnArray names them; music_list expands into an
     * unlisted current music, then saved tracks, then recommendations. An unlisted current music
     * also goes into savedMusicList so it survives later rebuilds. selectedPosition is set to the
     * index just after that music. Example: buttons no_music_btn, music_list_btn, music_list with
     * a new current music and ten recommendations give no-music, library, current, rec0 to rec9,
     * with selectedPosition 3.
     */
    private List<MusicData> buildMusicDisplayList() {
        displayList.clear();

        // No button list means an empty list.
        if (recommendBtnArray == null || recommendBtnArray.length() <= 0) {
            return displayList;
        }

        for (int i = 0; i < recommendBtnArray.length(); i++) {
            String type = recommendBtnArray.optString(i);
            if ("no_music_btn".equals(type)) {
                displayList.add(noMusicItem);
            } else if ("music_list_btn".equals(type)) {
                displayList.add(libraryMusicItem);
            } else if ("music_list".equals(type) && musicPanelData != null) {
                JSONArray musics = musicPanelData.optJSONArray("musiclist");
                if (musics != null) {
                    if (currentMusic != null) {
                        tempMusicList.clear();
                        if (savedMusicList != null) {
                            tempMusicList.addAll(savedMusicList);
                        }
                        // Recommendations are parsed only while the list is empty, so rebuilds
                        // reuse the same objects and indexOf-based pos values stay stable.
                        if (recommendedMusicList != null && recommendedMusicList.size() == 0) {
                            for (int j = 0; j < musics.length(); j++) {
                                MusicData musicData = MusicData.parseNetBean(musics.optJSONObject(j));
                                musicData.musicLoc = "music_rec";
                                recommendedMusicList.add(musicData);
                            }
                        }
                        if (recommendedMusicList != null) {
                            tempMusicList.addAll(recommendedMusicList);
                        }
                        if (indexOfMusicIn(currentMusic, tempMusicList) == -1) {
                            if (savedMusicList != null) {
                                savedMusicList.add(0, currentMusic);
                            }
                            displayList.add(currentMusic);
                            selectedPosition = displayList.size();
                            displayList.addAll(tempMusicList);
                        } else {
                            selectedPosition = displayList.size();
                            displayList.addAll(tempMusicList);
                        }
                    } else {
                        tempMusicList.clear();
                        if (recommendedMusicList != null && recommendedMusicList.size() == 0) {
                            for (int j = 0; j < musics.length(); j++) {
                                MusicData musicData = MusicData.parseNetBean(musics.optJSONObject(j));
                                musicData.musicLoc = "music_rec";
                                recommendedMusicList.add(musicData);
                            }
                        }
                        if (recommendedMusicList != null) {
                            tempMusicList.addAll(recommendedMusicList);
                        }
                        selectedPosition = displayList.size();
                        displayList.addAll(tempMusicList);
                    }
                } else {
                    // Without a musiclist only saved tracks and an unlisted current music appear,
                    // and selectedPosition keeps its earlier value.
                    if (currentMusic != null) {
                        tempMusicList.clear();
                        if (savedMusicList != null) {
                            tempMusicList.addAll(savedMusicList);
                        }
                        if (indexOfMusicIn(currentMusic, tempMusicList) == -1) {
                            if (savedMusicList != null) {
                                savedMusicList.add(0, currentMusic);
                            }
                            displayList.add(currentMusic);
                            displayList.addAll(tempMusicList);
                        } else {
                            displayList.addAll(tempMusicList);
                        }
                    } else {
                        tempMusicList.clear();
                        displayList.addAll(tempMusicList);
                    }
                }
            }
        }
        return displayList;
    }

    /**
     * Title first, then musicName, else empty.
     */
    private String getMusicTitle(MusicData musicData) {
        if (musicData != null && !TextUtils.isEmpty(musicData.title)) {
            return musicData.title;
        }
        if (musicData != null && !TextUtils.isEmpty(musicData.musicName)) {
            return musicData.musicName;
        }
        return "";
    }

    /**
     * Joins name and singer with an underscore, each falling back to musicName or musicAuthor:
     * title Song with singer Band gives Song_Band; empty when either part is still missing.
     */
    private String buildMusicNameLabel(MusicData musicData) {

        if (musicData == null) {
            return "";
        }
        String name = !TextUtils.isEmpty(musicData.title) ? musicData.title : musicData.musicName;
        String singer = !TextUtils.isEmpty(musicData.singer) ? musicData.singer : musicData.musicAuthor;
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(singer)) {
            return "";
        }
        return name + "_" + singer;
    }

    /**
     * Same key order as indexOfMusicIn but searches musicList and gives 0, not -1, when absent or
     * null, so callers land on the first entry rather than an invalid index.
     */
    private int indexOfMusic(MusicData musicData) {

        if (musicData != null && !TextUtils.isEmpty(musicData.id)) {
            for (int i = 0; i < musicList.size(); i++) {
                MusicData target = musicList.get(i);
                if (musicData.id.equals(target.id)) {
                    return i;
                }
            }
            return 0;
        }

        if (musicData != null && !TextUtils.isEmpty(musicData.musicName)) {
            for (int i = 0; i < musicList.size(); i++) {
                MusicData target = musicList.get(i);
                if (musicData.musicName.equals(target.musicName)) {
                    return i;
                }
            }
            return 0;
        }

        if (musicData != null && !TextUtils.isEmpty(musicData.title)) {
            for (int i = 0; i < musicList.size(); i++) {
                MusicData target = musicList.get(i);
                if (musicData.title.equals(target.title)) {
                    return i;
                }
            }
            return 0;
        }

        return 0;
    }

    /**
     * Finds every view and builds the horizontal list; loadVoices(1) and loadVoices(2) load the
     * two effect groups that show later matches by group id. refreshTabVisibility comes last
     * because it touches the views found above.
     */
    private void initViews() {
        containerLayout = findViewById(R.id.container_rl);
        musicInfoLayout = findViewById(R.id.music_info_ll);
        volumeLayout = findViewById(R.id.music_volume_ll);
        notNetworkLayout = findViewById(R.id.not_network_rl);
        voiceTuneView = findViewById(R.id.voice_view);
        musicRecyclerView = findViewById(R.id.ugc_capture_hot_music);
        //剪切音乐
        cutMusicLayout = findViewById(R.id.cut_music_view_ll);
        cutMusicView = findViewById(R.id.cut_music_view);
        panelLoadingView = findViewById(R.id.loading_view);
        musicLoadingView = findViewById(R.id.music_loading_view);
        musicLoadingView.setBackgroundResource(R.color.transparent);
        aiMusicLoadingLayout = findViewById(R.id.aimusic_loading_view);
        musicLoadingView.setAnimation("ai_music_load.json");
        musicTabText = findViewById(R.id.music_tv);
        volumeTabText = findViewById(R.id.volume_tv);
        musicSelectStateText = findViewById(R.id.music_select_state);
        musicNameText = findViewById(R.id.music_name);
        clickRefreshText = findViewById(R.id.click_refresh_tv);
        musicClipButton = findViewById(R.id.music_clip);
        cancelButton = findViewById(R.id.cancel_iv);
        cutButton = findViewById(R.id.cut_iv);
        fakeVoiceView = findViewById(R.id.fake_voice_view);
        fakeVoiceView.loadVoices(1);
        fakeVoiceTabText = findViewById(R.id.tv_fake_voice);
        reverbView = findViewById(R.id.reverb_view);
        reverbView.loadVoices(2);
        reverbTabText = findViewById(R.id.tv_reverb);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        musicRecyclerView.setLayoutManager(layoutManager);
        musicAdapter = new MusicAdapter(activity);
        musicRecyclerView.setAdapter(musicAdapter);
        refreshTabVisibility();

    }

    /**
     * The dialog itself receives item clicks, view clicks and key events; the trim slider's
     * release seeks the player through the listener.
     */
    private void bindListeners() {
        musicAdapter.setOnItemClickListener(this);
        containerLayout.setOnClickListener(this);
        musicTabText.setOnClickListener(this);
        volumeTabText.setOnClickListener(this);
        musicClipButton.setOnClickListener(this);
        volumeTabText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cutButton.setOnClickListener(this);
        clickRefreshText.setOnClickListener(this);
        fakeVoiceTabText.setOnClickListener(this);
        reverbTabText.setOnClickListener(this);
        this.setOnKeyListener(this);
        cutMusicView.setOnMusicSliderSlideListener(new CustomCutMusicView.OnMusicSliderSlideListener() {
            @Override
            public void onSlideFinished(int position) {
                if (panelListener != null) {
                    panelListener.onMusicSeek(position);
                }
            }
        });
        // Returns false so the RecyclerView still handles the touch; a horizontal drag over 50 px
        // flags swipedByUser for the next scrollToCenter.
        musicRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            float startX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        float endX = event.getX();
                        float distance = Math.abs(startX - endX);
                        if (distance > 50) {
                            swipedByUser = true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Uses the track's duration, or the video's when that is 0 or less: a track reporting 0 over a
     * 15000-long video is cut against 15000. Saves the current start so cancel can seek back, and
     * loads the waveform into a fresh path each time.
     */
    private void startCutMusic(MusicData currentMusic) {
        long duration = currentMusic.getMusicDuration();
        if (duration <= 0 && getPlayerController() != null
                && getPlayerController().getVideoPlayer() != null) {
            duration = getPlayerController().getVideoPlayer().getDuration();
        }
        cutStartPosition = currentMusic.startPosition;
        String newPath = CachePaths.newMusicWavePath();
        cutMusicView.loadWaveform(currentMusic.localPath, newPath, duration, currentMusic.startPosition);
    }


    /**
     * Three paths. With AI music on and panel data already held, it is applied at once and
     * reported with time 0. With AI on, no data and a network, the AI spinner shows and delayTimer
     * falls back to the panel request. Otherwise the panel is requested directly. AI on while
     * offline does nothing here.
     */
    private void loadRecommendedMusic() {
        if (aiMusicEnabled && AiMusicManager.getInstance().isEnabled() && !cartoonMode) {
            if (AiMusicManager.getInstance().getPanelData() != null) {
                //已有面板数据
                try {
                    JSONObject data = AiMusicManager.getInstance().getPanelData().optJSONObject("musicpanel");
                    musicPanelData = data.optJSONObject("data");
                    recommendBtnArray = musicPanelData.optJSONArray("music_panel_recommend_btn");
                    if (panelLoadingView.getVisibility() == View.VISIBLE) {
                        panelLoadingView.setVisibility(View.GONE);
                        notNetworkLayout.setVisibility(View.GONE);
                        refreshTabVisibility();
                    }
                    recommendLoaded = true;
                    selectMusic(pendingMusic);

                    List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                    params.add(new AbstractMap.SimpleEntry<String, String>("type", "success"));
                    params.add(new AbstractMap.SimpleEntry<String, String>("tab", tabName));
                    params.add(new AbstractMap.SimpleEntry<String, String>("loc", location));
                    params.add(new AbstractMap.SimpleEntry<String, String>("time", String.valueOf(0)));
                    if (panelListener != null) {
                        panelListener.onEvent("notice", "music_smart_loading_res", params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Offline with AI on, no request is made and no spinner shows.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (notNetworkLayout.getVisibility() == View.VISIBLE) {
                        notNetworkLayout.setVisibility(View.GONE);
                    }
                    aiMusicLoading = true;
                    aiMusicLoadingLayout.setVisibility(View.VISIBLE);
                    loadDuration = System.currentTimeMillis();
                    musicSelectStateText.setVisibility(View.GONE);
                    // aiDelayTime is taken as seconds: 1.5 gives a 1500 ms delay. The task runs on
                    // the timer thread and posts the request to the main thread.
                    delayTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            //延时后仍未返回则刷新界面
                            loadDuration = System.currentTimeMillis() - loadDuration;
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshMusicPanel();
                                }
                            });
                        }
                    }, (long) (UgcSdk.getInstance().getStartData().aiDelayTime * 1000.0));
                    if (panelListener != null) {
                        panelListener.onEvent("display", "music_smart_loading", null);
                    }
                }
            }
        } else {
            refreshMusicPanel();
        }
    }

    /**
     * Shows the chosen tabs and gives each one after a visible earlier tab a 40 dp left margin. It
     * then opens the first visible panel among music, volume and voice change: with music hidden
     * and volume shown it opens tab 1. With the music tab shown the header is reset.
     */
    private void refreshTabVisibility() {
        musicTabText.setVisibility(hideMusicTab ? View.GONE : View.VISIBLE);
        volumeTabText.setVisibility(hideVolumeTab ? View.GONE : View.VISIBLE);
        fakeVoiceTabText.setVisibility(hideFakeVoiceTab ? View.GONE : View.VISIBLE);
        reverbTabText.setVisibility(hideReverbTab ? View.GONE : View.VISIBLE);
        if (!hideMusicTab) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) volumeTabText.getLayoutParams();
            params.leftMargin = DensityUtils.dp2px(getContext(), 40);
            volumeTabText.setLayoutParams(params);
        }
        if (!(hideMusicTab && hideVolumeTab)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fakeVoiceTabText.getLayoutParams();
            params.leftMargin = DensityUtils.dp2px(getContext(), 40);
            fakeVoiceTabText.setLayoutParams(params);
        }
        if (!(hideMusicTab && hideVolumeTab && hideFakeVoiceTab)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) reverbTabText.getLayoutParams();
            params.leftMargin = DensityUtils.dp2px(getContext(), 40);
            reverbTabText.setLayoutParams(params);
        }
        switchPanelTab(hideMusicTab ? hideVolumeTab ? 2 : 1 : 0);
        if (!hideMusicTab) {
            applyMusic(null, false, false);
        }
    }

    /**
     * Container taps outside the trim view confirm and close; every other click, and container
     * taps while trimming, go to tab and button handling.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (cutMusicLayout.getVisibility() == View.VISIBLE || id != R.id.container_rl) {
            if (id == R.id.music_tv) {
                switchPanelTab(0);
                if (panelListener != null){
                    panelListener.onEvent("click", "music_tab", null);
                }
            } else if (id == R.id.volume_tv) {
                switchPanelTab(1);
                if (panelListener != null){
                    panelListener.onEvent("click", "volume", null);
                }
            } else if (id == R.id.music_clip) {
                // Trimming needs the file on disk and progress 100; otherwise a wait toast shows.
                if (currentMusic != null && FileUtils3.fileExists(currentMusic.localPath) && currentMusic.mProgress == 100) {
                    switchPanelTab(4);
                    startCutMusic(currentMusic);
                    List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                    params.add(new AbstractMap.SimpleEntry<String, String>("has_music", "1"));
                    if (panelListener != null) {
                        panelListener.onEvent("click", "music_rec_edit", params);
                    }
                } else {
                    ToastUtils.showToast(R.string.music_downloading_wait_moment);
                }
            } else if (id == R.id.cancel_iv) {
                cancelMusicCut();
            } else if (id == R.id.cut_iv || (cutMusicLayout.getVisibility() == View.VISIBLE && id == R.id.container_rl)) {
                confirmMusicCut();
            } else if (id == R.id.click_refresh_tv) {
                notNetworkLayout.setVisibility(View.GONE);
                panelLoadingView.setVisibility(View.VISIBLE);
                panelLoadingView.setBackgroundResource(R.color.transparent);
                refreshMusicPanel();
            } else if (id == R.id.tv_fake_voice) {
                switchPanelTab(2);
                if (panelListener != null){
                    panelListener.onEvent("click", "sound_change", null);
                }
            } else if (id == R.id.tv_reverb) {
                switchPanelTab(3);
                if (panelListener != null){
                    panelListener.onEvent("click", "reverb", null);
                }
            }
        }else{
            // Closing while a tapped download is still below 100 shows its progress dialog again.
            if (downloadTask != null && !downloadTask.cancelled && downloadTask.music != null && downloadTask.music.mProgress < 100 && musicLoadingDialog != null){
                musicLoadingDialog.show();
            }
            List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
            if (hasMusicSelected()) {
                params.add(new AbstractMap.SimpleEntry<String, String>("has_music", "1"));
            } else {
                params.add(new AbstractMap.SimpleEntry<String, String>("has_music", "0"));
            }
            if(!TextUtils.isEmpty(buildMusicNameLabel(currentMusic))){
                params.add(new AbstractMap.SimpleEntry<String, String>("name", buildMusicNameLabel(currentMusic)));
            }
            if (currentMusic != null){
                params.add(new AbstractMap.SimpleEntry<String, String>("otherid", currentMusic.id));
            }
            if(panelListener != null){
                panelListener.onEvent("click", "sound_change_confirm", params);
            }
            // When the video is not playing, a current music with a local path is reported as
            // selected once more before closing.
            if(getPlayerController() != null && getPlayerController().getVideoPlayer() != null && !getPlayerController().getVideoPlayer().isPlaying()){
                if(currentMusic != null && currentMusic.localPath != null){
                    if(panelListener != null){
                        reportMusicSelected(currentMusic);
                    }
                }
            }
            dismiss();
        }
    }

    /**
     * @description 音乐选择后需要上报的
     */
    private void reportMusicSelected(MusicData data) {
        // Sends the same event and fields as reportMusicPlayStart minus load_type and time, and
        // does not mark the track as played.
        if (panelListener != null){
            panelListener.onMusicSelected(data);
            if (data != null) {
                List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                if (!TextUtils.isEmpty(buildMusicNameLabel(data))) {
                    params.add(new AbstractMap.SimpleEntry<String, String>("name", buildMusicNameLabel(data)));
                }
                params.add(new AbstractMap.SimpleEntry<String, String>("otherid", data.id));
                params.add(new AbstractMap.SimpleEntry<String, String>("type", data.musicType == 0 ? "oper" : "smart"));
                params.add(new AbstractMap.SimpleEntry<String, String>("pos", String.valueOf(recommendedMusicList.indexOf(data) + 1)));
                if (panelListener != null) {
                    panelListener.onEvent("notice", "music_rec_play_start", params);
                }
            }
        }
    }

    /**
     * Runs during the first show. The window sits at the bottom at full screen width. Views must
     * be found before listeners are bound and before initMusicItems, which may load and select
     * music.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hot_music);
        dialogShown = true;
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.ugc_capture_dialog_animation);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = DensityUtils.getScreenWidth(activity);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        initViews();
        bindListeners();
        initMusicItems();
    }

    /**
     * Seeks back to the start saved when trimming began; currentMusic's start is left as it was.
     */
    private void cancelMusicCut() {
        showMusicVolumeLayout();
        if (null != panelListener) {
            panelListener.onMusicSeek(cutStartPosition);
        }
    }

    /**
     * @description 剪切完确认的时候需要update
     */
    private void confirmMusicCut() {
        // Takes the start from the player's music and writes it into currentMusic; with no player
        // music the saved start is written instead.
        showMusicVolumeLayout();
        if (getPlayerController() != null && getPlayerController().getMusicData() != null) {
            cutStartPosition = getPlayerController().getMusicData().startPosition;

        }
        if (currentMusic != null) {
            currentMusic.startPosition = cutStartPosition;
        }
    }

    /**
     * Handles back on key down and any action but up, and consumes it: in the trim view it only
     * leaves trimming, otherwise it restores the prior music and closes.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            //控制音乐剪切界面的back
            if (cutMusicLayout.getVisibility() == View.VISIBLE) {
                showMusicVolumeLayout();
            } else {
                confirmMusicSelection();
            }
            return true;
        }
        return false;
    }

    /**
     * 返回的时候选择最近一次选中
     */
    private void confirmMusicSelection() {
        // Undo path for back: stops any download from selecting, restores pendingMusic's start,
        // reports it, moves the list to it, returns the stored volumes and closes.
        if (downloadTask != null) {
            downloadTask.cancelled = true;
        }
        if (pendingMusic != null) {
            pendingMusic.startPosition = originalStartPosition;
        }
        // Stamped before the list moves, so any scroll that follows soon after jumps instead of
        // animating.
        lastInteractionTime = System.currentTimeMillis();
        reportMusicSelected(pendingMusic);
        selectMusicAt(indexOfMusic(pendingMusic), false, false);
        if (panelListener != null) {
            panelListener.onOriginalVolumeChanged(originalVolume);
            panelListener.onMusicVolumeChanged(musicVolume);
        }
        dismiss();
    }

    /**
     * Copies the built list into musicList and hands that list to the adapter.
     */
    public void refreshMusicList() {
        musicList.clear();
        musicList.addAll(buildMusicDisplayList());
        musicAdapter.setItems(musicList);
    }

    /**
     * Marks the close as user-made; other ways of closing leave the flag unchanged.
     */
    public void closeByUser() {
        closedByUser = true;
        dismiss();
    }


    /**
     * A pending music is re-selected on every show once recommendations have loaded. The panel is
     * requested again only if the list is empty. Voice views get the current listeners and effects
     * on each show, and the volume bars the volumes handed in.
     */
    @Override
    public void show() {
        // super.show runs onCreate on the first call, so the views used below exist from here on.
        super.show();
        if (pendingMusic != null && recommendLoaded) {
            selectMusic(pendingMusic);
        }
        musicAdapter.notifyDataSetChanged();
        if (panelListener != null) {
            panelListener.onEvent("display", "toning_panel", null);
        }
        // dialogShown is set by onCreate during the first show, so only a later show after a
        // dismiss can re-request an empty panel.
        if (!hideMusicTab && !dialogShown && ListUtils.isEmpty(musicAdapter.getItems())) {
            refreshMusicPanel();
        }
        if (fakeVoiceView != null) {
            fakeVoiceView.setCurrentVoice(findFakeVoiceByGroupId(1, fakeVoiceInfos));
            fakeVoiceView.setKSongMode(kSongMode);
            fakeVoiceView.setAudioProcessListener(panelListener);
            fakeVoiceView.setAudioEffectListener(fakeVoiceListener);
            fakeVoiceView.refreshState();
        }
        if (reverbView != null) {
            reverbView.setCurrentVoice(findFakeVoiceByGroupId(2, fakeVoiceInfos));
            reverbView.setKSongMode(kSongMode);
            reverbView.setAudioProcessListener(panelListener);
            reverbView.setAudioEffectListener(fakeVoiceListener);
            reverbView.refreshState();
        }
        if (voiceTuneView != null){
            voiceTuneView.setKSongMode(kSongMode);
            voiceTuneView.setVideoFollowMode(videoFollowMode);
            voiceTuneView.setAudioProcessListener(panelListener);
            voiceTuneView.setStashRepairSwitch(stashRepairSwitch);
        }
        // The names cross: musicVolume holds the video's own volume and originalVolume the
        // music's, as the tune view's bars report them through onMusicVolumeChanged and
        // onOriginalVolumeChanged.
        setMusicProgress(originalVolume);
        // Crosses the two volumes into the tune view's bars, matching the note above.
        setOriginalProgress(musicVolume);
        // Reopening with the trim view still up restarts its timer, which dismiss stopped.
        if (cutMusicLayout != null && cutMusicLayout.getVisibility() == View.VISIBLE) {
            startCutProgressTimer();
        }
        if (originalAudioDisabled) {
            if (voiceTuneView != null)
                voiceTuneView.setOriginAudioEnable(false);
        }
    }

    /**
     * Tabs are 0 music, 1 volume, 2 voice change, 3 reverb, 4 trim. Most tabs hide the other
     * panels and stop the trim timer; tab 4 only swaps the volume area for the trim view and
     * starts the timer, and tab 3 leaves the timer to stop itself once the trim view is hidden.
     */
    public void switchPanelTab(int tab) {
        notNetworkLayout.setVisibility(View.GONE);
        if (tab == 0) {
            // 音乐选择界面
            if (!NetworkUtils.isNetworkAvailable(activity) && musicAdapter != null && ListUtils.isEmpty(musicAdapter.getItems())) {
                // The music tab with no network and nothing loaded shows the no-network view
                // instead and drops the AI spinner.
                notNetworkLayout.setVisibility(View.VISIBLE);
                musicInfoLayout.setVisibility(View.GONE);
                musicRecyclerView.setVisibility(View.GONE);
                cutMusicLayout.setVisibility(View.GONE);
                voiceTuneView.setVisibility(View.GONE);
                fakeVoiceView.setVisibility(View.GONE);
                reverbView.setVisibility(View.GONE);
                aiMusicLoading = false;
                aiMusicLoadingLayout.setVisibility(View.GONE);
            } else {
                musicInfoLayout.setVisibility(View.VISIBLE);
                musicRecyclerView.setVisibility(View.VISIBLE);
                cutMusicLayout.setVisibility(View.GONE);
                voiceTuneView.setVisibility(View.GONE);
                fakeVoiceView.setVisibility(View.GONE);
                reverbView.setVisibility(View.GONE);
                if (aiMusicLoading) {
                    aiMusicLoadingLayout.setVisibility(View.VISIBLE);
                }
            }
            stopProgressTimer();
        } else if (tab == 1) {
            // 调音界面
            aiMusicLoadingLayout.setVisibility(View.GONE);
            // The tune view sits inside volumeLayout, so tab 1 depends on showMusicVolumeLayout
            // having made that layout visible again after trimming.
            musicInfoLayout.setVisibility(View.GONE);
            musicRecyclerView.setVisibility(View.GONE);
            cutMusicLayout.setVisibility(View.GONE);
            fakeVoiceView.setVisibility(View.GONE);
            reverbView.setVisibility(View.GONE);
            voiceTuneView.setVisibility(View.VISIBLE);
            stopProgressTimer();

        } else if (tab == 4) {
            volumeLayout.setVisibility(View.GONE);
            fakeVoiceView.setVisibility(View.GONE);
            reverbView.setVisibility(View.GONE);
            cutMusicLayout.setVisibility(View.VISIBLE);
            startCutProgressTimer();
        } else if (tab == 2) {
            aiMusicLoadingLayout.setVisibility(View.GONE);
            musicInfoLayout.setVisibility(View.GONE);
            musicRecyclerView.setVisibility(View.GONE);
            voiceTuneView.setVisibility(View.GONE);
            cutMusicLayout.setVisibility(View.GONE);
            reverbView.setVisibility(View.GONE);
            fakeVoiceView.setVisibility(View.VISIBLE);
            stopProgressTimer();
            if (panelListener != null) {
                panelListener.onFakeVoiceTabSelected();
            }
        } else if (tab == 3) {
            aiMusicLoadingLayout.setVisibility(View.GONE);
            musicInfoLayout.setVisibility(View.GONE);
            musicRecyclerView.setVisibility(View.GONE);
            voiceTuneView.setVisibility(View.GONE);
            cutMusicLayout.setVisibility(View.GONE);
            fakeVoiceView.setVisibility(View.GONE);
            reverbView.setVisibility(View.VISIBLE);
            if (panelListener != null) {
                panelListener.onReverbTabSelected();
            }
        }
        // The chosen tab gets white bold text and the rest the white_60 colour; tab 4 highlights
        // none of them.
        int selectedColor = getContext().getResources().getColor(R.color.white);
        int normalColor = getContext().getResources().getColor(R.color.white_60);
        Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
        Typeface normalTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        musicTabText.setTextColor(tab == 0 ? selectedColor : normalColor);
        musicTabText.setTypeface(tab == 0 ? boldTypeface : normalTypeface);
        volumeTabText.setTextColor(tab == 1 ? selectedColor : normalColor);
        volumeTabText.setTypeface(tab == 1 ? boldTypeface : normalTypeface);
        fakeVoiceTabText.setTextColor(tab == 2 ? selectedColor : normalColor);
        fakeVoiceTabText.setTypeface(tab == 2 ? boldTypeface : normalTypeface);
        reverbTabText.setTextColor(tab == 3 ? selectedColor : normalColor);
        reverbTabText.setTypeface(tab == 3 ? boldTypeface : normalTypeface);
    }

    /**
     * Calls camera/musicpanel with ai_music_switch and a source code built from the draft's media.
     * Both callbacks move to the UI thread and do nothing when the list already has items, so a
     * late answer cannot rebuild a list in use. Either answer clears aiMusicEnabled, so the
     * AI-music callbacks are ignored afterwards.
     */
    private void requestMusicPanel() {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                if (!cartoonMode) {
                    params.add(Pair.create("ai_music_switch", UgcSdk.getInstance().getStartData().isAiMusicSwitch ? "1" : "0"));
                } else {
                    params.add(Pair.create("ai_music_switch", "0"));
                }
                VideoDraftBean draft = null;
                // entryType 1 reads the current draft and 2 the backup; any other value, or no
                // draft, sends source 2.
                if (UgcConfig.entryType == 1) {
                    draft = DraftManager.getInstance().getCurrentDraft();
                } else if (UgcConfig.entryType == 2) {
                    draft = DraftManager.getInstance().getBackupDraft();
                }
                String source = "2";
                if (draft != null) {
                    String albumData = draft.getLocalAlbumData();
                    if (!TextUtils.isEmpty(albumData)) {
                        LocalAlbumListInfo localAlbumListInfo = LocalAlbumListInfo.parse(albumData);
                        if (localAlbumListInfo != null && !ListUtils.isEmpty(localAlbumListInfo.localAlbumList)) {
                            if (localAlbumListInfo.localAlbumList.size() == 1) { // 单个媒资
                                if (localAlbumListInfo.localAlbumList.get(0) != null
                                        && 1 != localAlbumListInfo.localAlbumList.get(0).mediaType) {
                                    source = "4";
                                }
                            } else {
                                // One item whose mediaType is not 1 gives 4. Several items under
                                // local_images give 6 or 4 by the first item's mediaType, and 7
                                // once any item's type differs; another key gives 5.
                                if (TextUtils.equals("local_images", localAlbumListInfo.key)) {
                                    LocalAlbumInfo firstInfo = localAlbumListInfo.localAlbumList.get(0);
                                    source = firstInfo.mediaType != 0 ? "6" : "4";
                                    for (LocalAlbumInfo info : localAlbumListInfo.localAlbumList) {
                                        if (info.mediaType != firstInfo.mediaType) {
                                            //媒资类型混合
                                            source = "7";
                                            break;
                                        }
                                    }
                                } else {
                                    source = "5";
                                }
                            }
                        }
                    }
                    // Cartoon data overrides whatever source was chosen from the album.
                    if (CartoonDraft.hasCartoonData(draft)) {
                        source = "8";
                    }
                }
                params.add(Pair.create("source", source));
                return params;
            }

            @Override
            public String getApiName() {
                return "camera/musicpanel";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onFailure(Exception e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure with an empty list, the panel loader gives way to the
                        // no-network view.
                        if (musicList != null && musicList.size() > 0) {
                            return;
                        }
                        aiMusicEnabled = false;
                        aiMusicLoading = false;
                        aiMusicLoadingLayout.setVisibility(View.GONE);
                        if (panelLoadingView.getVisibility() == View.VISIBLE) {
                            panelLoadingView.setVisibility(View.GONE);
                            notNetworkLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }

            // Parses musicpanel.data as onPanelLoaded does. A missing key throws inside the try
            // before the loader is hidden, so the loader stays visible and the error is only
            // logged.
            @Override
            public void onResponse(JSONObject result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (musicList != null && musicList.size() > 0) {
                            return;
                        }
                        if (UgcSdk.getInstance().getStartData().isAiMusicSwitch) {
                            List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                            params.add(new AbstractMap.SimpleEntry<String, String>("type", "fail"));
                            params.add(new AbstractMap.SimpleEntry<String, String>("tab", tabName));
                            params.add(new AbstractMap.SimpleEntry<String, String>("loc", location));
                            params.add(new AbstractMap.SimpleEntry<String, String>("time", String.valueOf(loadDuration)));
                            if (panelListener != null) {
                                panelListener.onEvent("notice", "music_smart_loading_res", params);
                            }
                        }
                        aiMusicEnabled = false;
                        aiMusicLoading = false;
                        aiMusicLoadingLayout.setVisibility(View.GONE);
                        musicSelectStateText.setVisibility(View.VISIBLE);
                        try {
                            JSONObject data = result.optJSONObject("musicpanel");
                            musicPanelData = data.optJSONObject("data");
                            recommendBtnArray = musicPanelData.optJSONArray("music_panel_recommend_btn");

                            if (panelLoadingView.getVisibility() == View.VISIBLE) {
                                panelLoadingView.setVisibility(View.GONE);
                                notNetworkLayout.setVisibility(View.GONE);
                                refreshTabVisibility();
                            }
                            recommendLoaded = true;
                            selectMusic(pendingMusic);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }
}
