/*
 * Backs a RecyclerView of music entries plus one trailing load-more row, and turns taps on an
 * entry into preview playback, download, launching shoot or preview, opening the clip page, or
 * toggling a collect flag. A tap on an entry's info area plays the cached file or asks MusicLoader
 * to download it, with this adapter as listener. onSuccess then plays the entry at playingPosition
 * and uses pendingAction to decide whether to launch the scheme or the clip page. Shoot and clip
 * taps that find no complete local file show the download dialog; its cancel listener stops
 * playback and sets downloadConfirmed, so the next such tap goes through downloadAndPlay. Collect
 * taps made while logged out wait until resumeCollectAfterLogin is called.
 */
package com.baidu.ugc.music.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.drawables.StringIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.feature.music.actvity.MusicClipActivity;
import com.baidu.ugc.feature.music.bean.MusicRecommendDesBean;
import com.baidu.ugc.feature.music.holder.BaseMusicHolder;
import com.baidu.ugc.feature.music.holder.LoadMoreHolder;
import com.baidu.ugc.feature.music.holder.MusicItemHolder;
import com.baidu.ugc.feature.music.holder.MusicStyle;
import com.baidu.ugc.feature.music.manager.MusicLoader;
import com.baidu.ugc.feature.music.manager.MusicSearcher;
import com.baidu.ugc.feature.music.manager.MusicUploadReporter;
import com.baidu.ugc.feature.music.utils.MusicPlayManager;
import com.baidu.ugc.listener.OnItemClickListener;
import com.baidu.ugc.listener.OnItemLongClickListener;
import com.baidu.ugc.music.remote.CollectListener;
import com.baidu.ugc.music.remote.MusicCollector;
import com.baidu.ugc.feature.guide.FirstlyShootGuideConfig;
import com.baidu.ugc.schemelaunch.PreviewLauncher;
import com.baidu.ugc.schemelaunch.ShootLauncher;
import com.baidu.ugc.schemematcher.been.PreviewSchemeMatcherData;
import com.baidu.ugc.schemematcher.been.ShootSchemeData;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.dialog.DownloadDialog;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ToastUtils;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The adapter is its own item-click, long-click and download listener, so holders and MusicLoader
 * all call back into this one instance and share its position and pending-action fields.
 */
