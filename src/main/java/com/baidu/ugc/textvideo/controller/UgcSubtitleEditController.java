/*
 * Runs the subtitle-editing panel that sits over a video preview and keeps subtitle units per
 * theme id in two caches: one in original timeline times, and one holding clones mapped into the
 * current clip range and linked back to their originals. Opening the panel copies the list and
 * style config, and builds a default config the first time. If the listener asks for extraction
 * and nothing is cached, an IO thread mixes every media item's audio into one file, and the
 * extraction manager is then started on the handler thread. Extraction results are normalized,
 * cached and drawn on the timeline shaft. Playback timeline updates choose which unit the
 * draggable overlay shows. Closing either restores the copy or commits edits outward through the
 * listener.
 */
package com.baidu.ugc.textvideo.controller;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.audioprocessor.AudioEditor;
import com.baidu.ugc.editvideo.ClipInfo;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.editvideo.muxer.VLogMultiAudioMixer;
import com.baidu.ugc.editvideo.player.AudioPlayData;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaTimelineUpdateListener;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogEditManager;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.log.ErrorLogInfo;
import com.baidu.ugc.multimedia.view.BottomOperateBar;
import com.baidu.ugc.textvideo.SubTitleUtil;
import com.baidu.ugc.textvideo.animation.Condition;
import com.baidu.ugc.textvideo.extractsubtitle.SubtitleExtractManager;
import com.baidu.ugc.textvideo.view.DragSubtitleLayout;
import com.baidu.ugc.textvideo.view.SubtitleEditLayout;
import com.baidu.ugc.textvideo.view.SubtitleEditToolView;
import com.baidu.ugc.textvideo.view.shaft.MultiSubtitleLayout;
import com.baidu.ugc.textvideo.view.shaft.SubtitleShaft;
import com.baidu.ugc.textvideo.view.shaft.VideoShaft;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.dialog.SchemaLoadingDialog;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.Md5;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.VideoUtils;

import common.executor.ThreadPool;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UgcSubtitleEditController implements View.OnClickListener,
    BottomOperateBar.OnOperationClickListener, UgcPreViewFrameLayout.OnViewChangedListener,
    DragSubtitleLayout.OnDragItemClickListener, SubtitleEditToolView.OnSubtitleEditListener,
    SubtitleEditToolView.OnSubtitleEditCallback, SubtitleEditLayout.OnPlayContorlListener,
    SubtitleEditLayout.OnDoOperateListener, MultiMediaTimelineUpdateListener,
    MultiSubtitleLayout.SubtitleRangeChangeListener {

    /**
     * Root view whose background is set to the panel colour on show and back to the preview colour
     * on hide.
     */
    private RelativeLayout mRlRoot;
    private SubtitleEditLayout mSubtitleEditLayout;
    /**
     * Final stub, inflated into mSubtitleEditLayout on the first showSubtitleLayout call.
     */
    private final ViewStub mSubtitleEditLayoutStub;
    /**
     * Overlay that shows the unit under the playhead. It stays null until
     * inflateDragSubtitleLayout runs, which is why many callbacks call that method before using
     * it.
     */
    private DragSubtitleLayout mDragSubtitleLayout;
    private GLMediaPreviewView mGLMediaPreviewView;
    private UgcPreViewFrameLayout mUgcPreViewFrameLayout;

    private BaseActivity mActivity;
    /**
     * True from showSubtitleLayout until hideSubtitleLayout. isShowing also counts the layout's
     * own visibility.
     */
    private boolean mIsShow; //编辑面板是否处于显示状态
    /**
     * Set by selectSubtitle after its seek. The next onTimelineUpdate gives the overlay text focus
     * at once and clears the flag, so focus follows only the seek that set it.
     */
    private boolean isAutoSeek;
    /**
     * Set by every edit path (extraction success, drag, delete, clear, manual add, bilingual
     * toggle, re-extract). Reset on show and hide.
     */
    private boolean mIsChangeSubtile; //用于标记返回时是否弹出退出弹窗
    /**
     * One dialog instance reused by the back, close, delete, re-extract and clear flows. Each flow
     * sets its own title, message and buttons before calling show.
     */
    private CommonDialog mTipDialog;

    /**
     * Theme id mapped to the path of the mixed audio file, so extracting again for the same theme
     * skips the mixing step.
     */
    private Map<String, String> mAudioMap = new HashMap<>();
    /**
     * Theme id mapped to units in original timeline times. This list is saved as the draft and
     * drives the clear button state.
     */
    private Map<String, List<SubTitleUnit>> mSubtitleCache = new HashMap<>();
    /**
     * Theme id mapped to clones whose times are converted into clip time, each pointing back
     * through mOriginalUnit. When mClipInfo is null, getClipedSubtitleList returns its input, so
     * both maps can hold the same list object.
     */
    private Map<String, List<SubTitleUnit>> mClipedSubtitleCache = new HashMap<>();

    private SubtitleExtractManager mSubtitleExtractManager;
    /**
     * Margin in milliseconds that filterClipItem uses: a unit must reach more than this far inside
     * the clip range to be kept.
     */
    private static final long MIX_DURATION = 1000;
    private VlogEditManager mIPlayerDataSource;
    private SubtitleEditControllerListener mSubtitleEditControllerListener;
    /**
     * Style config shared by reference with the overlay, the edit layout, the player and the
     * listener. It is created once in onClick and then mutated in place.
     */
    private SubTitleConfig mSubTitleConfig;
    /**
     * JSON copy of mSubTitleConfig taken when the panel opens. restoreSubtitleList puts it back
     * when the user cancels.
     */
    private SubTitleConfig mOldSubTitleConfig;
    /**
     * Clones of the raw cached units taken when the panel opens. It is emptied after a commit, and
     * when the panel opens with nothing cached.
     */
    private List<SubTitleUnit> mOldSubTitleUnitList;
    private ClipInfo mClipInfo;
    private SchemaLoadingDialog mExtractLoadingDialog;
    /**
     * Wall-clock start of the current extraction, used only for the reported request duration.
     */
    private long mExtractStartTime;
    private View mSubtitleIcon;
    /**
     * Set to null right after inflating, so the overlay is inflated once and later calls return
     * early.
     */
    private ViewStub mDragSubtitleViewStub;

    private String mPageTab = "";
    private String mPageTag = "";
    private String mPagePreTab = "";
    private String mPagePreTag = "";
    private String mPagePreLoc = "";
    private String mLoc = "";
    /**
     * "auto" when extraction starts from opening the panel and "manual" when it starts from
     * re-extract. The success report sends whichever value was set last.
     */
    private String mAiRequestType = "auto"; //manual 手动ai自动
    private MyImageView mSubtitleIv;

    public View getSubtitleIcon() {
        return mSubtitleIcon;
    }

    /**
     * Looks up the stubs, icon and root view by id in the given activity. The icon click listener
     * is the only entry point that opens the panel; layout inflation waits until then.
     */
    public UgcSubtitleEditController(BaseActivity activity,
                                     final UgcPreViewFrameLayout ugcPreViewFrameLayout,
                                     @NonNull final GLMediaPreviewView glMediaPreviewView) {
        mActivity = activity;
        mGLMediaPreviewView = glMediaPreviewView;
        mSubtitleEditLayoutStub =
            (ViewStub) mActivity.findViewById(R.id.ugc_preview_stub_subtitle_layout);
        mSubtitleIcon = mActivity.findViewById(R.id.ugc_capture_subtitle);
        mDragSubtitleViewStub =
            (ViewStub) mActivity.findViewById(R.id.ugc_preview_stub_drag_subtitle);
        mSubtitleIv = (MyImageView) mActivity.findViewById(R.id.ugc_capture_iv);
        mRlRoot = (RelativeLayout) mActivity.findViewById(R.id.root_view);
        mUgcPreViewFrameLayout = ugcPreViewFrameLayout;
        mSubtitleIcon.setOnClickListener(this);
    }

    public void setSubtitleEditControllerListener(
        SubtitleEditControllerListener subtitleEditControllerListener) {
        mSubtitleEditControllerListener = subtitleEditControllerListener;
    }

    public void setIPlayerDataSource(VlogEditManager iPlayerDataSource) {
        this.mIPlayerDataSource = iPlayerDataSource;
    }

    /**
     * 缓存指定主题的字幕数据，同时缓存按裁切信息处理后的字幕列表
     */
    public void setSubtitleData(String avid, List<SubTitleUnit> subTitleList) {
        if (mSubtitleCache != null) {
            mSubtitleCache.put(avid, subTitleList);
            mClipedSubtitleCache.put(avid, getClipedSubtitleList(mClipInfo, subTitleList));
        }
    }

    public void setPageInfo(String pageTab, String pageTag, String prePageTab, String prePageTag,
                            String prePageLoc) {
        mPageTab = pageTab;
        mPageTag = pageTag;
        mPagePreTab = prePageTab;

        mPagePreTag = prePageTag;
        mPagePreLoc = prePageLoc;
    }

    public void setLoc(String loc) {
        mLoc = loc;
    }

    /**
     * Inflates the edit layout if needed, reports the display, resets the change flag, slides the
     * tools view in with dragging disabled, and syncs the language switch from the config. The
     * copy is taken after all that, so a later cancel returns to exactly the state at opening.
     */
    public void showSubtitleLayout() {
        if (mSubtitleEditLayout == null) {
            inflateEditSubtitleLayout();
        }
        mRlRoot.setBackgroundColor(ResourceReader.getColor(R.color.color_FF1A1A1C));
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                    "display", "subtitle_panel", "video_preview", null,
                    mLoc, mPagePreTab, mPagePreTag, UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        mIsShow = true;
        mIsChangeSubtile = false;
        if (null != mUgcPreViewFrameLayout) {
            mUgcPreViewFrameLayout.showToolsView(mSubtitleEditLayout, this);
            // The preview frame must not be dragged while the panel is open; hideSubtitleLayout
            // turns dragging back on.
            mUgcPreViewFrameLayout.setCanDrag(false);
            if (mSubTitleConfig != null && mSubtitleEditLayout != null) {
                mSubtitleEditLayout.getSwitchLanguageLayout()
                    .setSelected(mSubTitleConfig.mIsNeedEng);
            }
        }
        if (mSubtitleEditLayout != null) {
            mSubtitleEditLayout.show();
        }
        // Must run on every open, because restoreSubtitleList only reverts to the most recent
        // copy.
        backupSubtitleList();
        initVideoShaft();
    }

    /**
     * Undoes what showSubtitleLayout set up and tells the listener the edit pause is over. It
     * leaves the caches alone, so callers pair it with restoreSubtitleList (discard) or
     * updateSubtitleList (commit).
     */
    public void hideSubtitleLayout(View view) {
        mRlRoot.setBackgroundColor(ResourceReader.getColor(R.color.ugc_capture_preview_bg));
        mIsShow = false;
        mIsChangeSubtile = false;
        if (mSubtitleEditControllerListener != null) {
            mSubtitleEditControllerListener.setIsNeedPauseWhenEdit(false);
            mSubtitleEditControllerListener.updateIsPauseByUser(false);
        }
        if (null != mUgcPreViewFrameLayout) {
            mUgcPreViewFrameLayout.hideToolsView(view, this);
            mUgcPreViewFrameLayout.setCanDrag(true);
        }
        // Needs the layout to be inflated; every caller reaches this point only after the panel
        // has been shown.
        mSubtitleEditLayout.hide();
    }

    public void setSubtitleIconVisibilit(int visibility) {
        mSubtitleIcon.setVisibility(visibility);
    }

    /**
     * Click on the subtitle icon: report whether the theme already has units, build the default
     * config on the first click, open the panel, start extraction if needed, fill the shaft, then
     * pause and rewind to zero.
     */
    @Override
    public void onClick(View v) {
        if (mSubtitleIcon == v) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                boolean isHasSubtitle = isHasSubtitle();
                List<AbstractMap.SimpleEntry<String, String>> ugcExt = new ArrayList<>();
                if (isHasSubtitle) {
                    ugcExt.add(new AbstractMap.SimpleEntry<>("type", "ready"));
                } else {
                    ugcExt.add(new AbstractMap.SimpleEntry<>("type", "blank"));
                }
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                        "video_subtitle", "video_preview", mActivity.getPageTag(), mLoc, mPagePreTab,
                        mPagePreTag, UgcSdk.getInstance().getStartData().mPreLoc, ugcExt);
            }
            if (mSubtitleEditControllerListener != null) {
                // Tells the listener that playback should stay paused while editing.
                // hideSubtitleLayout clears this again.
                mSubtitleEditControllerListener.setIsNeedPauseWhenEdit(true);
            }
            // The config is built only once per controller, so later opens keep earlier edits such
            // as the bilingual toggle.
            if (mSubTitleConfig == null) {
                mSubTitleConfig = new SubTitleConfig();
                // Sizes come from the preview view's last measure pass, so the view must already
                // be laid out when the icon is clicked.
                mSubTitleConfig.mVideoWidth = mGLMediaPreviewView.getMeasuredWidth();
                mSubTitleConfig.mVideoHeight = mGLMediaPreviewView.getMeasuredHeight();
                // 默认中英字幕颜色都是白色
                mSubTitleConfig.mDefaultChsTextColor = ResourceReader.getColor(R.color.white);
                mSubTitleConfig.mDefaultEngTextColor = ResourceReader.getColor(R.color.white);
                mSubTitleConfig.maxEngLineNum =
                    UgcSdk.getInstance().getStartData().mSubtitleConfigEntity.rows_max;
                mSubTitleConfig.maxChineseLineNum =
                    UgcSdk.getInstance().getStartData().mSubtitleConfigEntity.rows_max;

                // 默认阴影色
                mSubTitleConfig.mShadowColor = ResourceReader.getColor(R.color.black_40);
                mSubTitleConfig.mIsNeedEng = false;
                // Orientation comes from the measured size. For example, 1080x608 counts as
                // horizontal (gravity 1, small padding and font sizes), while 608x1080 counts as
                // vertical (gravity 2, bottom padding 0.45 x height, so 486 for a 1080 high view).
                mSubTitleConfig.isHorizontal =
                    mSubTitleConfig.mVideoWidth > mSubTitleConfig.mVideoHeight;
                if (mSubTitleConfig.isHorizontal) {
                    mSubTitleConfig.mBottomPadding = ResourceReader.getDimensionPixelOffset(R.dimen.ds6);
                    mSubTitleConfig.mDefaultChsTextSize =
                        ResourceReader.getDimensionPixelOffset(R.dimen.fontsize28);
                    mSubTitleConfig.mDefaultEngTextSize =
                        ResourceReader.getDimensionPixelOffset(R.dimen.fontsize20);
                    mSubTitleConfig.mLinePadding = ResourceReader.getDimensionPixelOffset(R.dimen.ds2);
                    mSubTitleConfig.gravity = 1;
                } else {
                    mSubTitleConfig.mBottomPadding =
                        (int) (mGLMediaPreviewView.getHeight() * 0.45f);
                    mSubTitleConfig.mDefaultChsTextSize =
                        ResourceReader.getDimensionPixelOffset(R.dimen.fontsize32);
                    mSubTitleConfig.mDefaultEngTextSize =
                        ResourceReader.getDimensionPixelOffset(R.dimen.fontsize26);
                    mSubTitleConfig.mLinePadding = ResourceReader.getDimensionPixelOffset(R.dimen.ds8);
                    mSubTitleConfig.gravity = 2;
                }

                mSubTitleConfig.mMinLeftPadding = ResourceReader.getDimensionPixelOffset(R.dimen.ds8);
                mSubTitleConfig.mMinRightPadding = ResourceReader.getDimensionPixelOffset(R.dimen.ds8);
                // A scale below 1 means the preview is shrunk. Vertical subtitles follow that
                // scale and horizontal ones stay at 1; onChangedEnd applies the same rule again
                // after the panel animation.
                if (mUgcPreViewFrameLayout.getScale() < 1f) {
                    if (mUgcPreViewFrameLayout != null) {
                        if (mSubTitleConfig.isHorizontal) {
                            mSubTitleConfig.mScale = 1f;
                        } else {
                            mSubTitleConfig.mScale = mUgcPreViewFrameLayout.getScale();
                        }
                    }
                }
            }
            showSubtitleLayout();
            // 提取字幕
            if (mSubtitleEditControllerListener != null) {
                List<SubTitleUnit> subTitleUnitList =
                    mSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());
                // Extraction runs only when the listener allows it and the theme has no cached
                // units. The dialog is shown before generateFinalAudio because mixing continues on
                // another thread.
                if (mSubtitleEditControllerListener.isNeedExtractSubtitle()
                    && ListUtils.isEmpty(subTitleUnitList)) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        mAiRequestType = "auto";
                        List<AbstractMap.SimpleEntry<String, String>> ugcExt = new ArrayList<>();
                        ugcExt.add(new AbstractMap.SimpleEntry<>("type", mAiRequestType));
                        UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                                "notice", "subtitle_request", "video_preview",
                                null, null, mPagePreTab, mPagePreTag,
                                UgcSdk.getInstance().getStartData().mPreLoc, ugcExt);
                    }
                    showExtractLoadingDialog();
                    generateFinalAudio();
                }
                if (mSubtitleEditLayout != null && mSubtitleEditLayout.getVideoShaft() != null) {
                    // Uses the clipped list when clip info is set, so the shaft shows clip-time
                    // positions.
                    List<SubTitleUnit> subTitleList = getCurrentSubTitleList();

                    mSubtitleEditLayout.getVideoShaft().setSubTitleView(subTitleList);
                }
            }

            // Pauses and rewinds so editing always starts at time zero, whatever was playing
            // before.
            pausePlay();
            if (mSubtitleEditControllerListener != null) {
                mSubtitleEditControllerListener.updateIsPauseByUser(true);
            }
            seek(0);
            changeClearBtnStatus();
        }
    }

    // 当前主题是否已有字幕
    private boolean isHasSubtitle() {
        if (mSubtitleEditControllerListener != null) {
            List<SubTitleUnit> subTitleUnitList =
                mSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());
            if (!ListUtils.isEmpty(subTitleUnitList)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used after extraction: pauses, seeks to the earliest unit in the raw cache and selects it on
     * the shaft, or seeks to zero when the cache is empty. Nothing happens without a player data
     * source.
     */
    private void seekVideoByCase() {
        SubTitleUnit subTitleUnit = findFirstSubtitle();
        if (mIPlayerDataSource != null) {
            mIPlayerDataSource.pause();
            if (subTitleUnit != null) {
                seek(subTitleUnit.startTime);
                if (getSubtitleShaft() != null) {
                    getSubtitleShaft().selectPosition(subTitleUnit);
                }
            } else {
                seek(0);
            }
        }
    }

    /**
     * 展示提取字幕loding
     */
    private void showExtractLoadingDialog() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                    "display", "subtitle_load_popup", "video_preview", null,
                    null, mPagePreTab, mPagePreTag, UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        if (mExtractLoadingDialog == null) {
            mExtractLoadingDialog = new SchemaLoadingDialog(mActivity, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                                "subtitle_load_cancel", "video_preview", null, null,
                                mPagePreTab, mPagePreTag, UgcSdk.getInstance().getStartData().mPreLoc, null);
                    }
                    // Hides the dialog even when no extraction manager exists yet, for example
                    // while mixing is still running on the IO thread.
                    hideExtractLoadingDialog();
                    if (mSubtitleExtractManager != null) {
                        mSubtitleExtractManager.cancel();
                        MToast.showToastMessage(R.string.extract_subtitle_fail);
                    }
                }
            });
            mExtractLoadingDialog.setmTitleTV(R.string.extract_subtitle_tip);
            mExtractLoadingDialog.setAnimationViewSize(
                ResourceReader.getDimensionPixelOffset(R.dimen.ds120),
                ResourceReader.getDimensionPixelOffset(R.dimen.ds120));
            mExtractLoadingDialog
                .setAnimationViewMargin(ResourceReader.getDimensionPixelOffset(R.dimen.ds32), 0, 0,
                    0);
            mExtractLoadingDialog
                .setTitleTVMargin(ResourceReader.getDimensionPixelOffset(R.dimen.ds16), 0, 0, 0);
            mExtractLoadingDialog.setCancelMargin(ResourceReader.getDimensionPixelOffset(R.dimen.ds24),
                0, 0, ResourceReader.getDimensionPixelOffset(R.dimen.ds32));
        }
        mExtractLoadingDialog.setAnimation("extract_subtitle_loading.json");
        mExtractLoadingDialog.show();
    }

    /**
     * 隐藏提取字幕loding
     */
    private void hideExtractLoadingDialog() {
        if (mExtractLoadingDialog != null && mExtractLoadingDialog.isShowing()) {
            mExtractLoadingDialog.dismiss();
        }
    }

    /**
     * Gets an audio file for the current theme and passes it to extractSubtitle. A cached path is
     * used directly through the handler. Otherwise the media list is checked for at least one
     * video, and mixing runs on the IO pool. An empty data list or a missing listener does
     * nothing, and the loading dialog stays up.
     */
    private void generateFinalAudio() {
        if (mSubtitleEditControllerListener != null) {
            if (!ListUtils.isEmpty(mSubtitleEditControllerListener.getDataList())) {
                // The cached path is looked up by theme id, so each theme is mixed at most once
                // while this controller lives, unless a mix fails and nothing is stored.
                if (mAudioMap == null || TextUtils.isEmpty(
                    mAudioMap.get(mSubtitleEditControllerListener.getThemeId()))) {
                    List<MultiMediaData> dataList = mSubtitleEditControllerListener.getDataList();

                    boolean isAllImg = true; // 用于处理全是图片 没有生成 音频的情况
                    for (MultiMediaData data : dataList) {
                        // type 1 为视频
                        if (data.type == 1) {
                            isAllImg = false;
                            break;
                        }
                    }
                    // Only image items means there is no source audio. The error path hides the
                    // dialog and toasts, and no thread is started.
                    if (isAllImg) {
                        dealGenerateFinalAudioError();
                        BdLog.e("SubtitleExtractManager", "全是图片，不需要提取");
                        return;
                    }
                    // Builds one AudioPlayData per item, in list order. Each item's span runs from
                    // its start to start plus the duration that SubTitleUtil reports for the same
                    // index on the first media track. Then all parts are mixed into one AAC file.
                    ThreadPool.io().execute(new Runnable() {
                        @Override
                        public void run() {
                            List<MultiMediaData> dataList =
                                mSubtitleEditControllerListener.getDataList();
                            List<AudioPlayData> resultDataList = new ArrayList<>();
                            // Draft folder used both for the audio extracted from each video and
                            // for the final mix.
                            String pathString = UgcFileManager
                                .getDraftChildFile(UgcFileManager.getDraftFileName())
                                .getAbsolutePath();
                            List<MediaTrack> mediaTracks = mIPlayerDataSource.getUpdateMediaTracks();
                            // Per-index durations are all read from the first track of the
                            // player's updated tracks.
                            MediaTrack audioTrack = ListUtils.getItem(mediaTracks, 0);
                            boolean isSuccess = true;
                            for (int i = 0; i < dataList.size(); i++) {
                                MultiMediaData mediaData = dataList.get(i);
                                // type 0 为图片，1 为视频
                                if (mediaData.type == 0) {
                                    if (SubTitleUtil
                                        .getSubTitleDurationByIndex(audioTrack, i) == 0) {
                                        isSuccess = false;
                                        break;
                                    }
                                    int end = (int) (mediaData.start +
                                        SubTitleUtil.getSubTitleDurationByIndex(audioTrack, i));
                                    resultDataList.add(
                                        new AudioPlayData("", (int) mediaData.start, end, 1.0f));
                                } else if (mediaData.type == 1) {
                                    // The extracted audio file is named from the MD5 of the source
                                    // path, so each video is extracted once and the file is reused
                                    // on later runs.
                                    File audioFile = new File(pathString,
                                        Md5.toMd5(mediaData.path) + "_multi_audio.aac");
                                    String audioPath = mediaData.path;
                                    if (!audioFile.exists()) {
                                        audioPath = VideoUtils.getAudioFromVideo(mediaData.path,
                                            audioFile.getPath());
                                    } else {
                                        audioPath = audioFile.getPath();
                                    }
                                    // When the speed is not 1, AudioEditor processes this segment
                                    // asynchronously. The end is start plus duration times speed;
                                    // for example, start 0, duration 4000 and speed 0.5 give end
                                    // 2000. The thread then blocks on this controller's monitor
                                    // until a callback sets editDone.
                                    if (mediaData.mSpeed != 1.0f) {
                                        long subTitleDurationByIndex =
                                            SubTitleUtil.getSubTitleDurationByIndex(audioTrack, i);
                                        int end = (int) (mediaData.start +
                                            subTitleDurationByIndex * mediaData.mSpeed);
                                        List<AudioPlayData> playDatas = new ArrayList<>();
                                        playDatas.add(new AudioPlayData(audioPath, (int) mediaData.start,
                                            end, 1.0f, mediaData.mSpeed));
                                        // Single-element array, so the anonymous callbacks can
                                        // write to a flag the waiting thread reads.
                                        final boolean[] editDone = new boolean[1];
                                        AudioEditor editor = new AudioEditor();
                                        editor.setInputDatas(playDatas);
                                        editor.setAudioEidtorListener(new AudioEditor.AudioEidtorListener() {
                                            @Override
                                            public void onSuccess(List<AudioPlayData> playDatas) {
                                                resultDataList.addAll(playDatas);
                                                // Every callback path sets the flag and notifies the
                                                // monitor; without that the wait below would never
                                                // return. The flag also covers a callback that fires
                                                // before wait() is entered.
                                                synchronized (UgcSubtitleEditController.this) {
                                                    editDone[0] = true;
                                                    UgcSubtitleEditController.this.notifyAll();
                                                }
                                            }

                                            @Override
                                            public void onFailed(String msg) {
                                                // Failure and cancel both add a sentinel entry with
                                                // null path and all -1 fields. The scan after the
                                                // loop turns that into a failed mix instead of
                                                // mixing partial data.
                                                resultDataList.add(new AudioPlayData(null, -1, -1, -1f,
                                                    -1f));
                                                synchronized (UgcSubtitleEditController.this) {
                                                    editDone[0] = true;
                                                    UgcSubtitleEditController.this.notifyAll();
                                                }
                                            }

                                            @Override
                                            public void onCancel() {
                                                resultDataList.add(new AudioPlayData(null, -1, -1, -1f,
                                                    -1f));
                                                synchronized (UgcSubtitleEditController.this) {
                                                    editDone[0] = true;
                                                    UgcSubtitleEditController.this.notifyAll();
                                                }
                                            }

                                            @Override
                                            public void onProgress(int progress) {

                                            }
                                        });
                                        editor.start();
                                        synchronized (UgcSubtitleEditController.this) {
                                            try {
                                                while (!editDone[0]) {
                                                    UgcSubtitleEditController.this.wait();
                                                }
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        // Normal-speed video: the extracted (or reused) audio is
                                        // used as is. A zero duration aborts the mix, just as it
                                        // does for images.
                                        long subTitleDurationByIndex =
                                            SubTitleUtil.getSubTitleDurationByIndex(audioTrack, i);
                                        if (subTitleDurationByIndex == 0) {
                                            isSuccess = false;
                                            break;
                                        }
                                        int end = (int) (mediaData.start + subTitleDurationByIndex);
                                        resultDataList.add(new AudioPlayData(audioPath, (int) mediaData.start,
                                            end, 1.0f));
                                    }
                                }
                            }
                            // 检查是否存在处理失败的音频片段
                            for (AudioPlayData key : resultDataList) {
                                if ((key.audioPath == null) && (key.mSpeed == -1)
                                    && (key.start == -1) && (key.end == -1) && (key.volume == -1)) {
                                    isSuccess = false;
                                }
                            }
                            if (isSuccess) {
                                // 合成所有音频
                                String filePath =
                                    pathString + File.separator + "final_multi_audio_" +
                                        System.currentTimeMillis() + ".aac";
                                if (VLogMultiAudioMixer.mixtureAACFileList(resultDataList, filePath, pathString,
                                    new VLogMultiAudioMixer.MultiAudioMixerListener() {
                                        @Override
                                        public void mixerProgress(int progress) {
                                        }
                                    }, new ErrorLogInfo())) {
                                    // The path is stored from the IO thread so the next extraction
                                    // for this theme takes the cached branch.
                                    if (mAudioMap != null) { // 缓存合成后的音频路径
                                        mAudioMap.put(
                                            mSubtitleEditControllerListener.getThemeId(),
                                            filePath);
                                    }
                                    // extractSubtitle touches views and dialogs, so it is posted
                                    // to the handler instead of running on the IO thread.
                                    SafeHandler.getInst().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            extractSubtitle(filePath);
                                        }
                                    });
                                } else {
                                    dealGenerateFinalAudioError();
                                    BdLog.e("SubtitleExtractManager", "合成多段音频时失败");
                                }
                            } else {
                                dealGenerateFinalAudioError();
                                BdLog.e("SubtitleExtractManager", "提取各段音频时出错");
                            }
                        }
                    });

                } else {
                    // Cached branch: goes through the same handler posting so extractSubtitle
                    // always runs on the handler's thread.
                    SafeHandler.getInst().post(new Runnable() {
                        @Override
                        public void run() {
                            extractSubtitle(
                                mAudioMap.get(mSubtitleEditControllerListener.getThemeId()));
                        }
                    });
                }
            }
        }
    }

    /**
     * Posts the dialog dismissal and the failure toast to the handler, so the IO thread and
     * handler-thread callers can both use it.
     */
    private void dealGenerateFinalAudioError() {
        SafeHandler.getInst().post(new Runnable() {
            @Override
            public void run() {
                hideExtractLoadingDialog();
                MToast.showToastMessage(R.string.extract_subtitle_fail);
            }
        });
    }

    /**
     * Starts extraction from the mixed audio file. A missing file returns quietly. The manager and
     * its callback are created once and reused, and before each start the current config is pushed
     * to the listener, overlay and edit layout, with pool limits read from the start data.
     */
    private void extractSubtitle(String path) {
        if (!FileUtils.isExists(path)) {
            return;
        }
        mExtractStartTime = System.currentTimeMillis();
        if (mSubtitleExtractManager == null) {
            mSubtitleExtractManager = new SubtitleExtractManager(new SubtitleExtractManager.SubtitleExtractCallBack() {

                @Override
                public void onProgress(int progress) {
                    BdLog.e("SubtitleExtractManager", "onProgress:" + progress);
                }

                @Override
                public void onSuccess(List<SubTitleUnit> subTitleUnitList, String title) {
                    // Success marks the session changed and stretches or drops units shorter than
                    // 300 ms before anything is cached or reported.
                    mIsChangeSubtile = true;
                    dealExtractResult(subTitleUnitList);
                    BdLog.e("SubtitleExtractManager", "onSuccess:");
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        List<AbstractMap.SimpleEntry<String, String>> ugcExt = new ArrayList<>();
                        ugcExt.add(new AbstractMap.SimpleEntry<>("type", mAiRequestType));
                        UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                                "notice", "subtitle_request_succ", "video_preview",
                                null, null, mPagePreTab, mPagePreTag,
                                UgcSdk.getInstance().getStartData().mPreLoc, ugcExt);
                    }
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        List<AbstractMap.SimpleEntry<String, String>> ugcExt = new ArrayList<>();
                        ugcExt.add(new AbstractMap.SimpleEntry<>("type", "success"));
                        ugcExt.add(new AbstractMap.SimpleEntry<>("time", String
                            .valueOf(System.currentTimeMillis() - mExtractStartTime)));
                        if (mIPlayerDataSource != null) {
                            ugcExt.add(new AbstractMap.SimpleEntry<>("vtime",
                                String.valueOf(mIPlayerDataSource.getDuration())));
                        }
                        UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                                "notice", "subtitle_request_duration", "video_preview",
                                null, null, mPagePreTab, mPagePreTag,
                                UgcSdk.getInstance().getStartData().mPreLoc, ugcExt);
                    }
                    hideExtractLoadingDialog();
                    // An empty result counts as a failure for the user, even though the manager
                    // reported success; the caches and the shaft are left unchanged.
                    if (ListUtils.isEmpty(subTitleUnitList)) {
                        MToast.showToastMessage(R.string.extract_subtitle_fail);
                        return;
                    } else {
                        if (mSubtitleEditControllerListener != null) {

                            // Replaces the theme's raw list with the extraction result, then
                            // caches its clip-mapped copy.
                            mSubtitleCache.put(mSubtitleEditControllerListener.getThemeId(),
                                subTitleUnitList);
                            // From here on the local list is the clip-time copy, and that copy is
                            // what goes to the shaft below.
                            subTitleUnitList = getClipedSubtitleList(mClipInfo, subTitleUnitList);
                            mClipedSubtitleCache.put(mSubtitleEditControllerListener.getThemeId(),
                                subTitleUnitList);

                            // Refreshes the overlay at once, so the unit under the current
                            // playhead appears without waiting for playback.
                            onTimelineUpdate(mIPlayerDataSource.getCurrentPlayTime(),
                                mIPlayerDataSource.getDuration());
                        }
                        if (mSubtitleEditLayout != null &&
                            mSubtitleEditLayout.getVideoShaft() != null) {

                            mSubtitleEditLayout.getVideoShaft().setSubTitleView(subTitleUnitList);
                        }
                    }
                    // Runs after caching, so the seek lands on the earliest new unit.
                    seekVideoByCase();
                    changeClearBtnStatus();
                }

                @Override
                public void onFail(String msg, String title) {
                    BdLog.e("SubtitleExtractManager", "onFail:" + msg);
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        List<AbstractMap.SimpleEntry<String, String>> ugcExt = new ArrayList<>();
                        ugcExt.add(new AbstractMap.SimpleEntry<>("type", "fail"));
                        ugcExt.add(new AbstractMap.SimpleEntry<>("time", String
                            .valueOf(System.currentTimeMillis() - mExtractStartTime)));
                        if (mIPlayerDataSource != null) {
                            ugcExt.add(new AbstractMap.SimpleEntry<>("vtime",
                                String.valueOf(mIPlayerDataSource.getDuration())));
                        }
                        UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                                "notice", "subtitle_request_duration", "video_preview",
                                null, null, mPagePreTab, mPagePreTag,
                                UgcSdk.getInstance().getStartData().mPreLoc, ugcExt);
                    }
                    hideExtractLoadingDialog();

                    MToast.showToastMessage(R.string.extract_subtitle_fail);
                }

                @Override
                public void onCancel() {
                    BdLog.e("SubtitleExtractManager", "onCancel");
                    hideExtractLoadingDialog();
                }
            }, mActivity);
        }
        // Pushes the style config to the listener and both layouts on every extraction start, so
        // the subtitle position used in this extraction is shared.
        if (mSubtitleEditControllerListener != null) {
            mSubtitleEditControllerListener.updateSubtitleConfig(mSubTitleConfig); // 同步这次提取字幕时字幕的位置
        }
        if (mDragSubtitleLayout != null) {
            mDragSubtitleLayout.setSubtitleConfig(mSubTitleConfig);
        }
        if (mSubtitleEditLayout != null) {
            mSubtitleEditLayout.setSubtitleConfig(mSubTitleConfig);
        }
        mSubtitleExtractManager.setMaxPoolTimePercent(
            UgcSdk.getInstance().getStartData().mSubtitleConfigEntity.pool_time_percent);
        mSubtitleExtractManager
            .setPoolMaxTimes(UgcSdk.getInstance().getStartData().mSubtitleConfigEntity.pool_times_max);
        mSubtitleExtractManager.setMaxTextNum(20);
        // English is always requested from the extractor; whether it is shown depends on
        // mIsNeedEng in the config.
        mSubtitleExtractManager.setNeedEng(true);
        mSubtitleExtractManager.startExtractFromVideo(path);
    }

    // 找到 startTime 最小的字幕
    private SubTitleUnit findFirstSubtitle() {
        if (mSubtitleEditControllerListener != null) {
            List<SubTitleUnit> subTitleUnitList =
                mSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());
            if (!ListUtils.isEmpty(subTitleUnitList)) {
                int position = 0;
                long min = subTitleUnitList.get(0).startTime;
                for (int i = 0; i < subTitleUnitList.size(); i++) {
                    if (subTitleUnitList.get(i).startTime < min) {
                        position = i;
                        min = subTitleUnitList.get(i).startTime;
                    }
                }
                return subTitleUnitList.get(position);
            }
        }
        return null;
    }

    /**
     * Makes every unit last at least 300 ms, in place. A short unit is stretched backwards when
     * its new start stays after the previous end, otherwise forwards when its new end stays before
     * the next start, otherwise it is removed.
     */
    private void dealExtractResult(List<SubTitleUnit> subTitleUnitList) {
        if (ListUtils.isEmpty(subTitleUnitList)) {
            return;
        }
        List<SubTitleUnit> deleteSubtitleUnit = new ArrayList<>();
        for (int i = 0; i < subTitleUnitList.size(); i++) {
            SubTitleUnit item = subTitleUnitList.get(i);
            // Example: previous ends 1000 and the item runs 1500 to 1700 (200 ms). 1700 - 300 =
            // 1400 > 1000, so the start becomes 1400. If the previous ended at 1450 instead, it
            // tries forwards: with the next start at 2000, 1800 < 2000, so the end becomes 1800.
            if (item.endTime - item.startTime < 300) {
                SubTitleUnit preUnit = ListUtils.getItem(subTitleUnitList, i - 1);
                SubTitleUnit nextUnit = ListUtils.getItem(subTitleUnitList, i + 1);
                if (preUnit != null && item.endTime - 300 > preUnit.endTime) {
                    item.startTime = item.endTime - 300;
                } else if (nextUnit != null && item.startTime + 300 < nextUnit.startTime) {
                    item.endTime = item.startTime + 300;
                } else {
                    deleteSubtitleUnit.add(item);
                }
            }
        }
        // Removals are gathered and applied after the loop, so indices stay stable while
        // neighbours are checked. Neighbour checks therefore still see units that are about to be
        // removed.
        if (!ListUtils.isEmpty(deleteSubtitleUnit)) {
            subTitleUnitList.removeAll(deleteSubtitleUnit);
        }
    }

    /**
     * @return true 表示自己处理消耗按键
     */
    public boolean onBackUpPressed() {
        if (mSubtitleEditLayout == null) {
            return false;
        }
        if (mSubtitleEditLayout.onBackUpPressed()) {
            return true;
        }
        if (mIsChangeSubtile) {
            if (mTipDialog == null) {
                mTipDialog = new CommonDialog(mActivity.getActivity());
            }
            mTipDialog.setMainTitle(R.string.extract_subtitle_back_title)
                .setMessageOne(R.string.extract_subtitle_back_tip)
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mTipDialog.dismiss();
                    }
                }).setPositiveButton(R.string.ugc_draft_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTipDialog.dismiss();
                    // The visibility check repeats here because the panel may have closed while
                    // the dialog was open.
                    if (isVisible()) {
                        hideSubtitleLayout(mSubtitleEditLayout);
                        restoreSubtitleList();
                    }
                }
            }).show();
            return true;
        }
        if (isVisible()) {
            hideSubtitleLayout(mSubtitleEditLayout);
            restoreSubtitleList();
            return true;
        }
        return false;
    }

    /**
     * Dereferences the edit layout without a null check; every caller reaches it only after the
     * layout is inflated.
     */
    private boolean isVisible() {
        return mSubtitleEditLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onLeftClick(View view) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                    "subtitle_close", "video_preview", null, null, mPagePreTab, mPagePreTag,
                    UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        if (mIsChangeSubtile) {
            if (mTipDialog == null) {
                mTipDialog = new CommonDialog(mActivity.getActivity());
            }
            mTipDialog.setMainTitle(R.string.extract_subtitle_back_title)
                .setMessageOne(R.string.extract_subtitle_back_tip)
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                                    "subtitle_close_cancel", "video_preview", null, null,
                                    mPagePreTab, mPagePreTag,
                                    UgcSdk.getInstance().getStartData().mPreLoc, null);
                        }
                        mTipDialog.dismiss();
                    }
                }).setPositiveButton(R.string.ugc_draft_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View dialogView) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                                "subtitle_close_confirm", "video_preview", null, null,
                                mPagePreTab, mPagePreTag, UgcSdk.getInstance().getStartData().mPreLoc, null);
                    }
                    mTipDialog.dismiss();
                    // Seeks before hiding, so playback is at zero when the preview comes back.
                    seek(0);
                    if (isVisible()) {
                        hideSubtitleLayout(view);
                        restoreSubtitleList();
                    }
                }
            }).show();
        } else {
            seek(0);
            if (isVisible()) {
                hideSubtitleLayout(view);
                restoreSubtitleList();
            }
        }
    }

    /**
     * 显示编辑动画开始
     */
    @Override
    public void onShowToolsView(View view, float pX, float pY, float fX, float fY) {

    }

    @Override
    public void onAnimStart(boolean isCover) {

    }

    /**
     * 隐藏编辑动画开始
     */
    @Override
    public void onHideToolsView(View view, float pX, float pY, float tX, float tY) {
        if (mDragSubtitleLayout != null && mDragSubtitleLayout.getVisibility() == View.VISIBLE) {
            mDragSubtitleLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 动画结束之后会执行这个方法，boolean表示是否显示工具组件
     */
    @Override
    public void onChangedEnd(View view, boolean isShowTools) {
        inflateDragSubtitleLayout();
        mDragSubtitleLayout.setVisibility(isShowTools ? View.VISIBLE : View.INVISIBLE);
        mDragSubtitleLayout.setAlpha(isShowTools ? 1.0f : 0.f);
        if (isShowTools) {
            ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) mDragSubtitleLayout.getLayoutParams();
            // Container width, height and top come from the preview frame, so overlay coordinates
            // line up with the shown video.
            lp.width = (int) mUgcPreViewFrameLayout.getContainerWidth();
            lp.height = (int) mUgcPreViewFrameLayout.getContainerHeight();
            lp.topMargin = (int) mUgcPreViewFrameLayout.getContainerTop();
            mDragSubtitleLayout.setLayoutParams(lp);
            // Posted so the new layout params are measured first; onTimelineUpdate returns early
            // while the overlay's measured width is still 0.
            mDragSubtitleLayout.post(new Runnable() {
                @Override
                public void run() {
                    onTimelineUpdate(mIPlayerDataSource.getCurrentPlayTime(),
                        mIPlayerDataSource.getDuration());
                }
            });
        }
        if (mUgcPreViewFrameLayout.getScale() < 1f && mSubTitleConfig != null) {
            if (mSubTitleConfig.isHorizontal) {
                mSubTitleConfig.mScale = 1f;
            } else {
                mSubTitleConfig.mScale = mUgcPreViewFrameLayout.getScale();
            }
        }
    }

    /**
     * Inflates the overlay once, then nulls the stub so later calls return at once. A drag marks
     * the session changed and is reported. Leaving text focus manually clears the shaft's
     * selection.
     */
    private void inflateDragSubtitleLayout() {
        if (mDragSubtitleViewStub == null) {
            return;
        }
        mDragSubtitleLayout = (DragSubtitleLayout) mDragSubtitleViewStub.inflate();
        mDragSubtitleLayout.setOnDragItemClickListener(this);
        mDragSubtitleViewStub = null;
        // The config may not exist yet if the overlay is inflated before the icon is first
        // clicked; extractSubtitle sets it again later.
        if (mSubTitleConfig != null) {
            mDragSubtitleLayout.setSubtitleConfig(mSubTitleConfig);
        }
        mDragSubtitleLayout
            .setOnDragItemMovedListener(new DragSubtitleLayout.OnDragItemMovedListener() {
                @Override
                public void onDragItemMoved() {
                    mIsChangeSubtile = true;
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                                "cover_subtitle_drag", "video_preview", null, null,
                                mPagePreTab, mPagePreTag, UgcSdk.getInstance().getStartData().mPreLoc, null);
                    }
                }
            });
        mDragSubtitleLayout
            .setOnCancelFocusManuallyListener(new DragSubtitleLayout.OnCancelFocusManuallyListener() {
                @Override
                public void onCancelFocusManually(SubTitleUnit subTitleUnit) {
                    if (mSubtitleEditLayout != null &&
                        mSubtitleEditLayout.getVideoShaft() != null &&
                        mIPlayerDataSource != null) {
                        mSubtitleEditLayout.getVideoShaft().clearSelectState();
                    }
                }
            });
    }

    /**
     * Inflates the edit layout once and registers this controller for all its callbacks. The
     * activity is cast to UgcVideoPreviewActivity, so this controller only works inside that
     * activity. Hides the icon when the start data turns the word icon off.
     */
    private void inflateEditSubtitleLayout() {
        if (mSubtitleEditLayoutStub == null) {
            return;
        }
        mSubtitleEditLayout = (SubtitleEditLayout) mSubtitleEditLayoutStub.inflate();
        mSubtitleEditLayout.setOnOperationLayoutClickListener(this);
        mSubtitleEditLayout.setOnSubtitleEditListener(this);
        mSubtitleEditLayout.setOnSubtitleEditCallback(this);
        mSubtitleEditLayout.setOnPlayContorlListener(this);
        mSubtitleEditLayout.setOnDoOperateListener(this);
        setUgcVideoPreviewActivity((UgcVideoPreviewActivity) mActivity);
        if (!UgcSdk.getInstance().getStartData().mSubtitleConfigEntity.icon_word) {
            mSubtitleIcon.setVisibility(View.GONE);
        }
        if (mSubtitleEditLayout.getVideoShaft() != null) {
            mSubtitleEditLayout.getVideoShaft().setSubtitleRangeChangeListener(this);
        }
        if (mSubtitleEditLayout.getVideoShaft() != null) {
            mSubtitleEditLayout.getVideoShaft().addOnVideoShaftListener(new VideoShaft
                .OnVideoShaftListener() {
                // Scrolling the shaft pauses and seeks to duration times progress; for example,
                // 0.25 of a 40000 ms video seeks to 10000.
                @Override
                public void scrollProgress(float progress) {
                    pausePlay();
                    long time = (long) (mIPlayerDataSource.getDuration() * progress);
                    seek(time);
                }

                @Override
                public void changeStartEndTime(int index, long startTime, long endTime) {
                    long currentPlayTime = mIPlayerDataSource.getCurrentPlayTime();
                    mIPlayerDataSource.rangeSegmentScope(index, startTime, endTime);
                    endTime = mIPlayerDataSource.getDuration();
                    currentPlayTime =
                        currentPlayTime <= endTime ? currentPlayTime : endTime;
                    seek(currentPlayTime);
                }
            });
        }
    }

    /**
     * Tapping the overlay pauses playback. It then gives the text focus for a text tap, or opens
     * the tool view for a tools tap, and selects the overlay's unit on the shaft.
     */
    @Override
    public void onDragItemClick(boolean isTools) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                    "cover_subtitle", "video_preview", null, null, mPagePreTab, mPagePreTag,
                    UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        inflateDragSubtitleLayout();
        if (mIPlayerDataSource != null && mIPlayerDataSource.isPlaying()) {
            mIPlayerDataSource.pause();
        }
        if (!isTools) {
            mDragSubtitleLayout.setTextFocus(true);
        } else {
            mSubtitleEditLayout.showToolView();
        }
        if (getSubtitleShaft() != null) {
            getSubtitleShaft().selectPosition(mDragSubtitleLayout.getSubTitleUnit());
        }
    }

    /**
     * Confirm from the text editor. With no unit on the overlay it creates a new unit at the
     * playhead; otherwise it edits the text of the shown unit in place.
     */
    @Override
    public void onSubtitleEditConfirm(String subtitle, String subtitleEng) {
        mIsChangeSubtile = true;

        inflateDragSubtitleLayout();
        SubTitleUnit subTitleUnit = mDragSubtitleLayout.getSubTitleUnit();
        if (subTitleUnit == null) {
            subTitleUnit = new SubTitleUnit();
            subTitleUnit.line = subtitle;
            subTitleUnit.engLine = subtitleEng;
            subTitleUnit.startTime = mIPlayerDataSource.getCurrentPlayTime();

            // The duration reaches to the next subtitle, capped at DEFAULT_TIME seconds. Without a
            // shaft it stays 0, so the new unit has zero length.
            long duration = 0;
            if (getSubtitleShaft() != null) {
                duration = getSubtitleShaft().toNextSubtitleTime(subTitleUnit.startTime);
            }
            if (duration > VideoShaft.DEFAULT_TIME * 1000) {
                duration = (long) (VideoShaft.DEFAULT_TIME * 1000);
            }
            // The playhead is in clip time, so the start is converted to original time before the
            // unit goes into the raw cache. The end is then start plus duration, which keeps the
            // length.
            subTitleUnit.startTime = ClipInfo.getOriginalStartTime(mClipInfo, subTitleUnit.startTime);
            subTitleUnit.endTime = subTitleUnit.startTime + duration;
            if (mSubtitleCache != null && mSubtitleEditControllerListener != null) {
                List<SubTitleUnit> items = mSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());
                // Creates and registers the theme list the first time a unit is added by hand.
                if (items == null) {
                    items = new ArrayList<>();
                    mSubtitleCache.put(mSubtitleEditControllerListener.getThemeId(), items);
                }
                items.add(subTitleUnit);
                List<SubTitleUnit> subTitleUnits = getClipedSubtitleList(mClipInfo, items);
                // The new unit was appended last, so the last clipped item is its clip-time clone
                // when it falls inside the clip. Without clip info, the clipped list is the raw
                // list and this is the unit itself.
                subTitleUnit = ListUtils.getLastItem(subTitleUnits);

                mClipedSubtitleCache.put(mSubtitleEditControllerListener.getThemeId(), subTitleUnits);
                if (getSubtitleShaft() != null) {
                    getSubtitleShaft().setSubtitleList(subTitleUnits);
                    getSubtitleShaft().selectPosition(subTitleUnit);
                }
            }

            mDragSubtitleLayout.setSubtitleUnit(subTitleUnit,
                mSubTitleConfig != null ? mSubTitleConfig.mIsNeedEng : false);
            if (mSubtitleEditLayout != null) {
                // State 2 is the one used whenever a unit sits under the playhead, and state 1
                // when none does.
                mSubtitleEditLayout.changeSubtitleOperateBtnState(2);
            }
            changeClearBtnStatus();
        } else {
            subTitleUnit.line = subtitle;
            subTitleUnit.engLine = subtitleEng;
            // A text edit on an existing unit changes only that object. The shared references in
            // the caches see the new text without being rebuilt.
            mDragSubtitleLayout.refresh();
            if (!mDragSubtitleLayout.isTextFocus()) {
                mDragSubtitleLayout.setTextFocus(true);
            }
        }
    }

    /**
     * The overlay is hidden while the editor is shown. Its Condition is returned for the editor's
     * animation, and onHideAnimationEnd shows it again.
     */
    @Override
    public Condition onSubtitleEditShow() {
        inflateDragSubtitleLayout();
        mDragSubtitleLayout.setVisibility(View.INVISIBLE);
        return mDragSubtitleLayout.getCondition();
    }

    @Override
    public Condition onSubtitleEditHide() {
        inflateDragSubtitleLayout();
        return mDragSubtitleLayout.getCondition();
    }

    @Override
    public void onHideAnimationEnd() {
        mDragSubtitleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The editor lays text out to the preview container's width, the same width the overlay uses.
     */
    @Override
    public int displaySubtitleWidth() {
        return (int) mUgcPreViewFrameLayout.getContainerWidth();
    }

    @Override
    public void onChangeLanguageTab(boolean isChinese) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List<AbstractMap.SimpleEntry<String, String>> ugcExt = new ArrayList<>();
            if (isChinese) {
                ugcExt.add(new AbstractMap.SimpleEntry<>("type", "chinese"));
            } else {
                ugcExt.add(new AbstractMap.SimpleEntry<>("type", "english"));
            }
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                    "subtitle_dual_tab", "video_preview", null, null, mPagePreTab, mPagePreTag,
                    UgcSdk.getInstance().getStartData().mPreLoc, ugcExt);
        }
    }

    @Override
    public SubTitleUnit getSubtitleUnit() {
        // Inflates first, so the editor never sees a null overlay; the result is null when no unit
        // is under the playhead.
        inflateDragSubtitleLayout();
        return mDragSubtitleLayout.getSubTitleUnit();
    }

    /**
     * Toggles playback from the panel and tells the listener whether the pause came from the user.
     * Starting playback also removes the overlay's text focus.
     */
    @Override
    public void onPlayControlClick() {
        if (mIPlayerDataSource != null) {
            if (mIPlayerDataSource.isPlaying()) {
                mIPlayerDataSource.pause();
                if (mSubtitleEditControllerListener != null) {
                    mSubtitleEditControllerListener.updateIsPauseByUser(true);
                }
            } else {
                mIPlayerDataSource.start();
                if (mDragSubtitleLayout != null && mDragSubtitleLayout.isTextFocus()) {
                    mDragSubtitleLayout.setTextFocus(false);
                }
                if (mSubtitleEditControllerListener != null) {
                    mSubtitleEditControllerListener.updateIsPauseByUser(false);
                }
            }
        }
    }

    /**
     * 保持预览播放时编辑界面对应状态
     */
    public void changePlayStatus(boolean isPlay) {
        if (mSubtitleEditLayout != null) {
            mSubtitleEditLayout.changePlayStatus(isPlay);
        }
    }

    /**
     * Called on playback progress. Returns early without a listener or before the overlay is
     * measured. Otherwise it shows the first unit whose range contains currentTime, updates the
     * operate button and manual add state, moves the shaft pointer and handles pending auto-focus.
     */
    @Override
    public void onTimelineUpdate(long currentTime, long totalTime) {
        if (mSubtitleEditControllerListener == null) {
            return;
        }
        if (mDragSubtitleLayout == null || mDragSubtitleLayout.getMeasuredWidth() == 0) {
            return;
        }
        List<SubTitleUnit> subTitleList = getCurrentSubTitleList();
        int size = ListUtils.getCount(subTitleList);
        boolean success = false;
        for (int i = 0; i < size; i++) {
            SubTitleUnit subTitleUnit = ListUtils.getItem(subTitleList, i);
            if (subTitleUnit == null) {
                continue;
            }

            // Both ends count as inside. With units 0 to 2000 and 2000 to 4000, time 2000 shows
            // the first unit, because the loop breaks on the first match.
            if (subTitleUnit.startTime <= currentTime && subTitleUnit.endTime >= currentTime) {
                // 在范围内
                success = true;
                inflateDragSubtitleLayout();
                mDragSubtitleLayout.setSubtitleUnit(subTitleUnit,
                    mSubTitleConfig != null ? mSubTitleConfig.mIsNeedEng : false);
                break;
            }
        }
        // When no unit matches, the overlay is cleared so a unit that has ended stops showing.
        if (!success && mDragSubtitleLayout != null) {
            mDragSubtitleLayout.setSubtitleUnit(null,
                mSubTitleConfig != null ? mSubTitleConfig.mIsNeedEng : false);
        }
        if (mDragSubtitleLayout != null && mDragSubtitleLayout.getSubTitleUnit() != null) {
            if (mSubtitleEditLayout != null) {
                mSubtitleEditLayout.changeSubtitleOperateBtnState(2);
                mSubtitleEditLayout.getLayoutManualSubtitle().setEnabled(true);
                mSubtitleEditLayout.getLayoutManualSubtitle().setAlpha(1f);
            }
        } else {
            if (mSubtitleEditLayout != null) {
                mSubtitleEditLayout.changeSubtitleOperateBtnState(1);
                SubtitleShaft shaft = getSubtitleShaft();
                if (shaft != null) {
                    // With no unit under the playhead, manual add is allowed only where the shaft
                    // says there is room, and is shown at 0.3 alpha otherwise.
                    if (shaft.isCanAddSubtitle(currentTime)) {
                        // 手动添加可编辑
                        mSubtitleEditLayout.getLayoutManualSubtitle().setEnabled(true);
                        mSubtitleEditLayout.getLayoutManualSubtitle().setAlpha(1f);
                    } else {
                        // 手动添加不可编辑
                        mSubtitleEditLayout.getLayoutManualSubtitle().setEnabled(false);
                        mSubtitleEditLayout.getLayoutManualSubtitle().setAlpha(0.3f);
                    }
                }
            }
        }

        // 更新进度位置
        if (mSubtitleEditLayout != null && mSubtitleEditLayout.getVideoShaft() != null) {
            // The pointer position is the played fraction; for example, 15000 of 60000 gives 0.25.
            mSubtitleEditLayout.getVideoShaft()
                .setCurrentRelativelyPosition((float) currentTime / totalTime);
        }

        if (mSubtitleEditLayout != null && mSubtitleEditLayout.getVideoShaft() != null) {
            // Passes the unit chosen by selectSubtitle, so the shaft can decide whether to keep
            // that selection at this time.
            mSubtitleEditLayout.getVideoShaft().clearSelectState(currentTime, mSubTitleUnit);
        }
        // 选中字幕自动 seek 后让文字框立即获得焦点
        if (isAutoSeek && mDragSubtitleLayout != null) {
            mDragSubtitleLayout.setTextFocusImmediately();
            isAutoSeek = false;
        }

    }

    /**
     * Enables the clear button only when the raw cache for the current theme has units.
     */
    private void changeClearBtnStatus() {
        boolean isHasSubtitle = false;
        if (mSubtitleEditControllerListener != null) {
            List<SubTitleUnit> items = mSubtitleCache.get(
                mSubtitleEditControllerListener.getThemeId());
            if (!ListUtils.isEmpty(items)) {
                isHasSubtitle = true;
            }
        }
        if (mSubtitleEditLayout != null) {
            mSubtitleEditLayout.getClearSubtitleLayout().setEnabled(isHasSubtitle);
            mSubtitleEditLayout.getClearSubtitleLayout().setAlpha(isHasSubtitle ? 1f : 0.3f);
        }
    }

    /**
     * 删除当前字幕
     */
    @Override
    public void onDoDeleteSubtitle() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                    "subtitle_del", "video_preview", null, null, mPagePreTab, mPagePreTag,
                    UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        if (mTipDialog == null) {
            mTipDialog = new CommonDialog(mActivity.getActivity());
        }
        mTipDialog.setMainTitle(R.string.del_subtitle_title).setMessageOne(R.string.del_subtitle_tip)
            .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                                "subtitle_del_cancel", "video_preview", null, null,
                                mPagePreTab, mPagePreTag,
                                UgcSdk.getInstance().getStartData().mPreLoc, null);
                    }
                    mTipDialog.dismiss();
                }
            }).setPositiveButton(R.string.ugc_draft_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                            "subtitle_del_confirm", "video_preview", null, null,
                            mPagePreTab, mPagePreTag,
                            UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                mIsChangeSubtile = true;
                List<SubTitleUnit> subTitleUnitList =
                    remove(mDragSubtitleLayout.getSubTitleUnit());
                if (subTitleUnitList != null && getSubtitleShaft() != null) {
                    getSubtitleShaft().setSubtitleList(subTitleUnitList);
                }
                if (mSubtitleEditLayout != null) {
                    mSubtitleEditLayout.changeSubtitleOperateBtnState(1);
                }
                mDragSubtitleLayout.setSubtitleUnit(null,
                    mSubTitleConfig != null ? mSubTitleConfig.mIsNeedEng : false);
                changeClearBtnStatus();
                mTipDialog.dismiss();
            }
        }).show();
    }

    /**
     * 智能识别字幕
     */
    @Override
    public void onDoIntelligenceScan() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                    "subtitle_smart", "video_preview", null, null, mPagePreTab, mPagePreTag,
                    UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        pausePlay();
        if (!isHasSubtitle()) {
            doReExtractSubtitle();
            return;
        }
        if (mTipDialog == null) {
            mTipDialog = new CommonDialog(mActivity.getActivity());
        }
        mTipDialog.setMainTitle(R.string.re_extract_subtitle_title)
            .setMessageOne(R.string.re_extract_subtitle_tip)
            .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTipDialog.dismiss();
                }
            }).setPositiveButton(R.string.ugc_draft_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTipDialog.dismiss();
                doReExtractSubtitle();
            }
        }).show();
    }

    /**
     * Marks the session changed before any result arrives and reports a manual request. A cached
     * mix for the theme is reused, so only the extraction step runs again.
     */
    private void doReExtractSubtitle() {
        mIsChangeSubtile = true;
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            mAiRequestType = "manual";
            List<AbstractMap.SimpleEntry<String, String>> ugcExt = new ArrayList<>();
            ugcExt.add(new AbstractMap.SimpleEntry<>("type", mAiRequestType));
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                    "notice", "subtitle_request", "video_preview", null, null,
                    mPagePreTab, mPagePreTag, UgcSdk.getInstance().getStartData().mPreLoc, ugcExt);
        }
        showExtractLoadingDialog();
        generateFinalAudio();
    }

    /**
     * Clears every unit after confirmation by removing the theme's entries from both caches,
     * clearing the overlay and shaft, and disabling the clear button.
     */
    @Override
    public void onClearAllSubtitle() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                    "subtitle_clean", "video_preview", null, null, mPagePreTab, mPagePreTag,
                    UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        if (mTipDialog == null) {
            mTipDialog = new CommonDialog(mActivity.getActivity());
        }
        mTipDialog.setMainTitle(R.string.clear_subtitle_title)
            .setMessageOne(R.string.clear_subtitle_tip)
            .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                                "subtitle_clean_cancel", "video_preview", null, null,
                                mPagePreTab, mPagePreTag,
                                UgcSdk.getInstance().getStartData().mPreLoc, null);
                    }
                    mTipDialog.dismiss();
                }
            }).setPositiveButton(R.string.ugc_draft_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                            "subtitle_clean_confirm", "video_preview", null, null,
                            mPagePreTab, mPagePreTag,
                            UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                mIsChangeSubtile = true;
                mDragSubtitleLayout.setSubtitleUnit(null,
                    mSubTitleConfig != null ? mSubTitleConfig.mIsNeedEng : false);
                if (mSubtitleEditControllerListener != null) {
                    mSubtitleCache.remove(mSubtitleEditControllerListener.getThemeId());
                    mClipedSubtitleCache.remove(mSubtitleEditControllerListener.getThemeId());
                }
                if (mSubtitleEditLayout != null) {
                    mSubtitleEditLayout.changeSubtitleOperateBtnState(1);
                }
                if (getSubtitleShaft() != null) {
                    getSubtitleShaft().removeAllSubtitle();
                }
                changeClearBtnStatus();
                mTipDialog.dismiss();
            }
        }).show();
    }

    /**
     * Writes the flag into the shared config and pushes the config to the player, so preview
     * rendering and the overlay show or hide the English line together.
     */
    @Override
    public void onDoubleLanguageEnable(boolean isEnable) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                    "subtitle_dual", "video_preview", null, null, mPagePreTab, mPagePreTag,
                    UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        mIsChangeSubtile = true;
        if (mSubTitleConfig != null) {
            mSubTitleConfig.mIsNeedEng = isEnable;
            mIPlayerDataSource.setSubtitleConfig(mSubTitleConfig);
        }
        if (mDragSubtitleLayout != null) {
            mDragSubtitleLayout.setShowEnglish(isEnable);
        }
    }

    /**
     * Manual add only pauses and reports here; the unit is created later in onSubtitleEditConfirm.
     */
    @Override
    public void onAddSubtitle() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                    "subtitle_manual", "video_preview", null, null, mPagePreTab, mPagePreTag,
                    UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        pausePlay();
    }

    @Override
    public void onEditSubtitle() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                    "subtitle_edit", "video_preview", null, null, mPagePreTab, mPagePreTag,
                    UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
    }

    /**
     * Handle drag on the shaft. Arrow 1 seeks 210 ms after the unit's start and arrow 2 seeks 342
     * ms before its end, so the preview shows the frame near the edge being moved. For example, a
     * start of 5000 seeks to 5210 and scrolls to 5210 divided by the duration.
     */
    @Override
    public void subtitleChange(SubTitleUnit subTitleUnit, int arrow) {
        pausePlay();
        VideoShaft videoShaft = mSubtitleEditLayout.getVideoShaft();
        if (videoShaft != null && subTitleUnit != null) {
            if (arrow == 1) {
                float time = subTitleUnit.startTime + 210L;
                videoShaft.scrollVideoHSVContainer(time / mIPlayerDataSource.getDuration());
                seek((long) time);
            } else if (arrow == 2) {
                float time = subTitleUnit.endTime - 342L;
                if (subTitleUnit.mOriginalUnit != null) {
                    subTitleUnit.mOriginalUnit.endTime = subTitleUnit.endTime;
                }
                videoShaft.scrollVideoHSVContainer(time / mIPlayerDataSource.getDuration());
                seek((long) time);
            }
            // Writes the new clip-time range back to the linked original, in original times, so
            // the raw cache and the draft follow the handle drag.
            if (subTitleUnit.mOriginalUnit != null) {
                subTitleUnit.mOriginalUnit.startTime = ClipInfo.getOriginalStartTime(mClipInfo,
                        subTitleUnit.startTime);
                subTitleUnit.mOriginalUnit.endTime = ClipInfo.getOriginalStartTime(mClipInfo, subTitleUnit
                        .endTime);
            }
        }

    }

    /**
     * Last unit chosen through selectSubtitle, given to the shaft on every timeline update.
     */
    private SubTitleUnit mSubTitleUnit;

    /**
     * 选中字幕并定位到其开始时间
     */
    @Override
    public void selectSubtitle(boolean hasFocus, SubTitleUnit mSubTitleUnit, boolean needPause) {
        this.mSubTitleUnit = mSubTitleUnit;
        if (needPause) {
            pausePlay();
        }
        VideoShaft videoShaft = mSubtitleEditLayout.getVideoShaft();
        if (videoShaft != null && mSubTitleUnit != null) {
            videoShaft.scrollVideoHSVContainer(
                (float) mSubTitleUnit.startTime / mIPlayerDataSource.getDuration());
            seek(mSubTitleUnit.startTime + 50);
            isAutoSeek = true;
        }
        // Needs the overlay to be inflated; the shaft selection only comes from an opened panel.
        mDragSubtitleLayout.setTextFocus(hasFocus);
    }

    @Override
    public void setDragPointerViewState(boolean isShow, float centerX) {
        if (mSubtitleEditLayout != null && mSubtitleEditLayout.getVideoShaft() != null) {
            mSubtitleEditLayout.getVideoShaft().setViewPointerPosition(isShow, centerX);
        }
    }

    /**
     * Cancels a running extraction when the host pauses; the manager is kept for the next run.
     */
    public void onPause() {
        if (mSubtitleExtractManager != null) {
            mSubtitleExtractManager.cancel();
        }
    }

    /**
     * Releases the manager and drops it, so a later extractSubtitle builds a new one.
     */
    public void onDestory() {
        if (mSubtitleExtractManager != null) {
            mSubtitleExtractManager.release();
            mSubtitleExtractManager = null;
        }
    }

    public void initVideoShaft() {
        if (mSubtitleEditLayout != null) {
            mSubtitleEditLayout.initVideoShaft();
        }
    }

    public void setUgcVideoPreviewActivity(UgcVideoPreviewActivity activity) {
        if (mSubtitleEditLayout != null) {
            mSubtitleEditLayout.setUgcVideoPreviewActivity(activity);
        }
    }

    /**
     * True when the panel is flagged open or its layout is still visible, for example during the
     * hide animation.
     */
    public boolean isShowing() {
        if (mSubtitleEditLayout != null) {
            return mIsShow || mSubtitleEditLayout.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * Cancel path: puts the theme back to the copy taken at opening. An empty copy removes the
     * theme's entries and sends null list and draft. Otherwise fresh clones are cached and
     * published, so the copy itself is never handed out.
     */
    private void restoreSubtitleList() {
        if (mSubtitleEditControllerListener == null) {
            return;
        }
        if (ListUtils.isEmpty(mOldSubTitleUnitList)) {
            mSubtitleCache.remove(mSubtitleEditControllerListener.getThemeId());
            mClipedSubtitleCache.remove(mSubtitleEditControllerListener.getThemeId());
            mSubtitleEditControllerListener.updateSubtitleList(null);
            mSubtitleEditControllerListener.saveSubtitleDraft(null);
        } else {
            int size = ListUtils.getCount(mOldSubTitleUnitList);
            List<SubTitleUnit> recordSubTitleList = new ArrayList<>();
            List<SubTitleUnit> clipSubTitleList = null;
            // The clipped list exists only with clip info; without it filterClipItem returns at
            // once and the raw clones are published.
            if (mClipInfo != null) {
                clipSubTitleList = new ArrayList<>();

            }
            for (int i = 0; i < size; i++) {
                SubTitleUnit unit = ListUtils.getItem(mOldSubTitleUnitList, i);
                if (unit == null) {
                    continue;
                }
                try {
                    unit = unit.clone();
                    recordSubTitleList.add(unit);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                filterClipItem(mClipInfo, clipSubTitleList, unit);
            }
            if (mClipInfo != null) {
                mSubtitleEditControllerListener.updateSubtitleList(clipSubTitleList);
            } else {
                mSubtitleEditControllerListener.updateSubtitleList(recordSubTitleList);
            }
            mSubtitleCache.put(mSubtitleEditControllerListener.getThemeId(), recordSubTitleList);
            mClipedSubtitleCache
                    .put(mSubtitleEditControllerListener.getThemeId(), clipSubTitleList);
            mSubtitleEditControllerListener.saveSubtitleDraft(recordSubTitleList);
        }

        if (mOldSubTitleConfig != null) {
            mSubtitleEditControllerListener.updateSubtitleConfig(mOldSubTitleConfig);
            // The JSON round trip makes a separate config object, so later edits do not change the
            // saved copy and a second cancel still restores it.
            mSubTitleConfig = SubTitleConfig.parseBean(SubTitleConfig.beanToJson(mOldSubTitleConfig));
        }
    }

    /**
     * Snapshots the config and cloned units when the panel opens. The old list is cleared when
     * the cache is empty, so no snapshot from an earlier session survives.
     */
    private void backupSubtitleList() {
        if (mSubtitleEditControllerListener == null) {
            return;
        }
        // JSON round trip gives a separate copy that later edits to the shared config cannot
        // change.
        mOldSubTitleConfig = SubTitleConfig.parseBean(SubTitleConfig.beanToJson(mSubTitleConfig));
        // The listener is sent a null list when the panel opens. A list is sent again only on
        // restore, commit or setClipInfo.
        mSubtitleEditControllerListener.updateSubtitleList(null);
        List<SubTitleUnit> items = mSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());
        if (ListUtils.isEmpty(items)) {
            if (mOldSubTitleUnitList != null) {
                mOldSubTitleUnitList.clear();
            }
            return;
        }
        if (mOldSubTitleUnitList == null) {
            mOldSubTitleUnitList = new ArrayList<>();
        }
        mOldSubTitleUnitList.clear();
        int size = ListUtils.getCount(items);
        for (int i = 0; i < size; i++) {
            SubTitleUnit unit = ListUtils.getItem(items, i);
            if (unit == null) {
                continue;
            }
            try {
                mOldSubTitleUnitList.add(unit.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 确认编辑后将字幕数据分发出去
     */
    private void updateSubtitleList() {
        if (mSubtitleEditControllerListener != null) {
            List<SubTitleUnit> subTitleList =
                mSubtitleEditLayout != null && mSubtitleEditLayout.getVideoShaft() != null ?
                    mSubtitleEditLayout.getVideoShaft().getSubtitleList() : null;
            List<SubTitleUnit> deliverUnitList = null;// 分发出去的数据
            if (mClipInfo != null) {
                subTitleList =
                    mClipedSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());
                deliverUnitList = subTitleList != null ? subTitleList : new ArrayList<SubTitleUnit>();
            }
            List<SubTitleUnit> cacheUnitList =
                mSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());
            if (ListUtils.isEmpty(subTitleList)) {
                subTitleList = cacheUnitList;
            }
            if (!ListUtils.isEmpty(subTitleList)) {
                for (int i = 0; i < subTitleList.size(); i++) {
                    SubTitleUnit unit = subTitleList.get(i);
                    if (unit.leftPercent != -1) {
                        // Pixel position is (left + padding percent) times the preview's measured
                        // width; for example, (0.10 + 0.05) x 1080 = 162. A value of -1 means no
                        // percent is set, and the old pixel value is kept.
                        unit.x = (int) ((unit.leftPercent + unit.leftPaddingPercent) *
                            mGLMediaPreviewView.getMeasuredWidth());
                    }
                    if (unit.topPercent != -1) {
                        unit.y = (int) ((unit.topPercent + unit.topPaddingPercent) *
                            mGLMediaPreviewView.getMeasuredHeight());
                    }
                    // Which list is being walked is told apart by reference. Walking the raw cache
                    // builds the clipped list again; walking the clipped list copies position and
                    // text back to each original.
                    if (subTitleList == cacheUnitList) {
                        filterClipItem(mClipInfo, deliverUnitList, unit);
                    } else if (subTitleList == deliverUnitList) {
                        if (unit.mOriginalUnit != null) {
                            unit.mOriginalUnit.x = unit.x;
                            unit.mOriginalUnit.y = unit.y;
                            unit.mOriginalUnit.line = unit.line;
                            unit.mOriginalUnit.topPercent = unit.topPercent;
                            unit.mOriginalUnit.topPaddingPercent = unit.topPaddingPercent;
                            unit.mOriginalUnit.leftPaddingPercent = unit.leftPaddingPercent;
                            unit.mOriginalUnit.leftPercent = unit.leftPercent;
                        }
                    }
                }
            }
            // With clip info, the clipped list is both cached and sent, while the draft always
            // gets the raw original-time list.
            if (mClipInfo != null) {
                mClipedSubtitleCache
                    .put(mSubtitleEditControllerListener.getThemeId(), deliverUnitList);
                mSubtitleEditControllerListener.updateSubtitleList(deliverUnitList);
            } else {
                mSubtitleEditControllerListener.updateSubtitleList(cacheUnitList);
            }
            mSubtitleEditControllerListener.saveSubtitleDraft(cacheUnitList);
            mSubtitleEditControllerListener.updateSubtitleConfig(mSubTitleConfig);
        }

        // Cleared after a commit so a later cancel cannot bring back units from before this
        // commit.
        if (mOldSubTitleUnitList != null) {
            mOldSubTitleUnitList.clear();
        }
    }

    /**
     * 切换自动字幕icon状态
     *
     * @param isAutoSubtitleSuccess true代表自动字幕有效 false 代表失败
     */
    public void changeSubtitleIcon(boolean isAutoSubtitleSuccess) {
        if (!isAutoSubtitleSuccess) {
            mSubtitleIv.setImageDrawable(ResourceReader.getDrawable(R.drawable.icon_zimu));
        } else {
            mSubtitleIv.setImageDrawable(ResourceReader.getDrawable(R.drawable.icon_zimu_complete));
        }
    }

    /**
     * Confirm button: hides first, then commits, then rewinds. Hiding leaves the caches alone, so
     * the commit reads the edited state.
     */
    @Override
    public void onRightClick(View view) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                    "subtitle_confirm", "video_preview", null, mLoc, mPagePreTab, mPagePreTag,
                    UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        if (isVisible()) {
            hideSubtitleLayout(view);
            updateSubtitleList();
            seek(0);
        }
    }

    private void pausePlay() {
        if (mIPlayerDataSource != null && mIPlayerDataSource.isPlaying()) {
            mIPlayerDataSource.pause();
        }
    }

    /**
     * Null until the edit layout is inflated and has a video shaft; callers check for null.
     */
    public SubtitleShaft getSubtitleShaft() {
        if (mSubtitleEditLayout != null && mSubtitleEditLayout.getVideoShaft() != null) {
            return mSubtitleEditLayout.getVideoShaft().getSubtitleShaft();
        }
        return null;
    }

    public void onPreViewFrameClick() {
        if (mDragSubtitleLayout != null) {
            mDragSubtitleLayout.setTextFocus(false);
        }
    }

    /**
     * Does nothing until a player data source has been set.
     */
    private void seek(long time) {
        if (mIPlayerDataSource != null) {
            mIPlayerDataSource.seek(time);
        }
    }

    /**
     * Removes a unit from both caches. The raw cache loses its first unit with the same
     * properties. The clipped cache loses the unit itself and, if that worked, the raw cache also
     * loses its linked original. Returns the clipped list when one is cached, otherwise the raw
     * list.
     */
    private List<SubTitleUnit> remove(SubTitleUnit unit) {
        if (mSubtitleEditControllerListener == null) {
            return null;
        }
        List<SubTitleUnit> items = mSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());
        if (items != null) {
            for (SubTitleUnit item : items) {
                if (item.isSameProperty(unit)) {
                    items.remove(item);
                    break;
                }
            }
        }
        List<SubTitleUnit> cacheList =
            mClipedSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());
        if (cacheList != null) {
            if (cacheList.remove(unit) && items != null && unit.mOriginalUnit != null) {
                items.remove(unit.mOriginalUnit);
            }
            return cacheList;
        }
        return items;

    }

    /**
     * Returns the clipped list when clip info is set and cached, otherwise the raw list. Callers
     * must already have a non-null listener.
     */
    private List<SubTitleUnit> getCurrentSubTitleList() {
        List<SubTitleUnit> subTitleList = null;
        if (mClipInfo != null) {
            subTitleList =
                mClipedSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());

        }
        return subTitleList != null ? subTitleList :
            mSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());
    }

    // 按裁切范围过滤字幕，把无效的字幕去掉
    // 生成新的subTitleList 返回。不改变原 引用
    public static List<SubTitleUnit> getClipedSubtitleList(ClipInfo clipInfo,
                                                           List<SubTitleUnit> subTitleList) {
        // Without clip info the input list itself is returned, so the caller and the caches share
        // one list object.
        if (clipInfo == null) {
            return subTitleList;
        }
        int size = ListUtils.getCount(subTitleList);
        List<SubTitleUnit> deliverUnitList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            SubTitleUnit unit = ListUtils.getItem(subTitleList, i);
            if (unit == null) {
                continue;
            }
            filterClipItem(clipInfo, deliverUnitList, unit);
        }
        return deliverUnitList;
    }

    /**
     * Adds a clip-mapped clone of the unit when it reaches far enough into the clip. For example,
     * with a clip from 5000 to 20000, a unit starting at 19500 is skipped (19500 > 19000), and one
     * ending at 5800 is skipped (5800 < 6000). A null list or null clip info adds nothing.
     */
    private static void filterClipItem(ClipInfo clipInfo, List<SubTitleUnit> cachedUnitList,
                                       SubTitleUnit unit) {
        if (cachedUnitList == null || clipInfo == null) {
            return;
        }
        long originStartTime = clipInfo.getStartTime();
        long originEndTime = clipInfo.getEndTime();
        // 如果当前字幕没有在裁切范围内
        if (unit.startTime > originEndTime - MIX_DURATION ||
            unit.endTime < originStartTime + MIX_DURATION) {
            return;
        }

        SubTitleUnit clipedSubTitle = getClipedSutitle(clipInfo, unit);
        if (clipedSubTitle != null) {
            cachedUnitList.add(clipedSubTitle);
        }
    }

    /**
     * Clones the unit, links the clone back to it and converts both times into clip time. If
     * cloning fails it returns null, and filterClipItem then adds nothing.
     */
    private static SubTitleUnit getClipedSutitle(ClipInfo clipInfo, SubTitleUnit unit) {
        SubTitleUnit subTitleUnit = null;
        try {
            subTitleUnit = unit.clone();
            subTitleUnit.mOriginalUnit = unit;
            subTitleUnit.startTime = ClipInfo.getClipStartTime(clipInfo, subTitleUnit.startTime);
            subTitleUnit.endTime = ClipInfo.getClipEndTime(clipInfo, subTitleUnit.endTime);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return subTitleUnit;
    }

    /**
     * Stores the clip range and rebuilds the clipped cache for the current theme from the raw
     * list, then sends it. Other themes keep the clipped lists they had, until setSubtitleData or
     * an edit rebuilds them.
     */
    public void setClipInfo(ClipInfo clipInfo) {
        mClipInfo = clipInfo;
        if (mSubtitleEditControllerListener != null) {
            List<SubTitleUnit> subTitleList =
                mSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());
            List<SubTitleUnit> clipedSubtitleList = getClipedSubtitleList(mClipInfo, subTitleList);
            mClipedSubtitleCache
                .put(mSubtitleEditControllerListener.getThemeId(), clipedSubtitleList);
            if (clipedSubtitleList != null && mSubtitleEditControllerListener != null) {
                mSubtitleEditControllerListener.updateSubtitleList(clipedSubtitleList);
            }
        }
    }

    /**
     * 字幕编辑与外部数据交互的回调
     */
    public interface SubtitleEditControllerListener {
        /**
         * Called with true when the panel opens or the user pauses, and with false on hide or
         * resume.
         */
        void updateIsPauseByUser(boolean pause);

        /**
         * Gets null while the panel is open or after an empty restore; otherwise the clipped list
         * with clip info, or the raw list without it.
         */
        void updateSubtitleList(List<SubTitleUnit> subTitleList);

        /**
         * Gets the shared config on extraction start and commit, and the saved copy on cancel.
         */
        void updateSubtitleConfig(SubTitleConfig config);

        /**
         * Always gets the raw original-time list, or null when the restored copy is empty.
         */
        void saveSubtitleDraft(List<SubTitleUnit> subTitleList);

        /**
         * Read again on every cache access, so changing the theme in the host switches which lists
         * the controller edits.
         */
        String getThemeId();

        /**
         * Read on the calling thread for the video check and again on the IO thread during mixing.
         */
        List<MultiMediaData> getDataList();

        /**
         * Set to true on an icon click and to false when the panel hides.
         */
        void setIsNeedPauseWhenEdit(boolean isNeedPauseWhenEdit);

        /**
         * Checked on each icon click, together with an empty cache, before automatic extraction
         * starts.
         */
        boolean isNeedExtractSubtitle();
    }
}
