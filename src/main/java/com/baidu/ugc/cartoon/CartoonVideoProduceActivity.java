/*
 * Shows the screen that runs while the shared CartoonGenerator turns a video into a cartoon. It
 * loops the draft's media in a GL preview with optional background music, plays scan, progress and
 * fly-to-icon animations as cartoon images arrive, and opens the preview page once the video is
 * ready. Intent extras are read first, then views are found, and initData loads the cartoon draft,
 * registers produceListener with the generator and starts production when the draft status is -1.
 * Generator callbacks update the shared status field. One Handler holds the delayed pack-up reveal
 * and auto-return tasks, and these are cleared on success, failure and destroy.
 */
package com.baidu.ugc.cartoon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.VideoLimitConfig;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaListener;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.record.source.multimedia.OnPreparedListener;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.schemelaunch.PreviewLauncher;
import com.baidu.ugc.schemematcher.been.PreviewSchemeMatcherData;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.module.EditDraftCancelDialog;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.MConstraintLayout;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.ActivityUtils;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.StatusBarUtils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.l0.e.vlog.EffectSegment;
import com.baidu.ugc.l0.e.vlog.VlogShaderRenderer;
import com.baidu.ugc.editor.engine.track.source.MediaDataSourceAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public class CartoonVideoProduceActivity extends BaseActivity implements BgMusicPlayer.PlayerListener, View.OnClickListener {

    /**
     * Intent extra keys written by start and read back in readIntent; the FROM_ values are the
     * accepted values of the "from" extra.
     */
    private static String KEY_VIDEO_PATH = "video_path";
    private static String KEY_PRODUCE_STATUS = "produce_status";
    private static String KEY_MUSIC_DATA = "music_data";
    private static String KEY_FROM = "from";
    private static String KEY_PRE_TAB = "pretab";
    private static String KEY_PRE_TAG = "pretag";
    private static String KEY_UPLOAD_VIDEO_TYPE = "upload_video_type";
    public static String FROM_MULTI_MEDIA_EDIT = "from_MultiMediaEditActivity";
    public static String FROM_UGC_VIDEO_CAPTURE = "from_UgcVideoCaptureActivity";
    public static String FROM_FLOATING_WINDOW = "from_floating_window";
    public static String FROM_DRAFT = "from_draft";

    /**
     * Production states kept both in status and in a cartoon draft's produceStatus; playCenterScan
     * compares against the literal 3, which equals STATUS_FAILED.
     */
    public static int STATUS_SUCCESS = 2;
    public static int STATUS_FAILED = 3;
    public static int STATUS_PRODUCING = 1;

    /**
     * Registered with the generator singleton in initData and removed in onDestroy, so callbacks
     * stop reaching this screen once it is destroyed.
     */
    private CartoonGenerator.CartoonListener produceListener;
    private int videoType;
    /**
     * Written by readIntent and by every generator callback; handleBack reads it to skip the quit
     * dialog after a failure.
     */
    private int status = STATUS_PRODUCING;
    private DraweeController draweeController;
    private ValueAnimator progressAnimator;
    private AnimatorSet coverAnimator;
    private AnimatorSet fadeAnimator;
    private ObjectAnimator scanAnimator;
    private int previewWidth;
    private int previewHeight;
    /**
     * Shared by the pack-up button reveal and the auto-return tasks;
     * removeCallbacksAndMessages(null) on success, failure and destroy drops all of them at once.
     */
    private Handler handler = new Handler();
    /**
     * False only when the configured collapse show time is negative; then no auto-return is
     * scheduled and the quit dialog hides its save button.
     */
    private boolean isCartoonEnabled = true;
    private BgMusicPlayer musicWidget;
    private MusicData musicData;
    /**
     * True between onPause and onResume; while true, a finished video is only remembered in
     * pendingPreviewPath and opened later by onResume.
     */
    private boolean isPaused;
    /**
     * Auto-return delay in seconds, default 30; a negative value disables auto-return.
     */
    private long animeDuration;
    private List<MultiMediaData> mediaDataList;
    private MultimediaSource mediaSource;
    private MediaDataSourceAdapter mediaAdapter;
    private VlogShaderRenderer effectProcessor;
    private List<EffectSegment> effectProcessors;
    /**
     * Output path from onVideoReady, kept so onResume can open the preview if the video finished
     * while the screen was paused.
     */
    private String pendingPreviewPath;
    private EditDraftCancelDialog quitDialog;
    /**
     * Set by readIntent for capture and multi-media edit entries; only these entries get the quit
     * dialog and the back arrow icon.
     */
    private boolean isFromCapture;
    private boolean isFromFloatingWindow;
    /**
     * Draft entries start in the failed state, get no auto-return and jump home on pack-up.
     */
    private boolean isFromDraft;
    private GLMediaPreviewView previewView;
    private MyImageView closeButton;
    private TextView packUpButton;
    private TextView retryButton;
    private CartoonProductProgress cartoonProductProgress;
    private ProgressBar progressBar;
    private View centerVideoLayout;
    private MConstraintLayout rootContainer;
    private View coverView;
    private SimpleDraweeView scanView;

    /**
     * Cancels every animation this screen starts and stops the animated scan image; called on
     * failure and on destroy. Each animator is null-checked because it only exists once its stage
     * of the sequence has been reached.
     */
    private void stopAnimations() {
        cancelScanAnimator();
        if (coverAnimator != null) {
            coverAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (draweeController != null && draweeController.getAnimatable() != null) {
            Animatable animatable = draweeController.getAnimatable();
            if (animatable != null) {
                animatable.stop();
            }
        }
    }

    /**
     * Returns null when there is no draft or its cartoon data is blank; otherwise a new
     * CartoonDraft parsed from that JSON. Callers change the returned object and write it back
     * through saveCartoonDraft.
     */
    private CartoonDraft loadCartoonDraft() {
        VideoDraftBean draftBean = loadDraftBean();

        CartoonDraft draft = null;
        if (draftBean != null && draftBean.getCartoonData() != null && !StringUtils.isBlank(draftBean.getCartoonData())) {
            draft = new CartoonDraft();
            draft.parseJson(draftBean.getCartoonData());
        }
        return draft;
    }

    /**
     * Picks the backup draft when UgcConfig.entryType is 2, otherwise the current draft; every
     * draft read and write in this screen goes through here, so they all hit the same draft.
     */
    private VideoDraftBean loadDraftBean() {
        if (UgcConfig.entryType == 2) {
            return DraftManager.getInstance().getBackupDraft();
        } else {
            return DraftManager.getInstance().getCurrentDraft();
        }
    }

    /**
     * Builds the preview launch from the current video type and music, then finishes this screen.
     * Called from onVideoReady directly, or from onResume after the video finished while paused.
     */
    private void openPreview(String path) {

        //关闭弹窗
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
        }

        // 预览页来源
        String preTab = (!isFromFloatingWindow && UgcConfig.entryType != 2) ?
                "video_preview_from_cartoon_produce_not_floating" : "video_preview_from_cartoon_produce";

        // 重置商品信息
        UgcSdk.getInstance().getStartData().resetGoodsInfo();

        // 跳转预览
        PreviewLauncher.launchPreview(mContext, new PreviewSchemeMatcherData()
                .setPreTab(pageFrom)
                .setVideoPath(path)
                .setVideoType(videoType)
                .setOnlyPreview(false)
                .setMusicJson(MusicData.toJSON(musicData))
                .setNeedSaveLocal(true)
                .setPageFrom(preTab)
                .setLocalImageListKey("")
                .setFramePath("")
                .setPhotoPath("")
                .setRequestCode(-1)
                .setBackDelDraft(false));
        finish();
    }

    private void hideScanView() {
        scanView.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds mediaDataList from the draft, first from the album items stored in its local album
     * data. If that yields nothing, it falls back to a single video item made from the draft's
     * video path. With no items at all, including when there is no draft, the screen finishes
     * because the preview has nothing to play.
     */
    private void setupMediaSource() {
        if (mediaDataList == null) {
            mediaDataList = new ArrayList<>();
        }
        mediaDataList.clear();
        VideoDraftBean draft = loadDraftBean();
        if (draft != null) {
            // Records the draft name with CartoonDraftManager before the media list is read.
            CartoonDraftManager.getInstance().saveCurrentDraft(draft.getDraftName());
            String mediaListStr = loadDraftBean().getLocalAlbumData();
            if (!TextUtils.isEmpty(mediaListStr)) {
                LocalAlbumListInfo localAlbumListInfo = LocalAlbumListInfo.parse(mediaListStr);
                if (localAlbumListInfo != null && !ListUtils.isEmptyList(localAlbumListInfo.localAlbumList)) {
                    mediaDataList.addAll(LocalAlbumListInfo.generateMultiMediaDataList(localAlbumListInfo.localAlbumList));
                }
            }

            // The fallback clip has type 1, spans its whole length (start 0, end the original
            // duration) and has no rotation. fillMediaInfo must run before end is set, since end
            // copies the originalDuration it fills in.
            if (ListUtils.isEmptyList(mediaDataList) && !TextUtils.isEmpty(draft.getVideoPath())) {
                MultiMediaData mediaData = new MultiMediaData();
                mediaData.path = draft.getVideoPath();
                mediaData.type = 1;
                MediaDataUtils.fillMediaInfo(mediaData);
                mediaData.start = 0;
                mediaData.end = mediaData.originalDuration;
                mediaData.angle = 0;
                mediaDataList.add(mediaData);
            }
        }

        if (ListUtils.isEmptyList(mediaDataList)) {
            finish();
            return;
        }

        // The same adapter is given to the source and to the preview view; this is how decoded
        // frames reach the GL preview.
        mediaAdapter = new MediaDataSourceAdapter();
        mediaSource = new MultimediaSource(mediaAdapter);
        previewView.setMultiMediaDataSourceViewAdapter(mediaAdapter);
        mediaSource.setMediaList(mediaDataList);
        // Looping playback; each wrap-around fires onRepeat below.
        mediaSource.setLooping(true);

        mediaSource.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Playback starts only once the source is prepared, and the music player is then
                // moved to the video's current position so both start together.
                mediaSource.start();

                if (musicWidget != null) {
                    musicWidget.seekAndPlay((int) mediaSource.getCurrentPosition());
                }
            }
        });

        mediaSource.setMultiMediaListener(new MultiMediaListener() {

            @Override
            public void onIndexChanged(int index) {

            }

            @Override
            public void onStateChanged(int state, int msg) {

            }

            @Override
            public void onOffsetChanged(int offset) {

            }

            @Override
            public void onRepeat() {
                // Restarts the music at 0 each time the video loops, keeping the two tracks
                // aligned on every cycle.
                if (musicWidget != null) {
                    musicWidget.seek(0);
                }
            }

            @Override
            public void onPlayEnd() {

            }
        });

        // create VlogShaderRenderer instance
        effectProcessor = new VlogShaderRenderer();
        // One VlogShaderRenderer is fed the source's shader configs and tracks and wrapped in a
        // one-element list, because the preview view takes a list of processors.
        effectProcessors = new ArrayList<>();
        effectProcessors.add(effectProcessor);
        effectProcessor.setShaderConfigs(mediaSource.getShaderConfigs(), mediaSource.getMediaTracks());
        previewView.setEffectProcessor(effectProcessors);
        previewView.setCanMeasure(false);
    }

    /**
     * Does nothing without musicData. Creates the BgMusicPlayer once at full volume and mutes the
     * video source, so only the music track is heard; setMusicData runs on every call.
     */
    private void startMusicPlayer() {
        if (musicData == null) {
            return;
        }

        if (musicWidget == null) {
            musicWidget = new BgMusicPlayer();
            musicWidget.setPlayerListener(this);
            musicWidget.setVolume(1.0f);
        }
        if (mediaSource != null) {
            mediaSource.setVolume(0f);
        }

        musicWidget.setMusicData(musicData);
    }

    /**
     * Same as startMusicPlayer but logs when there is no music; layoutPreview calls this from each
     * of its branches.
     */
    private void startMusicPlayback() {
        if (musicData != null) {
            startMusicPlayer();
        } else {
            Logger.debugWithTag("CartoonVideoProduceActivity", "music data is null，without a music player");
        }
    }

    /**
     * Shows the animated scan image over the view given by rootId and slides it vertically from
     * startMargin to endMargin pixels over duration milliseconds, once or forever. On first use
     * the image file is copied from assets into the cartoon cache dir; if it still does not exist,
     * the scan view is hidden and nothing animates.
     */
    private void playScanAnimation(int rootId, int widthPx, int heightPx, int startMargin, int endMargin, int duration, boolean isRepeat) {

        File imgFile = new File(CachePaths.getCartoonDir(), "cartoon_scan.webp");
        if (!imgFile.exists()) {
            FileUtils.copyAssetToDir(AppContext.get(), "cartoon_scan.webp", CachePaths.getCartoonDir().getPath());
        }
        if (!imgFile.exists()) {
            scanView.setVisibility(View.GONE);
            return;
        }

        // 图片加载fresco资源
        scanView.setVisibility(View.VISIBLE);
        layoutScanView(rootId, widthPx, heightPx);

        // fresco动图处理
        draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.fromFile(imgFile)).setAutoPlayAnimations(true)
                .build();

        GenericDraweeHierarchy hierarchy = scanView.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        scanView.setController(draweeController);

        // Any earlier scan animator is cancelled first, so two animators never drive translationY
        // of the same view.
        cancelScanAnimator();
        scanAnimator = ObjectAnimator.ofFloat(scanView, "translationY", startMargin, endMargin);
        // A repeat count of 0 means a single pass; INFINITE keeps scanning until
        // cancelScanAnimator runs.
        scanAnimator.setRepeatCount(isRepeat ? ObjectAnimator.INFINITE : 0);
        scanAnimator.setDuration(duration);
        scanAnimator.start();
    }

    /**
     * The work is posted so it runs after the root container has been laid out, since getWidth and
     * getHeight are 0 before that. Because it runs posted, setupMediaSource (called synchronously
     * later in initData) has already created mediaSource when startMusicPlayback mutes it.
     */
    private void layoutPreview() {
        rootContainer.post(new Runnable() {
            @Override
            public void run() {
                // Fallback size of 265 x 483 dp, kept when neither fitted size below applies.
                previewWidth = DensityUtils.dip2px(CartoonVideoProduceActivity.this, 265);
                previewHeight = DensityUtils.dip2px(CartoonVideoProduceActivity.this, 483);
                int rootWidth = rootContainer.getWidth();
                int rootHeight = rootContainer.getHeight();
                // Height reserved for the bars above and below the preview (95 + 78 dp) and
                // horizontal padding of 49 dp per side.
                int toolbarHeight = DensityUtils.dpToPx(getResources(), 95f) + DensityUtils.dpToPx(getResources(), 78f);
                int paddingWidth = DensityUtils.dpToPx(getResources(), 49f) + DensityUtils.dpToPx(getResources(), 49f);
                int fitWidth = rootWidth - paddingWidth;
                // Width-first fit: the preview takes the full padded width and its height is
                // derived with the fixed ratio 0.563745; for fitWidth 564 px, fitHeight is
                // (int)(564 / 0.563745) = 1000 px.
                int fitHeight = (int) (fitWidth / 0.563745F);
                int fitHeight2 = rootHeight - toolbarHeight;
                // Used when the available height (root height minus the bars) can hold that
                // height. Otherwise the height-first fit below scales the width from the available
                // height, e.g. 900 px gives (int)(900 * 0.563745) = 507 px.
                if (fitHeight2 >= fitHeight) {
                    previewWidth = fitWidth;
                    previewHeight = fitHeight;
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) centerVideoLayout.getLayoutParams();
                    layoutParams.width = previewWidth;
                    layoutParams.height = previewHeight;
                    centerVideoLayout.setLayoutParams(layoutParams);

                    startMusicPlayback();
                } else {
                    int fitWidth2 = (int) (fitHeight2 * 0.563745F);
                    if (fitWidth >= fitWidth2) {
                        previewWidth = fitWidth2;
                        previewHeight = fitHeight2;

                        // 缩放preivew
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) centerVideoLayout.getLayoutParams();
                        layoutParams.width = previewWidth;
                        layoutParams.height = previewHeight;
                        centerVideoLayout.setLayoutParams(layoutParams);

                        startMusicPlayback();
                    } else {
                        // 宽度不够，不调整尺寸
                        startMusicPlayback();
                    }
                }

            }
        });
    }

    /**
     * Entry point for other screens that packs all arguments into the extras read back by
     * readIntent. FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity, as
     * Android requires when starting an activity from such a context.
     */
    public static void start(Context context, String videoPath, String musicData,
                             int uploadVideoType, int status, String from, String preTab, String preTag) {
        Intent intent = new Intent(context, CartoonVideoProduceActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(CartoonVideoProduceActivity.KEY_VIDEO_PATH, videoPath);
        intent.putExtra(CartoonVideoProduceActivity.KEY_MUSIC_DATA, musicData);
        intent.putExtra(CartoonVideoProduceActivity.KEY_PRODUCE_STATUS, status);
        intent.putExtra(CartoonVideoProduceActivity.KEY_FROM, from);
        intent.putExtra(CartoonVideoProduceActivity.KEY_PRE_TAB, preTab);
        intent.putExtra(CartoonVideoProduceActivity.KEY_PRE_TAG, preTag);
        intent.putExtra(CartoonVideoProduceActivity.KEY_UPLOAD_VIDEO_TYPE, uploadVideoType);
        context.startActivity(intent);
    }

    /**
     * Called from onImageReady with the header image as headIcon and the normal image as
     * scanHeadIcon. If either is missing, the available one is shown directly in the progress
     * widget with no animation. With both, the cover view is sized from the video layout and runs
     * the sequence scan, progress fill, fly to the head icon, then fade.
     */
    private void updateHeadIcon(Bitmap headIcon, Bitmap scanHeadIcon) {
        // The scan is stopped in every case, since a cartoon image has now arrived.
        scanView.setVisibility(View.GONE);
        cancelScanAnimator();

        if (scanHeadIcon == null || headIcon == null) {
            coverView.setVisibility(View.GONE);
            if (scanHeadIcon != null) {
                cartoonProductProgress.setHeadIcon(scanHeadIcon);
                cartoonProductProgress.setHeadIconVisible(true);
            } else if (headIcon != null) {
                cartoonProductProgress.setHeadIcon(headIcon);
                cartoonProductProgress.setHeadIconVisible(true);
            } else {
                cartoonProductProgress.setHeadIconVisible(false);
            }
            return;
        }

        coverView.setVisibility(View.VISIBLE);

        // The widget's head icon is set now but stays hidden until the fade animation ends.
        cartoonProductProgress.setHeadIconVisible(false);
        cartoonProductProgress.setHeadIcon(scanHeadIcon);

        // 调整headicon区域
        int imgWidth = scanHeadIcon.getWidth();
        int imgHeight = scanHeadIcon.getHeight();
        // Guards the division below against a zero-sized bitmap.
        if (imgWidth == 0 || imgHeight == 0) {
            return;
        }

        // The cover is 3/4 of the video layout's width, and its height keeps the image's aspect
        // ratio; e.g. an 800 px layout and a 300 x 400 image give 600 x 800. A zero result, such
        // as from an unmeasured layout, skips the animation sequence.
        int coverViewWidth = centerVideoLayout.getWidth() * 3 / 4;
        int coverViewHeight = coverViewWidth * imgHeight / imgWidth;
        if (coverViewWidth == 0 || coverViewHeight == 0) {
            return;
        }

        layoutCoverView(coverViewWidth, coverViewHeight);

        // coverview开始scan动画
        playCoverScan(coverViewWidth, coverViewHeight);

        // video这边进度条双层drawable, 开始进度条动画
        setDualBitmapProgress(headIcon, scanHeadIcon);
        playProgressAnimation(coverViewWidth, coverViewHeight);
    }

    /**
     * Places the cover so its left and bottom edges match the video layout on screen. leftMargin
     * is the layout's screen x, and bottomMargin is the distance from the layout's bottom to the
     * screen bottom; e.g. screen height 2000, layout top 300 and layout height 1000 give 700.
     */
    private void layoutCoverView(int coverViewWidth, int coverVieHeight) {
        int[] location = new int[2];
        centerVideoLayout.getLocationOnScreen(location);

        int startDistance = DensityUtils.getScreenHeight(mContext) - centerVideoLayout.getHeight() - location[1];
        int startLeft = location[0];

        // coverview与videolayout左下角对齐
        ViewGroup.MarginLayoutParams coverViewLayoutParams = (ViewGroup.MarginLayoutParams) coverView.getLayoutParams();
        coverViewLayoutParams.width = coverViewWidth;
        coverViewLayoutParams.height = coverVieHeight;
        coverViewLayoutParams.leftMargin = startLeft;
        coverViewLayoutParams.bottomMargin = startDistance;
        coverView.setLayoutParams(coverViewLayoutParams);
    }

    /**
     * ClipDrawable with TOP gravity and VERTICAL orientation reveals the second bitmap from the
     * top down as its level grows. Tagging the layers with the background and progress ids lets
     * ProgressBar drive that clip level from its progress value.
     */
    private void setDualBitmapProgress(Bitmap topLayer, Bitmap bottomLayer) {
        // 第一张图作为BACKGROUND，第二张图作为按进度裁剪的PROGRESS
        BitmapDrawable background = new BitmapDrawable(getResources(), topLayer);
        BitmapDrawable progress = new BitmapDrawable(getResources(), bottomLayer);
        Drawable[] layers = new Drawable[2];
        layers[0] = background;
        layers[1] = new ClipDrawable(progress, Gravity.TOP, ClipDrawable.VERTICAL);
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        progressBar.setProgressDrawable(layerDrawable);
    }

    /**
     * Reads collapse settings from the start data, defaulting to 1 s before the pack-up button
     * appears and 30 s before auto-return; the config overrides both when present. A negative
     * collapse show time means the button is never revealed by this timer and auto-return is off.
     * It needs readIntent to have set isFromFloatingWindow and isFromDraft, since these also
     * suppress auto-return. Nothing is scheduled when the start data is null.
     */
    private void readAnimeConfig() {
        if (UgcSdk.getInstance().getStartData() != null) {
            VideoLimitConfig mConfig = UgcSdk.getInstance().getStartData().mAnimeConfEnity;
            long packUpShowTime = 1;
            animeDuration = 30;
            if (mConfig != null) {
                int collapseShowTime = mConfig.comicCollapseShowTime;
                packUpShowTime = collapseShowTime;
                animeDuration = mConfig.comicAutoCollapseTime;
                isCartoonEnabled = collapseShowTime >= 0;
            }
            if (packUpShowTime >= 0) {
                // The delay is configured in seconds, hence the * 1000; a configured 3 shows the
                // button after 3000 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        packUpButton.setVisibility(View.VISIBLE);
                    }
                }, packUpShowTime * 1000);
            }
            if (isCartoonEnabled && !isFromFloatingWindow && !isFromDraft) {
                scheduleAutoReturn();
            }
        }
    }

    /**
     * The scan view's top, left and right are constrained to rootId, so it lies over that view.
     */
    private void layoutScanView(int rootId, int widthPx, int heightPx) {
        // Width and height come in pixels from the caller; only the top, left and right
        // constraints are changed on the existing params.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) scanView.getLayoutParams();
        params.topToTop = rootId;
        params.leftToLeft = rootId;
        params.rightToRight = rootId;
        params.width = widthPx;
        params.height = heightPx;
        scanView.setLayoutParams(params);
    }

    /**
     * Reports the back click, then finishes directly unless the screen came from capture or
     * multi-media edit and production has not failed. Otherwise it shows the quit dialog, which is
     * built once and reused; only its save button's visibility is refreshed on each show.
     */
    private void handleBack() {
        reportEvent("click", "back", null);
        if (!isFromCapture || status == STATUS_FAILED) {
            finish();
            return;
        }

        if (quitDialog == null) {
            quitDialog = new EditDraftCancelDialog(this);
            quitDialog.setTitleText(getResources().getString(R.string.ugc_cartoon_style_quit_title));

            String message = isCartoonEnabled ? getString(R.string.ugc_cartoon_style_quit_msg)
                    : getString(R.string.ugc_cartoon_dialog_edit_desc);

            quitDialog.setMessageText(message);
            EditDraftCancelDialog dialog = quitDialog;
            // Cancel only closes the dialog and reports it; production carries on.
            dialog.setCancelButton(R.string.publish_close_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ActivityUtils.isAlive(CartoonVideoProduceActivity.this)) {
                        quitDialog.dismiss();
                    }
                    // 上报弹框取消按钮点击事件
                    reportEvent("click", "acg_backbox_cancel", null);
                }
            });
            // Releases the generator and finishes the screen, dropping the production in progress.
            dialog.setQuitButton(R.string.ugc_cartoon_style_quit_btn2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ActivityUtils.isAlive(CartoonVideoProduceActivity.this)) {
                        quitDialog.dismiss();
                    }

                    CartoonGenerator.getInstance().release();
                    finish();
                    // 上报弹框编辑事件
                    reportEvent("click", "acg_backbox_edit", null);

                }
            });
            // Marks the draft as packed up, saves it, closes the dialog and calls
            // BaseActivity.releaseResources without releasing the generator.
            dialog.setSaveAndQuitButton(R.string.ugc_cartoon_style_quit_btn1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartoonDraft cartoonDraft = loadCartoonDraft();
                    if (cartoonDraft != null) {
                        cartoonDraft.packedUp = true;
                        saveCartoonDraft(cartoonDraft.toJson());
                    }

                    if (ActivityUtils.isAlive(CartoonVideoProduceActivity.this)) {
                        quitDialog.dismiss();
                    }

                    BaseActivity.releaseResources();
                    // 上报弹框保存并退出事件
                    reportEvent("click", "acg_backbox_background", null);
                }
            });
        }

        quitDialog.setSaveButtonVisible(isCartoonEnabled);

        // The dialog is shown only while the activity is alive; the display event is reported
        // either way.
        if (ActivityUtils.isAlive(this)) {
            quitDialog.show();
        }

        // 上报弹框显示事件
        reportEvent("display", "acg_backbox", null);

    }

    /**
     * Schedules the automatic pack-up, which marks the draft packed up, saves it and calls
     * BaseActivity.releaseResources. If the duration exceeds 2 s and a collapse text is
     * configured, the text is toasted 2 s early and the pack-up follows 2 s later; e.g. 30 s gives
     * the toast at 28 s and pack-up at 30 s. Without text, pack-up happens after the full
     * duration. A negative duration schedules nothing.
     */
    private void scheduleAutoReturn() {
        if (animeDuration < 0) {
            return;
        }

        boolean hasAnime = animeDuration > 2 && UgcSdk.getInstance().getStartData().mAnimeConfEnity != null && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().mAnimeConfEnity.comicCollapseText);

        long delayTime = hasAnime ? animeDuration - 2 : animeDuration;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasAnime) {
                    // The config is read again when the task runs rather than captured when it was
                    // scheduled.
                    if (UgcSdk.getInstance().getStartData().mAnimeConfEnity != null) {
                        ToastUtils.showWithGravity(UgcSdk.getInstance().getStartData().mAnimeConfEnity.comicCollapseText, 2000, Gravity.CENTER);
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CartoonDraft cartoonDraft = loadCartoonDraft();
                            if (cartoonDraft != null) {
                                cartoonDraft.packedUp = true;
                                saveCartoonDraft(cartoonDraft.toJson());
                            }

                            BaseActivity.releaseResources();

                        }
                    }, 2000);
                } else {
                    CartoonDraft cartoonDraft = loadCartoonDraft();
                    if (cartoonDraft != null) {
                        cartoonDraft.packedUp = true;
                        saveCartoonDraft(cartoonDraft.toJson());
                    }

                    BaseActivity.releaseResources();
                }
            }
        }, delayTime * 1000);
    }


    /**
     * Fills the dual-layer progress bar from 0 to 100 over 1.5 s and shows the bar when the
     * animation starts. When it ends, it hides the scan image and starts the fly animation,
     * chaining the cover sequence.
     */
    private void playProgressAnimation(int coverViewWidth, int coverViewHeight) {

        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(1500);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scanView.setVisibility(View.GONE);

                // 进度条动画结束，开始coverfly动画
                playCoverFlyAnimation(coverViewWidth, coverViewHeight);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                progressBar.setProgress(currentValue);
            }
        });
        progressAnimator.start();
    }

    /**
     * Shrinks the cover to the ds60 width and moves its center to a point ds120 from the left and
     * ds20 plus half the end height above the progress widget's top. Scale and translation run
     * together over 1 s with ease-in-out; on end, the fade starts from the final y translation.
     */
    private void playCoverFlyAnimation(int coverViewWidth, int coverViewHeight) {
        int endViewWidth = ResUtils.getDimensionPixelSize(R.dimen.ds60);
        int endViewHeight = endViewWidth * coverViewHeight / coverViewWidth;

        // 计算view的最终位置
        int[] centerVideoLayoutLocation = new int[2];
        centerVideoLayout.getLocationOnScreen(centerVideoLayoutLocation);
        int[] locationHeadIcon = new int[2];
        cartoonProductProgress.getLocationOnScreen(locationHeadIcon);
        float scaleRate = endViewWidth * 1.0f / coverViewWidth;
        // Because layoutCoverView aligned the cover to the layout's bottom-left corner, its center
        // starts at the layout's left plus half the cover width, and at the layout's bottom minus
        // half the cover height. endX and endY are the differences to the target center. Scaling
        // uses the view's default center pivot, so translation alone decides where the center
        // lands.
        float endX = ResUtils.getDimensionPixelSize(R.dimen.ds120) - (centerVideoLayoutLocation[0] + coverViewWidth / 2);
        float endY = locationHeadIcon[1] - endViewHeight / 2 - ResUtils.getDimensionPixelSize(R.dimen.ds20) - (centerVideoLayoutLocation[1] + centerVideoLayout.getHeight() - coverViewHeight / 2);

        ObjectAnimator flyAnim1 = ObjectAnimator.ofFloat(coverView, "scaleX", 1f, scaleRate);
        ObjectAnimator flyAnim2 = ObjectAnimator.ofFloat(coverView, "scaleY", 1f, scaleRate);
        ObjectAnimator flyAnim3 = ObjectAnimator.ofFloat(coverView, "translationX", 0f, endX);
        ObjectAnimator flyAnim4 = ObjectAnimator.ofFloat(coverView, "translationY", 0f, endY);

        coverAnimator = new AnimatorSet();
        coverAnimator.setDuration(1000);
        coverAnimator.play(flyAnim1).with(flyAnim2).with(flyAnim3).with(flyAnim4);
        coverAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                coverView.setAlpha(1);
                coverView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // coverfly动画结束，执行fade动画
                playCoverFadeAnimation(endY);
            }
        });
        coverAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        coverAnimator.start();
    }

    /**
     * Continues from endY, sliding the cover down by ds114 while fading it out over 0.5 s. At the
     * end the cover is hidden and the progress widget's head icon appears in its place.
     */
    private void playCoverFadeAnimation(float endY) {

        fadeAnimator = new AnimatorSet();
        ObjectAnimator fadeAnim1 = ObjectAnimator.ofFloat(coverView, "translationY", endY, endY + ResUtils.getDimension(R.dimen.ds114));
        ObjectAnimator fadeAnim2 = ObjectAnimator.ofFloat(coverView, "alpha", 1f, 0f);
        fadeAnimator.setDuration(500);
        fadeAnimator.play(fadeAnim1).with(fadeAnim2);

        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                coverView.setVisibility(View.GONE);
                cartoonProductProgress.setHeadIconVisible(true);
            }
        });
        fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeAnimator.start();
    }

    /**
     * Runs a single 1.5 s scan over the cover. The strip is the cover width divided by 4.3 high
     * and travels from just above the cover's top to near its bottom; e.g. a 600 px cover gives a
     * 139 px strip starting at -69 px minus 10 dp.
     */
    private void playCoverScan(int coverViewWidth, int coverViewHeight) {
        int scanHeight = (int) (coverViewWidth / 4.3F);
        int offset = DensityUtils.dip2px(mContext, 10);
        int offset2 = DensityUtils.dip2px(mContext, 14);
        playScanAnimation(R.id.cover_root, coverViewWidth, scanHeight, -scanHeight / 2 - offset, coverViewHeight - scanHeight / 2 - offset2, 1500, false);
    }

    /**
     * Runs the endless 2 s scan over the preview while no cartoon cover exists. If the preview
     * size is still 0 because layoutPreview has not run yet, it retries every 500 ms until the
     * size is set, the activity is finishing, or status becomes failed.
     */
    private void playCenterScan() {

        // 这里处理下previewwidth为0的场景
        if (isFinishing()) {
            return;
        } else if (previewWidth == 0 || previewHeight == 0) {
            centerVideoLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (status != 3) {
                        playCenterScan();
                    }
                }
            }, 500);
            return;
        }

        // E.g. a 564 x 1000 preview gives a 131 px strip moving from -43 px to 869 px.
        int scanHeight = (int) (previewWidth / 4.3F);
        playScanAnimation(R.id.center_video_layout, previewWidth, scanHeight, -scanHeight / 3, previewHeight - scanHeight, 2000, true);
    }

    /**
     * Cancels and clears the scan animator so the next scan creates a new one; the null check lets
     * this run when no scan is playing.
     */
    private void cancelScanAnimator() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }

    /**
     * Writes the given cartoon JSON into the draft that loadDraftBean selects and saves it; does
     * nothing when there is no draft.
     */
    private void saveCartoonDraft(String cartoonDraft) {
        VideoDraftBean draftBean = loadDraftBean();
        if (draftBean != null) {
            draftBean.setCartoonData(cartoonDraft);

            DraftManager.getInstance().saveDraftWithMode(draftBean, false);
        }
    }

    /**
     * Sets the page name used in reports, creates the generator listener and restores the UI from
     * the saved cartoon draft; views must already be found, since the progress widget and retry
     * button are used. The generator is configured only when the draft's original video file
     * exists, with the output dir set to that video's folder and the music JSON as extra. Only
     * then is the listener registered, so otherwise no callbacks arrive.
     */
    @Override
    protected void initData() {
        pageFrom = "video_acg_making";
        produceListener = new CartoonGenerator.CartoonListener() {

            @Override
            public void onImageReady(Bitmap normal, String normalPath, Bitmap header, String headerPath) {
                // Images are ignored while the progress widget is hidden, e.g. after a failure has
                // shown the retry button.
                if (cartoonProductProgress == null || cartoonProductProgress.getVisibility() != View.VISIBLE) {
                    return;
                }
                updateHeadIcon(header, normal);
            }

            @Override
            public void onTip(String msg, int code) {
                // A blank message falls back to using code as a string resource id.
                ToastUtils.showText(StringUtils.isBlank(msg) ? getResources().getString(code) : msg);
            }

            @Override
            public void onVideoReady(String coverPath, String originalCoverPath, String originalVideoPath, String videoPath, String musicPath, String extra) {
                // status and the path are stored even while paused, so onResume and handleBack see
                // the success.
                status = STATUS_SUCCESS;
                pendingPreviewPath = videoPath;
                if (isPaused) {
                    return;
                }
                // Drops the pending pack-up reveal and auto-return so they cannot fire after
                // leaving for the preview.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                openPreview(videoPath);
            }

            @Override
            public void onFail(int level, int code, String error) {
                status = STATUS_FAILED;
                // Only level 2 failures switch the UI to the retry state. Every failure still sets
                // status to failed and clears the pending timers, so auto-return no longer fires.
                if (level == 2) {
                    if (!NetworkUtils.isNetworkConnected(CartoonVideoProduceActivity.this)) {
                        ToastUtils.showRes(R.string.network_no_connect);
                    }
                    retryButton.setVisibility(View.VISIBLE);
                    cartoonProductProgress.setVisibility(View.GONE);
                    stopAnimations();
                    hideScanView();
                }
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void onProgress(int progressType, int progress) {
                // Any progress means production is running, so the retry button is hidden and the
                // progress widget shown.
                status = STATUS_PRODUCING;
                if (cartoonProductProgress == null) {
                    return;
                }

                if (cartoonProductProgress.getVisibility() != View.VISIBLE) {
                    cartoonProductProgress.setVisibility(View.VISIBLE);
                }
                if (retryButton.getVisibility() == View.VISIBLE) {
                    retryButton.setVisibility(View.GONE);
                }

                cartoonProductProgress.setProgress(progress);
            }
        };

        CartoonDraft cartoonDraft = loadCartoonDraft();
        if (cartoonDraft != null) {

            // Entering from a draft always starts in the failed state, so the retry button is
            // shown instead of a progress value.
            if (isFromDraft) {
                cartoonDraft.produceStatus = 3;
            }

            if (cartoonDraft.produceStatus == STATUS_FAILED) {
                cartoonProductProgress.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);

            } else {
                if (cartoonDraft.produceStatus == STATUS_PRODUCING
                        || cartoonDraft.produceStatus == STATUS_SUCCESS) {
                    // Producing or succeeded drafts show the generator's current progress; any
                    // other status starts from 0.
                    int progress = CartoonGenerator.getInstance().getProgress();
                    cartoonProductProgress.setProgress(progress);
                } else {
                    cartoonProductProgress.setProgress(0);
                }
                cartoonProductProgress.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);

                // 封面图可用时直接展示
                if (cartoonDraft != null && FileUtils3.fileExists(cartoonDraft.originVideoCartoonCPath)) {
                    cartoonProductProgress.setHeadIcon(cartoonDraft.originVideoCartoonCPath);
                } else {
                    // 封面背景图不可用开始播放中心scan动画
                    playCenterScan();
                }
            }

            if (FileUtils3.fileExists(cartoonDraft.originVideoPath)) {
                CartoonGenerator.getInstance().setVideoPath(cartoonDraft.originVideoPath);
                CartoonGenerator.getInstance().setRemoteVideoId(cartoonDraft.originVideoMediaId);
                VideoDraftBean draft = loadDraftBean();
                if (draft != null) {
                    CartoonGenerator.getInstance().setDraftName(draft.getDraftName());
                    CartoonGenerator.getInstance().setSourceMode(UgcConfig.entryType);
                }
                File parent = new File(cartoonDraft.originVideoPath).getParentFile();
                CartoonGenerator.getInstance().setOutputDir(parent.getPath());
                CartoonGenerator.getInstance().setVideoType(videoType);
                if (musicData != null) {
                    CartoonGenerator.getInstance().setExtra(MusicData.toJSON(musicData));
                }
                CartoonGenerator.getInstance().addListener(produceListener);
                // Production is started here only for produceStatus -1; for any other status the
                // listener is registered without starting anything.
                if (cartoonDraft.produceStatus == -1) {
                    CartoonGenerator.getInstance().startImageCartoon();
                    CartoonGenerator.getInstance().startVideoCartoon();
                }
            }

        }

        // 计算预览宽高
        layoutPreview();

        // 初始化multimediasource
        setupMediaSource();
    }

    @Override
    protected void bindListeners() {
        closeButton.setOnClickListener(this);
        packUpButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    /**
     * 自定义统计上报
     * @param eventType   事件类型
     * @param eventCode   统计码
     * @param eventValues 动态的业务参数
     */
    public void reportEvent(String eventType, String eventCode, List<AbstractMap.SimpleEntry<String, String>> eventValues) {
        // Reporting does nothing when the host has no report callback; pageSource and pageId come
        // from readIntent, pageFrom from initData.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(eventType, eventCode, pageFrom, pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, eventValues);
        }
    }

    /**
     * Binds views, hides the cover until an image arrives, and picks a back arrow for capture
     * entries or a close icon otherwise; isFromCapture must already be set by readIntent.
     */
    @Override
    protected void findViews() {
        previewView = (GLMediaPreviewView) findViewById(R.id.comic_video_view);
        closeButton = (MyImageView) findViewById(R.id.iv_close);
        packUpButton = (TextView) findViewById(R.id.tv_pack_up);
        retryButton = (TextView) findViewById(R.id.tv_retry_produce);
        cartoonProductProgress = (CartoonProductProgress) findViewById(R.id.product_progress);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        centerVideoLayout = findViewById(R.id.center_video_layout);
        coverView = findViewById(R.id.cover_root);
        coverView.setVisibility(View.GONE);
        scanView = (SimpleDraweeView) findViewById(R.id.scan_view);
        rootContainer = (MConstraintLayout) findViewById(R.id.root_container);

        setupStatusBar();

        if (isFromCapture) {
            closeButton.setImageDrawable(ResUtils.getDrawable(R.drawable.icon_black_back));
        } else {
            closeButton.setImageDrawable(ResUtils.getDrawable(R.drawable.icon_black_close));
        }
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        pageSource = getIntent().getStringExtra(KEY_PRE_TAB);
        pageId = getIntent().getStringExtra(KEY_PRE_TAG);
        videoType = getIntent().getIntExtra(KEY_UPLOAD_VIDEO_TYPE, -1);

        String from = getIntent().getStringExtra(KEY_FROM);
        isFromCapture = false;
        isFromFloatingWindow = false;
        isFromDraft = false;
        if (FROM_UGC_VIDEO_CAPTURE.equals(from) || FROM_MULTI_MEDIA_EDIT.equals(from)) {
            isFromCapture = true;
        } else if (FROM_FLOATING_WINDOW.equals(from)) {
            isFromFloatingWindow = true;
        } else if (FROM_DRAFT.equals(from)) {
            isFromDraft = true;
        }

        status = getIntent().getIntExtra(KEY_PRODUCE_STATUS, STATUS_PRODUCING);
        String musicJson = getIntent().getStringExtra(KEY_MUSIC_DATA);
        if (!StringUtils.isBlankOrNullText(musicJson)) {
            musicData = MusicData.parse(musicJson);
        } else {
            Logger.debugWithTag("CartoonVideoProduceActivity", "music data is null，without a music player");
        }
    }

    /**
     * When the music player becomes ready, it seeks to the video's current position and plays, so
     * the music joins in sync even if the video started first.
     */
    @Override
    public void onPlayerReady(MediaPlayerCore mediaPlayer) {
        if (musicWidget != null && mediaSource != null) {
            musicWidget.seekAndPlay((int) mediaSource.getCurrentPosition());
        }
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.ugc_capture_black;
    }

    @Override
    protected boolean shouldApplyStatusBar() {
        return StatusBarUtils.canApply(AppContext.get());
    }

    /**
     * Close runs the back logic. Pack-up marks the draft packed up, jumps home for draft entries
     * or releases resources otherwise, and reports a manual fold. Retry returns the UI to the
     * producing state, resets and resumes the generator, then reuses an existing cartoon cover or
     * restarts image production with the center scan.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v == closeButton) {
            handleBack();
        } else if (v == packUpButton) {
            CartoonDraft cartoonDraft = loadCartoonDraft();
            if (cartoonDraft != null) {
                cartoonDraft.packedUp = true;
                saveCartoonDraft(cartoonDraft.toJson());
            }

            // 从草稿进入，则直接跳首页
            if (isFromDraft) {
                UgcSdk.getInstance().getUgcSdkCallback().schemeJumpToHome(getActivity(), 3);
            } else {
                BaseActivity.releaseResources();
            }

            // 上报折叠按钮点击
            List<AbstractMap.SimpleEntry<String, String>> eventKeyValues = new ArrayList<>();
            eventKeyValues.add(new AbstractMap.SimpleEntry("type", "manual"));
            reportEvent("click", "fold", eventKeyValues);
        } else if (v == retryButton) {
            cartoonProductProgress.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            cartoonProductProgress.hideHighDigits();
            CartoonDraft cartoonDraft = loadCartoonDraft();

            CartoonGenerator.getInstance().resetProgress();
            CartoonGenerator.getInstance().resumeCartoon();

            if (cartoonDraft != null) {
                if (FileUtils3.fileExists(cartoonDraft.originVideoCartoonCPath)) {
                    CartoonGenerator.getInstance().setCoverPath(cartoonDraft.originVideoCartoonCPath);
                    cartoonProductProgress.setHeadIcon(cartoonDraft.originVideoCartoonCPath);
                } else {
                    playCenterScan();
                    CartoonGenerator.getInstance().startImageCartoon();
                }
            }
            reportEvent("click", "remake", null);

            // Auto-return is scheduled again only in cartoon mode, counting from its full length.
            if (isCartoonEnabled) {
                scheduleAutoReturn();
            }
        }
    }

    /**
     * The auto-return config is read right after the layout is set. The generator is kept out of
     * float mode while this screen exists, and onDestroy switches it back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_video_produce);

        readAnimeConfig();

        // 设置为非浮窗状态
        CartoonGenerator.getInstance().setFloatMode(false);
    }

    /**
     * Releases the media source before super.onDestroy and the preview after it, then releases and
     * drops the music player. It unregisters the listener, stops all animations and clears the
     * handler's pending tasks before restoring the generator's float mode.
     */
    @Override
    protected void onDestroy() {
        if (mediaSource != null) {
            mediaSource.release();
        }

        super.onDestroy();
        if (previewView != null) {
            previewView.onDestroy();
        }

        if (musicWidget != null) {
            musicWidget.release();
            musicWidget.setMusicData(null);
            musicWidget = null;
        }
        CartoonGenerator.getInstance().removeListener(produceListener);

        stopAnimations();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // 恢复浮窗状态
        CartoonGenerator.getInstance().setFloatMode(true);
    }

    /**
     * The back key takes the same path as the close button and is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses preview, video and music; isPaused makes onVideoReady defer opening the preview.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        if (previewView != null) {
            previewView.onPause();
        }
        if (mediaSource != null) {
            mediaSource.pause();
        }

        if (musicWidget != null) {
            musicWidget.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        if (previewView != null) {
            previewView.onResume();
        }
        if (mediaSource != null) {
            mediaSource.resume();
        }
        if (musicWidget != null) {
            musicWidget.startPlayback();
        }
        // Opens a preview remembered while paused, 500 ms after resuming, when the generator
        // reports video type and the output file exists.
        if (CartoonGenerator.getInstance().isVideoType() && FileUtils3.fileExists(pendingPreviewPath)) {
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openPreview(pendingPreviewPath);
                }
            }, 500);
        }
    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }
}