public class MusicListAdapter extends RecyclerView.Adapter<BaseMusicHolder>
    implements OnItemClickListener, OnItemLongClickListener, MusicLoader.MusicLoadListener {

  private Context context;
  /**
   * Provides categoryId, which decides whether updateMusicList prepends a header bean, and
   * hasMore, which picks the footer state; updateMusicList reads it without a null check, so it
   * must be set first.
   */
  private MusicSearcher musicConfig;
  public String homeTab;

  /**
   * Holds only data rows; the footer row is not stored here but added by getItemCount.
   */
  private List<MusicBaseBean> musicList = new ArrayList<MusicBaseBean>();
  /**
   * Only onSuccess is forwarded to this listener; errors and progress stay inside the adapter.
   */
  private MusicLoader.MusicLoadListener downloadListener;
  private DownloadDialog downloadDialog;
  // 用户点击的item索引
  private int clickedPosition;
  // 当前播放(或下载)的item索引
  private int playingPosition;

  /**
   * Set only by the download dialog's cancel listener; while true, the next shoot or clip tap
   * skips the file checks and goes straight to downloadAndPlay, which clears it again.
   */
  private boolean downloadConfirmed = false;
  /**
   * Run from the download dialog's cancel listener after playback has been reset.
   */
  private MusicLoader.MusicDoneCallback downloadRetryCallback;
  /**
   * Records what should happen after a download succeeds: 0 does nothing, 1 launches the shoot or
   * preview scheme, 2 opens the clip page. It is reset to 0 after every onSuccess and onError.
   */
  private int pendingAction = 0;
  private MusicCollector collectHelper;
  /**
   * Marks a collect tap made while logged out, so resumeCollectAfterLogin knows to replay it once.
   */
  private boolean needLoginCollect = false;
  /**
   * Set to true after each successful collect toggle and never cleared here, so it reports whether
   * any toggle happened.
   */
  public boolean collectChanged;
  private String musicClass;
  //数据上报参数
  public int locationType = -1;
  private String pageType;
  private String reportTab;
  private String reportEntrance;

  public void setDownloadListener(MusicLoader.MusicLoadListener downloadListener) {
    this.downloadListener = downloadListener;
  }

  public MusicListAdapter(Context context) {
    this.context = context;
  }

  public void setMusicConfig(MusicSearcher musicConfig) {
    this.musicConfig = musicConfig;
  }

  /**
   * 1 makes launchMusicScheme open the shoot page; any other value opens preview. It is also
   * passed to the clip page.
   */
  private int launchMode;
  /**
   * reportTab is derived from locationType and homeTab at call time, so both must be set before
   * this call; other locationType values leave reportTab unchanged.
   */
  public void setPageInfo(String pageType, String entrance, int mode) {
    this.pageType = pageType;
    this.reportEntrance = entrance;
    this.launchMode = mode;
    if (locationType == 1) {
      reportTab = homeTab;
    } else if (locationType == 2) {
      reportTab = "search";
    }
  }

  @Override
  public void onItemClick(View view, int position) {
    int id = view.getId();
    // Stored before any check so downloadAndPlay and resumeCollectAfterLogin can later find the
    // entry that was tapped.
    clickedPosition = position;
    MusicData data;
    // The position must index musicList; a bean that is not MusicData ends the click with no
    // effect.
    MusicBaseBean baseBean = musicList.get(position);
    if (baseBean instanceof MusicData) {
      data = (MusicData) baseBean;
    } else {
      data = null;
    }
    if (data == null) {
      return;
    }
    if (id == ViewIds.music_item_info_layout) { //播放音乐
      if (locationType == 1) {
        data.musicLoc = "music_home_" + homeTab;
      } else if (locationType == 2) {
        data.musicLoc = "music_home_search";
      }
      data.mIsUsing = true;
      // Clearing both flags means a plain play tap cannot trigger a launch from a leftover shoot
      // or clip request when the download finishes.
      downloadConfirmed = false;
      pendingAction = 0;
      data.isPlayedExceptH5 = true;
      // 数据统计
      if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
        List<AbstractMap.SimpleEntry<String, String>> addinfo = new ArrayList<>();
        addinfo.add(new AbstractMap.SimpleEntry<String, String>("name", data.title+"_"+data.singer));
        addinfo.add(new AbstractMap.SimpleEntry<String, String>("otherid", data.id));
        // pageType is dereferenced here, so setPageInfo must run before any tap reaches this
        // branch.
        if (this.pageType.equals("video_music_class")) {
          addinfo.add((new AbstractMap.SimpleEntry<String, String>("type", musicClass)));
        }

        // The fourth argument is null on the class page; otherwise it is "search_result" when
        // category is 2 and "search_null" for any other category.
        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_play",
                pageType,
                reportTab,
                pageType.equals("video_music_class") ?
                        null : (data.category == 2) ? "search_result" : "search_null",
                reportEntrance,
                null,
                UgcSdk.getInstance().getStartData().mPreLoc,
                addinfo);
      }
      // 如果前后点击的是不同item，则停止前一次的播放，并清理未下载完成的文件
      if (playingPosition != position && musicList.size() > playingPosition) {
        MusicBaseBean prev = musicList.get(playingPosition);
        if (prev instanceof MusicData) {
          MusicData preData = (MusicData) prev;
          // 重置数据状态
          preData.mIsUsing = false;
          preData.mIsPlaying = false;
          MusicPlayManager.getInstance().stop();
          if (preData.mProgress < 100) {
            MusicLoader.removeMusic(preData);
          }
        }
        playingPosition = position;
      }
      // 已下载则直接播放，否则开始下载
      if (!TextUtils.isEmpty(data.sk)) {
        data.localPath = CachePaths.getDownloadMusicPath(data.sk);
        File file = new File(data.localPath);
        if (file.exists()) {
          playMusic(data);
        } else {//下载
          MusicLoader.downloadMusic(data, view, this);
        }
      } else {
        MusicLoader.downloadMusic(data, view, this);
      }
      this.notifyDataSetChanged();
    } else if (id == ViewIds.music_item_start_shoot) { //开始录制
      // 1 tells onSuccess to launch the shoot or preview scheme once this entry's download
      // finishes.
      pendingAction = 1;
      if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
        List<AbstractMap.SimpleEntry<String, String>> addinfo = new ArrayList<>();
        addinfo.add(new AbstractMap.SimpleEntry<String, String>("name", data.title+"_"+data.singer));
        addinfo.add(new AbstractMap.SimpleEntry<String, String>("otherid", data.id));
        // is_follow 取当前草稿中音乐的关注状态，没有草稿音乐时为0
        MusicData currentDraft = getDraftMusic();
        if (currentDraft != null) {
          addinfo.add(new AbstractMap.SimpleEntry<String, String>("is_follow", currentDraft.isFollow ? "1":"0"));
        } else {
          addinfo.add(new AbstractMap.SimpleEntry<String, String>("is_follow", "0"));
        }
        if (this.pageType.equals("video_music_class")) {
          addinfo.add((new AbstractMap.SimpleEntry<String, String>("type", musicClass)));
        }
        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_confirm",
                pageType,
                reportTab,
                pageType.equals("video_music_class") ?
                        null : (data.category == 2) ? "search_result" : "search_null",
                reportEntrance,
                null,
                UgcSdk.getInstance().getStartData().mPreLoc,
                addinfo);
      }
      if (downloadConfirmed) {
        downloadAndPlay(data, view);
        return;
      }
      // The scheme is launched right away only when the local file exists and mProgress is 100;
      // every other case shows the download dialog when online, or a network-error toast.
      if (!TextUtils.isEmpty(data.sk)) {
        if (TextUtils.isEmpty(data.localPath) || !new File(data.localPath).exists()) {
          startDownloadIfOnline(view);
        } else {
          if (data.mProgress == 100) {
            launchMusicScheme(data);
          } else {
            startDownloadIfOnline(view);
          }
        }
      } else {
        startDownloadIfOnline(view);
      }
    } else if (id == ViewIds.music_item_clip) {  // 点击"剪切"
      // 2 tells onSuccess to open the clip page after the download finishes.
      pendingAction = 2;
      if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
        List<AbstractMap.SimpleEntry<String, String>> addinfo = new ArrayList<>();
        addinfo.add((new AbstractMap.SimpleEntry<String, String>("type",
                "video_music_class".equals(this.pageType) ? musicClass : "")));
        // Unlike the play and shoot reports, the tab here is always "search".
        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_edit",
                pageType,
                "search",
                "video_music_class".equals(this.pageType) ?
                        null : (data.category == 2) ? "search_result" : "search_null",
                reportEntrance,
                null,
                UgcSdk.getInstance().getStartData().mPreLoc,
                addinfo);
      }
      // 未下载完成时先下载，下载完成之后进入剪切页面
      if (downloadConfirmed) {
        downloadAndPlay(data, view);
        return;
      }
      if (!TextUtils.isEmpty(data.sk)) {
        if (TextUtils.isEmpty(data.localPath) || !new File(data.localPath).exists()) {
          startDownloadIfOnline(view);
        } else {
          if (data.mProgress == 100) {
            MusicClipActivity.start(BaseActivity.getActivityFromContext(context),
                    data, pageType, launchMode);
          } else {
            startDownloadIfOnline(view);
          }
        }
      } else {
        startDownloadIfOnline(view);
      }
    } else if (id == ViewIds.music_item_collect) {
      // A new collector replaces the old one on each collect tap, so resumeCollectAfterLogin
      // replays the collect through the latest one.
      collectHelper = new MusicCollector();
      collectHelper.setListener(new CollectListener() {
        @Override
        public void onCollected(String result) {
          // Only the result "1" counts as success; the flag then flips, so "1" becomes "0" and any
          // other value becomes "1".
          if (!"1".equals(result)) {
            return;
          }
          collectChanged = true;
          // Uses the position captured at tap time, so it reads whatever entry sits there when the
          // reply arrives.
          if (musicList.get(position) instanceof MusicData) {
            MusicData music = (MusicData) musicList.get(position);
            if ("1".equals(music.collectStatus)) {
              music.collectStatus = "0";
              ToastUtils.show(StringIds.ugc_music_not_collect_success);
            } else {
              music.collectStatus = "1";
              ToastUtils.show(StringIds.ugc_music_collect_success);
            }
            notifyDataSetChanged();
          }
        }

        @Override
        public void onError(int code, String msg) {
          ToastUtils.show(StringIds.ugc_capture_network_error);
          notifyDataSetChanged();
        }
      });
      // 收藏前判断用户是否已经登录
      if (!UgcSdk.isLogin()) {
        checkLogin();
        needLoginCollect = true;
      } else {
        collectHelper.collect(data.id, data.collectStatus);
      }
    }
  }

  @Override
  public void onItemLongClick(View view, int position) {
    // A long click only sends a display report for the clip button; no other view reacts.
    if (view.getId() == ViewIds.music_item_clip) {
      MusicBaseBean baseBean = musicList.get(position);
      if (baseBean instanceof MusicData) {
        MusicData data = (MusicData) baseBean;
        if (data != null && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
          List<AbstractMap.SimpleEntry<String, String>> addinfo = new ArrayList<>();
          addinfo.add((new AbstractMap.SimpleEntry<String, String>("type",
                  "video_music_class".equals(this.pageType) ? musicClass : "")));
          UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display",
                  "music_edit",
                  pageType,
                  null,
                  "video_music_class".equals(this.pageType) ?
                          null : (data.category == 2) ? "search_result" : "search_null",
                  reportEntrance,
                  null,
                  UgcSdk.getInstance().getStartData().mPreLoc,
                  addinfo);
        }
      }
    }
  }

  @Override
  public int getItemCount() {
    // One extra row for the load-more footer, so an empty list still shows one row.
    return musicList.size() + 1;
  }

  @Override
  public int getItemViewType(int position) {
    // Data rows use their bean's own type; the position past the last bean maps to the footer
    // style.
    if (position < musicList.size()) {
      return musicList.get(position).type;
    } else {
      return MusicStyle.MORE.value();
    }
  }

  private void showDownloadDialog() {
    // Created once and reused, so the cancel listener bound here handles every later cancel.
    if (downloadDialog == null) {
      downloadDialog = new DownloadDialog(context, new DownloadDialog.CancelListener() {
        @Override
        public void onCancel() {
          // Stops playback and drops the partial file first, then arms downloadConfirmed so the
          // next shoot or clip tap retries through downloadAndPlay.
          resetPlayingState();
          downloadConfirmed = true;
          if (downloadRetryCallback != null) {
            downloadRetryCallback.onDone();
          }
        }
      });
      downloadDialog.setText(StringIds.music_downloading);
    }
    downloadDialog.show();
  }

  private void startDownloadIfOnline(View view) {
    // Shows the dialog only; the download itself is started elsewhere, by the play tap or
    // downloadAndPlay.
    if (NetworkUtils.isNetworkAvailable(view.getContext())) {
      showDownloadDialog();
    } else {
      ToastUtils.show(StringIds.ugc_capture_network_error);
    }
  }

  @Override
  public void onViewAttachedToWindow(BaseMusicHolder holder) {
    holder.onAttached();
  }

  @Override
  public void onViewDetachedFromWindow(BaseMusicHolder holder) {
    holder.onDetached();
  }

  public void updateMusicList(List<MusicBaseBean> musics) {
    // A null or empty input keeps the current list as it is; only a non-empty list replaces it.
    if (musics != null && musics.size() > 0) {
      musicList.clear();
      musicList.addAll(musics);
      // Category 1 puts a header bean at index 0, shifting every entry down one position;
      // playingPosition is not adjusted.
      if (musicConfig.categoryId == 1) {
        musicList.add(0, new MusicRecommendDesBean());
      }
      notifyDataSetChanged();
    }
  }

  public int getPlayingPosition() {
    return playingPosition;
  }

  //播放相关
  private void playMusic(final MusicData data) {
    // Marks the entry as fully downloaded before any early return below, so it stays at 100 even
    // when nothing plays.
    data.mProgress = 100; //标记为下载完成
    // Only an entry flagged as in use may play; calling again on an entry that is already playing
    // stops it, which makes repeated taps toggle.
    if (!data.mIsUsing) {
      return;
    }
    if (data.mIsPlaying) {//再次点击则停止播放
      MusicPlayManager.getInstance().stop();
      data.mIsPlaying = false;
      data.mIsUsing = false;
      return;
    }
    if (TextUtils.isEmpty(data.sk)) {
      return;
    }
    // The path is derived from sk again, and nothing plays if that file is missing.
    String dishPath = CachePaths.getDownloadMusicPath(data.sk);
    File file = new File(dishPath);
    if (!file.exists()) {
      return;
    }
    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
      List<AbstractMap.SimpleEntry<String, String>> addinfo = new ArrayList<>();
      addinfo.add(new AbstractMap.SimpleEntry<String, String>("name", data.title+"_"+data.singer));
      addinfo.add(new AbstractMap.SimpleEntry<String, String>("otherid", data.id));
      if (this.pageType.equals("video_music_class")) {
        addinfo.add((new AbstractMap.SimpleEntry<String, String>("type", musicClass)));
      }
      UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("notice",
          "music_play_start",
          pageType,
          reportTab,
          pageType.equals("video_music_class") ?
              null : (data.category == 2) ? "search_result" : "search_null",
          reportEntrance,
          null,
          UgcSdk.getInstance().getStartData().mPreLoc,
          addinfo);
    }
    // Playback starts at startPosition; on completion the same MediaPlayer is restarted, so the
    // track loops and usage is recorded on every loop.
    MusicPlayManager.getInstance().play(dishPath, data.startPosition, new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
          try {
            mediaPlayer.start();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        recordMusicUsage(data);
      }
    });
    // Usage is also recorded once at start, in addition to once per completed loop.
    recordMusicUsage(data);
    data.mIsPlaying = true;
  }

  @Override
  public void onError(Exception e) {
    this.notifyDataSetChanged();
    ToastUtils.show(StringIds.ugc_capture_download_fail);
    if (downloadDialog != null) {
      downloadDialog.cancel();
    }
    pendingAction = 0;
  }

  @Override
  public void onSuccess(String path) {
    // 下载完成后隐藏下载窗口
    if (downloadDialog != null) {
      downloadDialog.cancel();
    }
    if (downloadListener != null) {
      downloadListener.onSuccess(path);
    }
    // Plays first, then launches. Example: after a dialog cancel, a shoot tap runs
    // downloadAndPlay, moving playingPosition to the tapped entry; when that download succeeds it
    // plays, and pendingAction 1 launches the scheme, which stops the player again.
    if (musicList != null && musicList.size() > playingPosition) {
      if (musicList.get(playingPosition) instanceof MusicData) {
        playMusic((MusicData) musicList.get(playingPosition));
      }
      MusicBaseBean baseBean = musicList.get(playingPosition);
      if (baseBean instanceof MusicData) {
        MusicData data = (MusicData)baseBean;
        if (1 == pendingAction) {
          launchMusicScheme(data);
        } else if (2 == pendingAction) {
          MusicClipActivity.start(BaseActivity.getActivityFromContext(context),
                  data, pageType, launchMode);
        }
      }
    }
    // Cleared after every success so a later download cannot repeat the launch.
    pendingAction = 0;
  }

  @Override
  public void onProgress(long current, long count, int progress) {
    // A count of zero is skipped to avoid dividing by it; otherwise the dialog gets a fraction,
    // for example 512 of 2048 bytes gives 0.25.
    if (count > 0 && downloadDialog != null) {
      downloadDialog.setProgress(current * 1.0F / count);
    }
  }

  /**
   * Stops the player and clears the flags of the entry at playingPosition; an incomplete entry
   * also has its file removed and its progress reset to 0.
   */
  private void resetPlayingState() {
    MusicPlayManager.getInstance().stop();
    if (musicList != null && musicList.size() > playingPosition) {
      MusicBaseBean prevBean = musicList.get(playingPosition);
      if (prevBean != null && prevBean instanceof MusicData) {
        MusicData data = (MusicData) prevBean;
        data.mIsUsing = false;
        data.mIsPlaying = false;
        if (data.mProgress < 100) {
          MusicLoader.removeMusic(data);
          data.mProgress = 0;
        }
      }
    }
  }

  /**
   * Playback stops before leaving the list. Mode 1 opens shoot with the start data's tab and tag;
   * otherwise preview gets only the music JSON, with every other field empty or -1.
   */
  private void launchMusicScheme(MusicData data) {
    MusicPlayManager.getInstance().stop();
    Activity activity = BaseActivity.getActivityFromContext(context);
    if (launchMode == 1) {
      ShootLauncher.launchShoot(activity,
              new ShootSchemeData()
                      .setPreTab(UgcSdk.getInstance().getStartData().mPreTab)
                      .setPreTag(UgcSdk.getInstance().getStartData().mPreTag)
                      .setMusicData(MusicData.toJSON(data)));
    } else {
      PreviewLauncher.launchPreview(context,
              new PreviewSchemeMatcherData()
                      .setVideoType(-1)
                      .setPageFrom("")
                      .setVideoEffectData("")
                      .setLocalImageListKey("")
                      .setFramePath("")
                      .setPhotoPath("")
                      .setRequestCode(-1)
                      .setPreTab("")
                      .setVideoPath("")
                      .setMusicJson(MusicData.toJSON(data)));
    }
  }

  /**
   * Entry type 1 reads the current draft and 2 the backup draft; any other type, a missing draft
   * or empty draft music yields null.
   */
  private MusicData getDraftMusic() {
    VideoDraftBean currentDraft = null;
    if (UgcConfig.entryType == 1) {
      currentDraft =  DraftManager.getInstance().getCurrentDraft();
    } else if (UgcConfig.entryType == 2) {
      currentDraft = DraftManager.getInstance().getBackupDraft();
    }
    if (currentDraft == null || TextUtils.isEmpty(currentDraft.getMusicData())) {
      return null;
    } else {
      return MusicData.parse(currentDraft.getMusicData());
    }
  }

  public void setDownloadRetryCallback(MusicLoader.MusicDoneCallback callback) {
    downloadRetryCallback = callback;
  }

  /**
   * 重置音乐播放状态，停止播放
   */
  public void pausePlayback() {
    // An empty list has nothing at playingPosition to reset, so playback is left untouched.
    if (musicList.size() == 0) {
      return;
    }
    resetPlayingState();
  }

  public void resetPlayingPosition() {
    playingPosition = 0;
  }

  public void setMusicClass(String classId) {
    musicClass = classId;
  }

  /**
   * Does nothing unless a collect was deferred and the user is now logged in; the flag is cleared
   * before the list is read, so the collect is replayed at most once.
   */
  public void resumeCollectAfterLogin() {
    // 登录回来之后自动执行收藏
    if (needLoginCollect && UgcSdk.isLogin()) {
      needLoginCollect = false;
      FirstlyShootGuideConfig.getHasShootStatus(this.context, false);
      // clickedPosition must still index the list, since it is read without a size check.
      MusicBaseBean musicBaseBean = musicList.get(clickedPosition);
      if (musicBaseBean == null) {
        return;
      }
      if (musicBaseBean instanceof MusicData) {
        MusicData musicData = (MusicData) musicBaseBean;
        if (collectHelper != null) {
          collectHelper.collect(musicData.id, musicData.collectStatus);
        }
      }
    }
  }

  private void checkLogin() {
    if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
      // Opens the host's login flow; without an SDK callback no login page appears, but the
      // collect still stays deferred.
      UgcSdk.getInstance().getUgcSdkCallback().toLogin(context,
          2, "collection_music_login");
    }
  }

  @Override
  public BaseMusicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Only common rows get click and play listeners; a view type matching none of the three styles
    // returns null.
    if (viewType == MusicStyle.DESCRIBE.value()) {
      return BaseMusicHolder.createNoResultHolder(context, parent);
    } else if (viewType == MusicStyle.COMMON.value()) {
      MusicItemHolder holder = BaseMusicHolder
          .createCommonHolder(context, parent);
      holder.setItemClickListener(this);
      holder.setPlayStateListener(this);
      return holder;
    } else if (viewType == MusicStyle.MORE.value()) {
      return BaseMusicHolder.createMoreHolder(context, parent);
    }
    return null;
  }

  @Override
  public void onBindViewHolder(BaseMusicHolder holder, int position) {
    // Every position before the last binds a bean; the last is the footer and must be a
    // LoadMoreHolder. It shows "no more" only when musicConfig is set and reports no more pages.
    if (position < getItemCount() - 1) {
      holder.bind(position, musicList.get(position));
    } else {
      LoadMoreHolder moreHolder = (LoadMoreHolder) holder;
      if (musicConfig != null && !musicConfig.hasMore()) {
        moreHolder.showNoMore();
      } else {
        moreHolder.showLoading();
      }
    }
  }

  /**
   * Used after a dialog cancel: it moves playingPosition to clickedPosition, then plays the cached
   * file or starts a download with the dialog shown, and finally clears downloadConfirmed.
   */
  private void downloadAndPlay(MusicData data, View view) {
    data.mIsUsing = true;
    // Assumes playingPosition still indexes the list, since there is no size check before this
    // read.
    if (musicList.get(playingPosition) instanceof MusicData) {
      MusicData preData = (MusicData) musicList.get(playingPosition);
      preData.mIsPlaying = false;
    }
    playingPosition = clickedPosition;
    if(TextUtils.isEmpty(data.sk)) {
      MusicLoader.downloadMusic(data, view, MusicListAdapter.this);
      showDownloadDialog();
    } else {
      data.localPath = CachePaths.getDownloadMusicPath(data.sk);
      File file = new File(data.localPath);
      if (file.exists()) {
        playMusic(data);
      } else {
        MusicLoader.downloadMusic(data, view, MusicListAdapter.this);
        showDownloadDialog();
      }
    }
    downloadConfirmed = false;
    this.notifyDataSetChanged();
  }

  /**
   * Entries without an id are not reported.
   */
  private void recordMusicUsage(MusicData data) {
    if (data != null && !TextUtils.isEmpty(data.id)) {
      MusicUploadReporter.reportMusic(data.id, data.musicType);
    }
  }
}

// Local Variables:
// mode: java
// c-basic-offset: 2
// tab-width: 2
// End:
