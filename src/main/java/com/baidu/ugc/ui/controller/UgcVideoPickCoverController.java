/*
 * Runs the cover-picking panel of the video preview screen and turns a chosen frame into a saved
 * draft cover. Tapping the cover container inflates the panel, pauses playback and restores saved
 * title edits; closing or finishing arms a one-shot capture that the next drawn frame fulfils on
 * the GL thread. Captured, first-frame, clipped and AI-picked bitmaps are cropped to the media's
 * aspect ratio where the media needs it, written to disk with a thumbnail, and stored in the
 * current or backup draft. Most paths return early until the listener, player, video view or album
 * list they read has been set, and they share the cover percents, the manual-save flag and the
 * static UserCoverInfo.
 */
package com.baidu.ugc.ui.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.baidu.feedcv.aiphoto.api.CoverSelectInfo;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcStartDataManager;
import com.baidu.ugc.aiphoto.AlbumDataManager;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.ClipInfo;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.RecordConstants;
import com.baidu.ugc.editvideo.record.entity.GLViewPortLocation;
import com.baidu.ugc.editvideo.record.preview.MediaPreviewView;
import com.baidu.ugc.editvideo.record.renderer.MediaGLRenderer;
import com.baidu.ugc.editvideo.record.source.OnMultiMediaCaptureListener;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogEditManager;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MultiDataSourceUtil;
import com.baidu.ugc.publish.utils.PublishFileUtils;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.ui.module.PreViewCoverEntity;
import com.baidu.ugc.ui.module.PreViewPickCoverEditDraftBean;
import com.baidu.ugc.ui.view.PreViewPickCoverEditText;
import com.baidu.ugc.ui.view.PreViewPickCoverEditToolView;
import com.baidu.ugc.ui.view.PreViewPickCoverView;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MediaInfoUtil;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.SpUtils;

import common.executor.ThreadPool;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as click listener for the cover button, as listener for the pick-cover panel's events,
 * and as the renderer's per-frame callback that performs pending cover captures.
 */
public class UgcVideoPickCoverController implements View.OnClickListener, PreViewPickCoverView.OnPreViewPickCoverViewListener,
        MediaGLRenderer.OnDrawFrameFrequencyListener {

    /**
     * Reference cover bounds: setPreviewSize fits the capture size inside them and saveThumbCover
     * takes a third of the width as thumbnail width. Being public, static and non-final, a change
     * here affects every instance.
     */
    public static int COVER_L_WIDTH = RecordConstants.VIDEO_CONSTANT_WIDTH;
    public static int COVER_L_HEIGHT = RecordConstants.VIDEO_CONSTANT_HEIGHT;
    /**
     * Size handed to captureVideoCover; it starts at the reference bounds until setPreviewSize
     * scales it.
     */
    private int mCoverWidth = COVER_L_WIDTH;
    private int mCoverHeight = COVER_L_HEIGHT;

    /**
     * Picks the draft that cover saves write to from how the editor was entered; for any other
     * entry value it returns null, and most saving paths below then skip the draft update.
     */
    private VideoDraftBean getVideoDraftBeanDb() {
        if (UgcStartDataManager.enterFrom == 1) {
            //草稿箱
            return DraftManager.getInstance().getCurrentDraft();
        } else if (UgcStartDataManager.enterFrom == 2) {
            //备份箱
            return DraftManager.getInstance().getBackupDraft();
        }
        return null;
    }

    /**
     * Static record of the last cover saved at an in-clip percent that differed from the previous
     * one; updateDraftBeanAndDB fills it, saveClipedCover clears its flag and recoverUserCover
     * writes its path back. Being static, it is shared by every controller instance in the
     * process.
     */
    private static class UserCoverInfo {

        public static boolean isUserCover;

        public static VideoDraftBean videoDraftBean;

        public static float coverPercent;

        public static String coverPath;

        public static String coverFrom;
    }

    private MediaPreviewView mVideoView;
    private UgcPreViewFrameLayout mUgcPreViewFrameLayout;
    /**
     * Player and frame source that this controller pauses, seeks and asks for cover captures; each
     * use is guarded by a null check.
     */
    private VlogEditManager mIPlayerDataSource;
    private static final String ROTATE_EXIF = "Orientation";
    /**
     * Pending one-shot capture callback, armed by saveVideoCover(boolean) and consumed and cleared
     * by onDrawFrameFrequency.
     */
    private OnMultiMediaCaptureListener mOnCoverCaptureListener;
    /**
     * Font and style configuration loaded by requestCoverEditInfo on a computation thread; it
     * reaches the panel only when the panel is first inflated, and the default font and style
     * names are read from it.
     */
    private PreViewCoverEntity mPreViewCoverEntity;
    /**
     * Clip range used to map between percents of the original video and of the clipped video; it
     * may be null and is passed to ClipInfo's static helpers either way.
     */
    private ClipInfo mClipInfo;
    private PreViewPickCoverView mPreViewPickCoverView;
    private PickCoverListener mPickCoverListener;
    /**
     * True while the panel is open; set in onClick and cleared in hideFilterViews.
     */
    private boolean isPickCoverView = false;
    /**
     * Stub that inflates the panel on first open; afterwards mPreViewPickCoverView holds the
     * inflated view.
     */
    private final ViewStub mPreviewPickCoverLayoutStub;
    private final LinearLayout mCoverContainer;
    private long mDuration;

    private PreViewPickCoverEditText mCoverEditText;
    private PreViewPickCoverEditToolView mCoverEditToolView;

    private boolean mIsCartoonStyle;
    /**
     * Media items sampled by pickAICover; type 0 items are decoded as images and type 1 items as
     * videos.
     */
    private List<LocalAlbumInfo> mAlbumInfoList;
    /**
     * Becomes true on the first manual cover save and is not reset in this class; after that,
     * default and smart covers only replace a draft cover whose file is missing.
     */
    private boolean isHadManualSave = false;

    /**
     * Background thread that samples candidate frames and asks for a smart cover; interruptAICover
     * stops its sampling loops.
     */
    private Thread mPickAICoverThread;
    /**
     * Percent, in original-video terms, that the panel marks as the last chosen cover; set from
     * the smart pick.
     */
    private float mLastPercent;
    /**
     * Percent of the smart pick, shown by the panel as the suggested cover.
     */
    private float mCurrentSmartPercent;
    /**
     * Current cover position converted to original-video percent by updateVideoCoverPercent; used
     * to find the frame, test clip membership and store title edit info.
     */
    private float mCurrentCoverPercent;
    private final BaseActivity mActivity;
    /**
     * Candidate frames filled by the AI thread and cleared after each pick.
     */
    private ArrayList<CoverSelectInfo> candidateCovers = new ArrayList<>();
    /**
     * Whether opening the panel restores the draft's title edits; true at start and after Done,
     * false after Close.
     */
    private boolean mNeedResumeDraft = true;

    /**
     * Cached default font and style names; an empty string means not yet resolved.
     */
    private String mCoverDefaultFontName = "";
    private String mCoverDefaultStyleName = "";

    /**
     * Looks up the panel stub, cover button and title overlay in the activity's layout, so the
     * activity must already hold those views; the edit tool view is created hidden and shown only
     * when the title is edited.
     */
    public UgcVideoPickCoverController(BaseActivity mActivity, UgcPreViewFrameLayout ugcPreViewFrameLayout) {
        this.mActivity = mActivity;
        mUgcPreViewFrameLayout = ugcPreViewFrameLayout;
        mPreviewPickCoverLayoutStub = this.mActivity.findViewById(R.id.preview_pick_cover_layout_stub);
        mCoverContainer = mActivity.findViewById(R.id.ugc_capture_cover);
        mCoverEditText = mActivity.findViewById(R.id.cover_edit_text);
        mCoverContainer.setOnClickListener(this);
        mCoverEditToolView = new PreViewPickCoverEditToolView(mCoverEditText.getContext());
        mCoverEditToolView.setVisibility(View.GONE);
        initListener();
    }

    /**
     * Wires the title overlay and its edit tool both ways: taps on the overlay open the tool, and
     * text typed in the tool is copied back to the overlay.
     */
    private void initListener() {
        mCoverEditText.setEditClickListner(new PreViewPickCoverEditText.OnEditClickListener() {
            @Override
            public void onEditClick(String text) {
                mCoverEditToolView.showToolView();
                // While the overlay still shows the hint string, the tool opens with an empty
                // input so the hint itself is not edited.
                if (TextUtils.equals(text, ResourceReader.getString(R.string.pick_cover_edit_hint_text))) {
                    mCoverEditToolView.setEditInputText("");
                }
            }

            @Override
            public void needShowEditToolView(boolean isShow) {
                if (isShow) {
                    mCoverEditToolView.showToolView();
                } else {
                    //点击空白处，需要关闭编辑框
                    if (mCoverEditToolView.isShowed()) {
                        mCoverEditToolView.hideToolView();
                    }
                }
            }

            @Override
            public void clearEditViewContent() {
                //文字设置为空，需要清空输入框 && 相关信息
                mCoverEditToolView.clearText();
                mCoverEditToolView.hideToolView();
                //清除样式数据信息
                if (mPickCoverListener != null) {
                    // Clearing the title also reports empty style and font to the host, so no
                    // stale choice is kept.
                    mPickCoverListener.onClickCoverStyle("", "");
                }
                //清除字体数据信息
                if (mPickCoverListener != null) {
                    mPickCoverListener.onClickCoverFont("", "");
                }
            }
        });
        mCoverEditToolView.setEditListener(new PreViewPickCoverEditToolView.OnCoverTitleEditListener() {
            @Override
            public void onCoverTitleEdit(String text) {
                // Copies each edit into the overlay text drawn over the video.
                mCoverEditText.setText(text);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the cover button opens the panel; clicks from other views are ignored.
        if (view == mCoverContainer) {
            if (mPreviewPickCoverLayoutStub == null) {
                return;
            }

            // The panel is inflated once; its listener, last percent, smart percent and font/style
            // config are set only at this first open, and setClipInfo moves the last percent
            // afterwards.
            if (mPreViewPickCoverView == null) {
                mPreViewPickCoverView = (PreViewPickCoverView) mPreviewPickCoverLayoutStub.inflate();
                mPreViewPickCoverView.setPreViewPickCoverViewListener(this);
                //记录历史选中的封面
                float lastPercent = ClipInfo.getClipPercent(mClipInfo, mLastPercent);
                mPreViewPickCoverView.setLastPercent(lastPercent);
                mPreViewPickCoverView.updateSmartCover(mCurrentSmartPercent);
                mPreViewPickCoverView.setCoverEntity(mPreViewCoverEntity);
            }
            isPickCoverView = true;

            //如果非卡通视频，在底部编辑文字
            if (!mIsCartoonStyle) {
                // The overlay is shown 300 ms later at the panel's height, which is read when the
                // delayed task runs.
                SafeHandler.getInst().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int height = mPreViewPickCoverView.getViewHeight();
                        mCoverEditText.show(height);
                    }
                }, 300);
                mPreViewPickCoverView.notifyCoverData();
            }

            showPreViewPickCoverView(mPreViewPickCoverView);
            // Draft title edits are restored 500 ms after opening, after the 300 ms overlay show,
            // unless the last exit was Close.
            if (mNeedResumeDraft) {
                SafeHandler.getInst().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resumeDraftCover();
                    }
                }, 500);
            }
            if (null != mPickCoverListener) {
                mPickCoverListener.onPickCover();
            }
            // Cartoon media get a one-item timeline built from the host's media; other media share
            // the player with the panel.
            if (mIsCartoonStyle) {
                setDataByCartoon();
            } else {
                mPreViewPickCoverView.setVlogEditManager(mIPlayerDataSource);
            }

            // Playback is paused either way; cartoon media then repeat the current item, other
            // media seek back to the start.
            if (mIsCartoonStyle) {
                if (mIPlayerDataSource != null) {
                    mIPlayerDataSource.pause();
                    int index = mIPlayerDataSource.getCurrentIndex();
                    mIPlayerDataSource.repeatIndex(index);
                }
            } else {
                if (mIPlayerDataSource != null) {
                    mIPlayerDataSource.pause();
                    mIPlayerDataSource.seek(0);
                }
            }
        }

    }

    /**
     * 恢复封面编辑页编辑内容
     */
    private void resumeDraftCover() {
        // Restores title edits saved in the draft: sets the overlay's full rect from the preview
        // container if it still needs one, parses the stored edit info, moves the panel mark to
        // the saved percent, and hands the parsed bean to the overlay. Without a draft or stored
        // edit info nothing changes.
        VideoDraftBean videoDraftBean = getVideoDraftBeanDb();
        if (videoDraftBean != null && !TextUtils.isEmpty(videoDraftBean.getCoverEditInfo())) {
            // The overlay needs the preview container's bounds before restored text can be
            // positioned in it.
            if (mCoverEditText.needSetFullRect()) {
                mCoverEditText.setFullRect(mUgcPreViewFrameLayout.getContainerLeft(), mUgcPreViewFrameLayout.getContainerTop(),
                        mUgcPreViewFrameLayout.getContainerRight(), mUgcPreViewFrameLayout.getContainerBottom());
            }
            String coverEditInfo = videoDraftBean.getCoverEditInfo();
            if (TextUtils.isEmpty(coverEditInfo)) {
                return;
            }
            PreViewPickCoverEditDraftBean preViewPickCoverEditDraftBean = new PreViewPickCoverEditDraftBean();
            preViewPickCoverEditDraftBean.parse(coverEditInfo);
            // The saved percent is in original-video terms; getClipPercent converts it into the
            // clipped range for the panel.
            float percent = ClipInfo.getClipPercent(mClipInfo, preViewPickCoverEditDraftBean.mCoverPercent);
            mPreViewPickCoverView.setLastPercent(percent);
            mCoverEditText.resumeDraftInfo(preViewPickCoverEditDraftBean);
        }
    }

    private void setDataByCartoon() {
        // Builds a timeline from the host's single media item: each segment starts where the
        // previous one ended, so the total duration is the last segment's end. With no listener
        // both lists stay empty and duration stays 0.
        List<MultiMediaData> multiMediaDataTimeLine = new ArrayList<>();
        if (mPickCoverListener != null) {
            MultiMediaData multiMediaData = mPickCoverListener.getMultiMediaData();
            multiMediaDataTimeLine.add(multiMediaData);
        }
        List<MediaSegment> mediaSegmentsTimeLine = new ArrayList<>();
        if (!ListUtils.isEmpty(multiMediaDataTimeLine)) {
            long start = 0L;
            for (MultiMediaData data : multiMediaDataTimeLine) {
                MediaSegment mediaSegment = MultiDataSourceUtil.transData2Segment(start, data);
                mediaSegmentsTimeLine.add(mediaSegment);
                start = mediaSegment.end;
            }
        }
        long duration = 0L;
        if (!ListUtils.isEmpty(mediaSegmentsTimeLine)) {
            duration = mediaSegmentsTimeLine.get(mediaSegmentsTimeLine.size() - 1).end;
        }

        // The panel starts at the player's current item, or 0 when there is no player.
        int index = 0;
        if (mIPlayerDataSource != null) {
            index = mIPlayerDataSource.getCurrentIndex();
        }
        if (mPreViewPickCoverView != null) {
            mPreViewPickCoverView.setDataByCartoon(multiMediaDataTimeLine, mediaSegmentsTimeLine, duration, index);
        }
    }

    public void setCartoonStyle(boolean isCartoonStyle) {
        this.mIsCartoonStyle = isCartoonStyle;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void interruptAICover() {
        // Only sets the interrupt flag; the sampling loops check it between items and frames, and
        // the smart-cover call and draft write still run with whatever was collected.
        if (null != mPickAICoverThread && mPickAICoverThread.isAlive()) {
            mPickAICoverThread.interrupt();
        }
    }

    public void pickAICover() {
        // Does nothing unless the start data's smart-cover switch is on and a non-empty album list
        // has been set.
        if (UgcSdk.getInstance().getStartData().mSmartCoverSwitch) {
            if (ListUtils.isEmpty(mAlbumInfoList)) {
                return;
            }
            // totalDuration sums every item's trimmed length and tailDuration only the video
            // items'. An image of 3000 ms plus videos of 6000 and 4000 ms give 13000 and 10000.
            long totalDuration = 0;
            long tailDuration = 0;
            if (mAlbumInfoList != null) {
                for (int j = 0; j < mAlbumInfoList.size(); j += 1) {
                    totalDuration += mAlbumInfoList.get(j).endTime - mAlbumInfoList.get(j).startTime;
                    if (mAlbumInfoList.get(j).mediaType == 1) {
                        tailDuration += mAlbumInfoList.get(j).endTime - mAlbumInfoList.get(j).startTime;
                    }
                }
            }

            final long totalDurationF = totalDuration;
            final long tailDurationF = tailDuration;

            mPickAICoverThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // First pass: up to 10 image candidates, each tagged with a timeline position
                    // that starts at 600 and grows by the length of every preceding item, images
                    // and videos alike.
                    long startMs = 600;
                    int i = 0;
                    imageCandidates:
                    for (LocalAlbumInfo o : mAlbumInfoList) {
                        // The cap of 10 and the interrupt flag are checked before each item; the
                        // first item that fails the check ends the pass.
                        if (i < 10 && !Thread.currentThread().isInterrupted()) {
                            if (o.mediaType == 0) { // image
                                try {
                                    // Images are decoded down toward 512x512; a decode that throws
                                    // is logged and skipped without counting.
                                    Bitmap bitmap = resizeImage(o.path, 512, 512);
                                    candidateCovers.add(new CoverSelectInfo(bitmap, Long.valueOf(startMs)));
                                    i++;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            break imageCandidates;
                        }
                        // The position advances for every item, including videos and skipped
                        // images, so tags follow the full timeline.
                        startMs += o.endTime - o.startTime;
                    }
                    // The video pass runs only when fewer than 10 candidates exist and at least
                    // one video is present.
                    if (i < 10 && tailDurationF > 0) {
                        long previousMs = 500;
                        videoCandidates:
                        for (LocalAlbumInfo o : mAlbumInfoList) {
                            if (i < 10 && !Thread.currentThread().isInterrupted()) {
                                if (o.mediaType == 1) { // video
                                    long duration = o.endTime - o.startTime;
                                    // Each video gets samples in proportion to its share of all
                                    // video time, about 10 in total. With videos of 6000 and 4000
                                    // ms, tailDuration is 10000 and the counts are round(6)=6 and
                                    // round(4)=4.
                                    int count = Math.round((float) duration / (float) tailDurationF * 10);
                                    long interval = 0;
                                    if (count > 1) {
                                        // Samples spread from 500 ms after the start toward 500 ms
                                        // before the end: 6000 ms with 6 samples gives
                                        // (6000-1000)/5 = 1000, so positions 500, 1500, ... 5500
                                        // ms past startTime. A single sample keeps interval 0.
                                        interval = (duration - 1000) / (count - 1);
                                    }
                                    // The first sample of each video sits 500 ms into the clip.
                                    // previousMs is that sample's place in the whole timeline:
                                    // 500 ms plus the durations of the items before it.
                                    long requestPosMs = o.startTime + 500;
                                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                    try {
                                        retriever.setDataSource(o.path);
                                        // The loop runs the video's whole count; the cap of 10 is
                                        // only checked between items, so one video can take the
                                        // total past 10.
                                        while (count > 0 && !Thread.currentThread().isInterrupted()) {
                                            Bitmap bitmap;
                                            // From API 27 the retriever scales the frame to fit
                                            // 512x512; older versions return full-size frames.
                                            // Both take the nearest sync frame, and the ms
                                            // position is multiplied by 1000 because the retriever
                                            // takes microseconds.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                                                bitmap = retriever.getScaledFrameAtTime(requestPosMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 512, 512);
                                            } else {
                                                bitmap = retriever.getFrameAtTime(requestPosMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                            }
                                            //表示当前视频在整个资源中的时间点
                                            candidateCovers.add(new CoverSelectInfo(bitmap, Long.valueOf(requestPosMs - o.startTime - 500 + previousMs)));
                                            requestPosMs += interval;
                                            count--;
                                            i++;
                                        }
                                    } catch (Throwable throwable) {
                                        // Any error, such as an unreadable path, ends this video's
                                        // sampling; the finally block releases the retriever in
                                        // every case.
                                        throwable.printStackTrace();
                                    } finally {
                                        retriever.release();
                                    }
                                }
                                // previousMs advances past every item, image or video, so later
                                // videos are tagged at their timeline offsets.
                                previousMs += o.endTime - o.startTime;
                            } else {
                                break videoCandidates;
                            }
                        }
                    }
                    // The smart pick uses the stored model JSON, or {} when none is stored; if the
                    // pick throws, the first candidate is used instead.
                    CoverSelectInfo smartCover = null;
                    if (candidateCovers.size() > 0) {
                        try {
                            String aiModel = TextUtils.isEmpty(SpUtils.getString("ai_model")) ? "{}" : SpUtils.getString("ai_model");
                            smartCover = AlbumDataManager.getInstance().getSmartCover(candidateCovers, aiModel);
                        } catch (Throwable th) {
                            smartCover = candidateCovers.get(0);
                        }
                    }
                    // Clearing here lets the next run start with an empty candidate list.
                    candidateCovers.clear();
                    VideoDraftBean videoDraftBean = getVideoDraftBeanDb();
                    // The smart cover is written only when a draft exists and either no manual
                    // save has happened or the saved cover file is gone.
                    if (videoDraftBean != null && smartCover != null && (!isHadManualSave || (isHadManualSave && !FileUtils.isExists(videoDraftBean.getCoverPath())))) {
                        if (null != mPickCoverListener) {
                            // The draft write runs on this sampling thread; only the percent
                            // update is posted to the main thread.
                            updateSmartVideoCover(smartCover.getImage(), mPickCoverListener.getMultiMediaData());
                        }
                        final CoverSelectInfo finalResult = smartCover;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The tag is a timeline position in ms, so dividing by
                                // totalDuration gives the percent: a tag of 3250 with a total of
                                // 13000 gives 0.25.
                                mLastPercent = (float) Long.valueOf(finalResult.getExtInfo().toString()) / totalDurationF;
                                mCurrentSmartPercent = (float) Long.valueOf(finalResult.getExtInfo().toString()) / totalDurationF;
                                // updateVideoCoverPercent stores this as the current cover percent
                                // in original-video terms.
                                updateVideoCoverPercent(mLastPercent);
                            }
                        });
                    }
                }
            });
            mPickAICoverThread.start();
        }
    }


    /**
     * Reads bounds first, then decodes once with a whole-number subsample when both sides exceed
     * the target, using the larger floor ratio. A 2000x1500 file against 512x512 gives ratios 3
     * and 2, so inSampleSize 3. If either side already fits, the image is decoded at full size.
     * RGB_565 uses two bytes per pixel and drops alpha; an undecodable file yields null.
     */
    public static Bitmap resizeImage(String path, int targetWidth, int targetHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int outWidth = options.outWidth;
        int outHeight = options.outHeight;

        if (outWidth > targetWidth && outHeight > targetHeight) {
            int widthScale = outWidth / targetWidth;
            int heightScale = outHeight / targetHeight;
            int resultScale = 1;
            if (widthScale >= heightScale) {
                resultScale = widthScale;
            } else {
                resultScale = heightScale;
            }
            options.inSampleSize = resultScale;
        }

        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Puts the panel into the preview's tools area; hideFilterViews later restores both the tools
     * area and timeline dragging.
     */
    private void showPreViewPickCoverView(View view) {
        if (mUgcPreViewFrameLayout != null) {
            mUgcPreViewFrameLayout.showToolsView(view);
            // 显示本地时间戳选择器后，时间条禁止滑动
            mUgcPreViewFrameLayout.setCanDrag(false);
        }
        if (mPreViewPickCoverView != null) {
            mPreViewPickCoverView.show();
        }
    }

    /**
     * Saves a captured frame: when the overlay holds a title to save, the title is drawn onto the
     * frame; otherwise the plain frame goes in with the edit-info flag. Both are manual saves with
     * isNeedSave false, so the draft is updated whenever one exists, and in the cartoon or
     * single-video branch edit info is stored in both cases.
     */
    private void saveVideoCover(final Bitmap bitmap, final boolean needSavaCoverEditInfo) {
        if (mPickCoverListener != null) {
            if (mCoverEditText.needSave()) {
                updateVideoCover(mCoverEditText.addWaterMarkBitmap(bitmap), mPickCoverListener.getMultiMediaData(), true, false);
            } else {
                updateVideoCover(bitmap, mPickCoverListener.getMultiMediaData(), true, false, true);
            }
        }

    }

    /**
     * Arms the capture: the next onDrawFrameFrequency grabs the current frame and passes it to the
     * bitmap overload. Arming again before a frame is drawn keeps only the latest callback.
     */
    private void saveVideoCover(final boolean needSavaCoverEditInfo) {
        mOnCoverCaptureListener = new OnMultiMediaCaptureListener() {
            @Override
            public void onCapture(Bitmap bitmap) {
                saveVideoCover(bitmap, needSavaCoverEditInfo);
            }
        };
    }

    @Override
    public void onCloseIconClick(View view) {
        //不需要恢复上次草稿编辑页的内容
        mNeedResumeDraft = false;
        // Close hides the panel, clears the title and still captures the current frame as the
        // cover; the next open skips restoring draft edits.
        close(view);

        if (mCoverEditText != null) {
            mCoverEditText.clearTextContent();
        }
        saveVideoCover(true);
    }

    @Override
    public void onDoneIconClick(final View view) {
        //需要恢复上次草稿编辑页的内容
        mNeedResumeDraft = true;
        // Done keeps the title, so the capture armed below draws it onto the cover.
        done(view);
        saveVideoCover(true);
    }

    @Override
    public void updateVideoCover(long start) {
        // Seeks the player to the time the panel picked; without a player nothing happens.
        if (null == mIPlayerDataSource) {
            return;
        }
        mIPlayerDataSource.seek(start);
    }

    @Override
    public void updateVideoCoverPercent(float percent) {
        //封面在裁剪之外，不更新cover percent
        if (mClipInfo != null && mClipInfo.isCliped() && percent <= 0.0001f) {
            return;
        }
        // Stored in original-video terms so frame lookup and clip checks can map it into any clip;
        // near-zero percents are dropped only while a clip is applied.
        mCurrentCoverPercent = ClipInfo.getOriginalPercent(mClipInfo, percent);
    }

    /**
     * 获取默认字体名称，取封面配置中的第一个字体，没有时为"1"
     *
     * @return
     */
    private String getDefaultFontName() {
        // The first call caches its answer, including the fallback "1", so config that loads later
        // does not change it; a font with an empty name falls back to its id.
        if (!TextUtils.isEmpty(mCoverDefaultFontName)) {
            return mCoverDefaultFontName;
        }
        mCoverDefaultFontName = "1";
        if (null == mPreViewCoverEntity || ListUtils.isEmpty(mPreViewCoverEntity.mCoverFontList)) {
            return mCoverDefaultFontName;
        }
        PreViewCoverEntity.CoverFontEntity font = mPreViewCoverEntity.mCoverFontList.get(0);
        if (null == font) {
            return mCoverDefaultFontName;
        }
        mCoverDefaultFontName = !TextUtils.isEmpty(font.mName) ? font.mName : font.mId;
        return mCoverDefaultFontName;
    }

    /**
     * 获取默认样式名称，取封面配置中的第一个样式，没有时为"1"
     *
     * @return
     */
    private String getDefaultStyleName() {
        // Cached like the font name: the first style's name, or its id when the name is empty, or
        // "1" without config.
        if (!TextUtils.isEmpty(mCoverDefaultStyleName)) {
            return mCoverDefaultStyleName;
        }
        mCoverDefaultStyleName = "1";
        if (null == mPreViewCoverEntity || ListUtils.isEmpty(mPreViewCoverEntity.mCoverStyleList)) {
            return mCoverDefaultStyleName;
        }
        PreViewCoverEntity.CoverStyleEntity style = mPreViewCoverEntity.mCoverStyleList.get(0);
        if (null == style) {
            return mCoverDefaultStyleName;
        }
        mCoverDefaultStyleName = !TextUtils.isEmpty(style.mName) ? style.mName : style.mId;
        return mCoverDefaultStyleName;
    }

    @Override
    public void onClickCoverFont(PreViewCoverEntity.CoverFontEntity coverFont) {
        // The overlay's full rect is set from the preview container before the null check, so even
        // a null font prepares it. The host gets the font's name, or id when the name is empty,
        // paired with the default style name.
        if (mCoverEditText == null) {
            return;
        }
        if (mCoverEditText.needSetFullRect()) {
            mCoverEditText.setFullRect(mUgcPreViewFrameLayout.getContainerLeft(), mUgcPreViewFrameLayout.getContainerTop(),
                    mUgcPreViewFrameLayout.getContainerRight(), mUgcPreViewFrameLayout.getContainerBottom());
        }
        if (coverFont == null) {
            return;
        }
        mCoverEditText.setCoverFont(coverFont);
        if (mPickCoverListener != null) {
            mPickCoverListener.onClickCoverFont(!TextUtils.isEmpty(coverFont.mName) ? coverFont.mName : coverFont.mId, getDefaultStyleName());
        }
    }

    @Override
    public void onClickCoverStyle(PreViewCoverEntity.CoverStyleEntity coverStyle) {
        // Same order as the font handler: full rect first, then the style is applied and reported
        // with the default font name.
        if (mCoverEditText == null) {
            return;
        }
        if (mCoverEditText.needSetFullRect()) {
            mCoverEditText.setFullRect(mUgcPreViewFrameLayout.getContainerLeft(), mUgcPreViewFrameLayout.getContainerTop(),
                    mUgcPreViewFrameLayout.getContainerRight(), mUgcPreViewFrameLayout.getContainerBottom());
        }
        if (coverStyle == null) {
            return;
        }
        //mCoverEditText需要刷新存初始化的数据
        mCoverEditText.setCoverStyle(coverStyle);
        if (mPickCoverListener != null) {
            mPickCoverListener.onClickCoverStyle(!TextUtils.isEmpty(coverStyle.mName) ? coverStyle.mName : coverStyle.mId, getDefaultFontName());
        }
    }

    /**
     * Close and Done hide the panel the same way; they differ only in what their callers do
     * afterwards.
     */
    private void close(View view) {
        hideFilterViews(view);
    }

    private void done(View view) {
        hideFilterViews(view);
    }

    /**
     * Reverses onClick's state: clears the open flag, pauses playback, restores the tools area and
     * timeline drag, tells a UgcVideoPreviewActivity host it was hidden, and hides both panel and
     * overlay.
     */
    private void hideFilterViews(View view) {
        isPickCoverView = false;
        if (null != mIPlayerDataSource) {
            mIPlayerDataSource.pause();
        }
        if (mUgcPreViewFrameLayout != null) {
            mUgcPreViewFrameLayout.hideToolsView(view);
            mUgcPreViewFrameLayout.setCanDrag(true);
        }
        if (mActivity != null && mActivity instanceof UgcVideoPreviewActivity) {
            ((UgcVideoPreviewActivity) mActivity).onHide();
        }
        if (mPreViewPickCoverView != null) {
            mPreViewPickCoverView.hide();
        }
        mCoverEditText.hide();
    }

    /**
     * 有待处理的截图回调时，截取当前帧作为封面
     */
    @Override
    public void onDrawFrameFrequency(GLViewPortLocation viewPortLocation) {
        // Runs for drawn frames but acts only while a capture is armed and a view and player
        // exist; queueEvent moves the capture onto the GL thread, where the player's current item
        // and play time are read.
        if (mOnCoverCaptureListener != null && mVideoView != null && mIPlayerDataSource != null) {
            mVideoView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    int index = mIPlayerDataSource.getCurrentIndex();
                    long playTime = mIPlayerDataSource.getCurrentPlayTime();
                    mIPlayerDataSource.captureVideoCover(index, playTime, mCoverWidth, mCoverHeight, mOnCoverCaptureListener);
                    // Clearing after the request makes each armed capture fire once.
                    mOnCoverCaptureListener = null;
                }
            });
        }
    }

    public void setPickCoverListener(PickCoverListener listener) {
        this.mPickCoverListener = listener;
    }

    public void setIPlayerDataSource(VlogEditManager manager) {
        this.mIPlayerDataSource = manager;
    }

    /**
     * Registers this controller for frame callbacks, which the capture path needs; a null view
     * leaves capture without a trigger.
     */
    public void setVideoView(MediaPreviewView videoView) {
        this.mVideoView = videoView;
        if (this.mVideoView != null) {
            this.mVideoView.setOnDrawFrameListener(this);
        }
    }

    /**
     * Wraps one video as a single album item spanning 0 to its duration, built on an IO thread;
     * the album list is replaced when that task finishes.
     */
    public void setVideoPath(final String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                List<LocalAlbumInfo> infoList = new ArrayList<>();
                LocalAlbumInfo info = new LocalAlbumInfo();
                info.mediaType = 1;
                info.startTime = 0;
                info.endTime = MediaInfoUtil.getVideoDuration(videoPath);
                info.duration = MediaInfoUtil.getVideoDuration(videoPath);
                info.path = videoPath;
                infoList.add(info);

                setLocalAlbumList(infoList);
            }
        });
    }


    public void setLocalAlbumList(List<LocalAlbumInfo> localList) {
        this.mAlbumInfoList = localList;
    }

    /**
     * 用第一个素材的首帧保存默认封面
     */
    public boolean saveDefaultCover(final boolean isDefaultSave) {
        // Returns false when the listener, view or draft is missing, or when this is not a default
        // save and the draft's cover file already exists. It also returns false without input
        // media; a null first item or path returns true without saving.
        final VideoDraftBean videoDraftBean = getVideoDraftBeanDb();
        if (null == mPickCoverListener || null == mVideoView || videoDraftBean == null || (isDefaultSave || !FileUtils.isExists(videoDraftBean.getCoverPath())) == false) {
            return false;
        }

        if (mIPlayerDataSource == null || mIPlayerDataSource.getInputMultiMediaData().size() <= 0) {
            return false;
        }
        final MultiMediaData multiMediaData = mIPlayerDataSource.getInputMultiMediaData().get(0);
        if (null == multiMediaData || null == multiMediaData.path) {
            return true;
        }

        // Type 1 items are read as video: the frame at the item's start, ms times 1000, is saved
        // as a non-manual cover with isNeedSave following isDefaultSave. Other items are decoded
        // as images with EXIF rotation, written with 540x960 targets and stored with source
        // "default".
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                String path = multiMediaData.path;
                if (multiMediaData.type == 1) {
                    Bitmap bitmap;
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(path);
                        bitmap = retriever.getFrameAtTime(multiMediaData.start * 1000L);
                        updateVideoCover(bitmap, multiMediaData, false, isDefaultSave);
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    } catch (Exception ex) {

                    } finally {
                        retriever.release();
                    }
                } else {
                    final Bitmap bitmap = getImageBitmap(path);
                    if (null != bitmap) {
                        String coverPath = PublishFileUtils.getCoverPath(bitmap, bitmap.getWidth(), bitmap.getHeight(), 540, 960);
                        d("saveDefaultCover: " + coverPath);
                        updateDraftBeanAndDB(coverPath, videoDraftBean, isDefaultSave, "default");
                    }
                }
            }
        });
        return true;
    }

    /**
     * Decodes near 540x960 and rotates by the EXIF orientation; returns null for an empty path or
     * a failed decode. With a 90 or 270 rotation the result has width and height swapped.
     */
    public Bitmap getImageBitmap(final String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap tmpBitmap = decodeSampledBitmap(path, 540, 960);
        if (tmpBitmap == null) {
            return null;
        }

        int rotation = getExifOrientation(path);
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        Bitmap bitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), matrix, true);
        return bitmap;
    }

    /**
     * Two decodes: the first only fills outWidth and outHeight, the second decodes pixels with the
     * computed subsample.
     */
    public static Bitmap decodeSampledBitmap(String path, int resultWidth, int resultHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateInSampleSize(options, resultWidth, resultHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Takes the smaller rounded ratio, then lifts 3 to 6 up to 4 and 7 up to 8. A 4000x3000 image
     * against 540x960 gives width ratio round(7.41)=7 and height ratio round(3.13)=3, so 3, raised
     * to 4. A very unbalanced size can give 0, as 1000x100 does through its height ratio;
     * BitmapFactory decodes values below 1 at full size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            if (inSampleSize >= 3 && inSampleSize < 6.5) {
                inSampleSize = 4;
            } else if (inSampleSize >= 6.5 && inSampleSize < 8) {
                inSampleSize = 8;
            }
        }

        return inSampleSize;
    }

    /**
     * Maps only the three pure rotation tags to degrees; a missing tag, an IOException or any flip
     * value gives 0.
     */
    private int getExifOrientation(String filepath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ignore) {
            // ignore error.
        }
        int degree = 0;

        if (exif != null) {
            int orientation = exif.getAttributeInt(ROTATE_EXIF, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        }
        return degree;
    }

    private void updateVideoCover(final Bitmap cover, final MultiMediaData multiMediaData, final boolean isManual, final boolean isNeedSave) {
        // The four-argument form leaves needSaveCoverEditInfo false.
        updateVideoCover(cover, multiMediaData, isManual, isNeedSave, false);
    }

    public boolean isHasCoverFont() {
        // True when the title overlay holds content that would be saved.
        if (mCoverEditText != null && mCoverEditText.needSave()) {
            return true;
        }
        return false;
    }

    public float getCurrentCoverPercent() {
        return this.mCurrentCoverPercent;
    }

    /**
     * 保存封面到草稿；非卡通且非单视频时，按素材宽高比裁剪封面
     *
     * @param cover
     * @param multiMediaData
     * @param isManual
     * @param isNeedSave
     * @param needSaveCoverEditInfo
     */
    private void updateVideoCover(final Bitmap cover, final MultiMediaData multiMediaData, final boolean isManual, final boolean isNeedSave, final boolean needSaveCoverEditInfo) {
        // The flag is set on the caller's thread, while coverFrom is read when the queued task
        // runs, so a default save that runs after a manual one is labelled manual.
        if (isManual) {
            //用户手动操作过封面
            isHadManualSave = true;
        }
        ThreadPool.computation().execute(new Runnable() {
            @Override
            public void run() {
                // Locking on the class serialises cover writes from every instance and thread.
                synchronized (UgcVideoPickCoverController.class) {
                    String coverFrom = isHadManualSave ? "manual" : "default";
                    if (mPickCoverListener != null) {
                        // Cartoon and single-video covers are saved uncropped; the overlay's edit
                        // info at mCurrentCoverPercent goes into the draft when the overlay has
                        // content or the caller asked for it.
                        if (mIsCartoonStyle || mPickCoverListener.isSingleVideo()) {
                            //卡通视频按单视频处理
                            if (cover != null) {
                                String path = PublishFileUtils.getCoverPath(cover, cover.getWidth(), cover.getHeight(), true);
                                VideoDraftBean videoDraftBean = getVideoDraftBeanDb();
                                if (videoDraftBean != null && (mCoverEditText.needSave() || needSaveCoverEditInfo)) {
                                    String coverEditSaveInfo = mCoverEditText.getDraftInfo(mCurrentCoverPercent);
                                    videoDraftBean.setCoverEditInfo(coverEditSaveInfo);
                                }
                                updateDraftBeanAndDB(path, videoDraftBean, isNeedSave, coverFrom);
                                d("controller-saveCover " + path);
                            }
                        } else if (cover != null && multiMediaData != null) {
                            int width = cover.getWidth();
                            int height = cover.getHeight();
                            // The crop keeps the full width and cuts height to the media's display
                            // ratio; only an angle sum of exactly 90 or 270 swaps the media's
                            // sides. A 720x1280 cover of 1920x1080 media at 0 degrees gives
                            // coverHeight 1080*720/1920 = 405; at 90 degrees it gives
                            // 1920*720/1080 = 1280.
                            int rotation = (int) (multiMediaData.angle + multiMediaData.rotation); // 如果角度是90或270,需要裁剪加宽或加高
                            int coverHeight;
                            if (rotation == 90 || rotation == 270) {
                                if (multiMediaData.width != 0 && multiMediaData.height != 0) {
                                    coverHeight = multiMediaData.width * width / multiMediaData.height;
                                } else {
                                    coverHeight = width;
                                }
                            } else {
                                if (multiMediaData.width != 0 && multiMediaData.height != 0) {
                                    coverHeight = multiMediaData.height * width / multiMediaData.width;
                                } else {
                                    coverHeight = height;
                                }
                            }
                            // x is the top row of a centred band, (1280-405)/2 = 437 in the
                            // example; it is clamped at 0 and the height at the bitmap's, so media
                            // taller than the cover keep the whole frame.
                            int x = (height - coverHeight) / 2;
                            if (x < 0) {
                                x = 0;
                            }
                            if (coverHeight > height) {
                                coverHeight = height;
                            }
                            Bitmap bitmap = Bitmap.createBitmap(cover, 0, x, width, coverHeight, null, false);
                            // The source is recycled only when createBitmap returned a new bitmap,
                            // since it can return the same one.
                            if (cover != bitmap) {
                                cover.recycle();
                            }
                            // The cropped frame is written with 540x960 targets and stored through
                            // updateDraftBeanAndDB with the caller's isNeedSave.
                            String path = PublishFileUtils.getCoverPath(bitmap, bitmap.getWidth(), bitmap.getHeight(), 540, 960);

                            VideoDraftBean videoDraftBean = getVideoDraftBeanDb();
                            updateDraftBeanAndDB(path, videoDraftBean, isNeedSave, coverFrom);
                            d("controller-updateVideoCover " + path);
                        }
                    }
                }
            }
        });
    }

    /**
     * Writes the remembered UserCoverInfo path and source back into the current draft on a
     * computation thread; with isNeedSave true it only lands if no manual save happened or the
     * draft's cover file is missing.
     */
    private void recoverUserCover() {
        ThreadPool.computation().execute(new Runnable() {
            @Override
            public void run() {
                VideoDraftBean videoDraftBean = getVideoDraftBeanDb();
                updateDraftBeanAndDB(UserCoverInfo.coverPath, videoDraftBean, true, UserCoverInfo.coverFrom);
            }
        });
    }

    private void updateDraftBeanAndDB(String coverPath, VideoDraftBean videoDraftBean, boolean isNeedSave, String coverFrom) {
        // The cover is remembered when the current percent lies inside the clip and differs from
        // the one last remembered; a save at the same percent leaves the record alone.
        boolean isUserCover = (ClipInfo.isPercentContain(mClipInfo, mCurrentCoverPercent) && UserCoverInfo.coverPercent != mCurrentCoverPercent);
        if (isUserCover) {
            UserCoverInfo.videoDraftBean = videoDraftBean;
            UserCoverInfo.coverPath = coverPath;
            UserCoverInfo.coverFrom = coverFrom;
            UserCoverInfo.coverPercent = mCurrentCoverPercent;
            UserCoverInfo.isUserCover = true;
        }

        // With isNeedSave the draft is touched only when no manual save happened or its cover file
        // is gone; without it the draft is written whenever it exists.
        if (isNeedSave) {
            //未手动保存过封面，或封面文件已不存在时，更新草稿
            if (!isHadManualSave || (videoDraftBean != null && !FileUtils.isExists(videoDraftBean.getCoverPath()))) {
                if (videoDraftBean != null) {
                    // An empty path skips the path, source, host callback and thumbnail, but the
                    // draft is still saved.
                    if (!TextUtils.isEmpty(coverPath)) {
                        videoDraftBean.setCoverPath(coverPath);
                        videoDraftBean.setCoverFrom(coverFrom);
                        if (mPickCoverListener != null) {
                            mPickCoverListener.saveCoverPath(coverPath, coverFrom);
                        }
                        updateThumbCover(coverPath);
                    }
                    DraftManager.getInstance().saveDraftWithMode(videoDraftBean, false);
                }
            }
        } else {
            if (videoDraftBean != null) {
                if (!TextUtils.isEmpty(coverPath)) {
                    videoDraftBean.setCoverPath(coverPath);
                    videoDraftBean.setCoverFrom(coverFrom);
                    if (mPickCoverListener != null) {
                        mPickCoverListener.saveCoverPath(coverPath, coverFrom);
                    }
                    updateThumbCover(coverPath);
                }
                DraftManager.getInstance().saveDraftWithMode(videoDraftBean, false);
            }
        }
    }

    /**
     * 生成封面缩略图，主线程调用时切到子线程执行
     *
     * @param coverPath
     */
    private void updateThumbCover(final String coverPath) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThreadPool.computation().execute(new Runnable() {
                @Override
                public void run() {
                    saveThumbCover(coverPath);
                }
            });
        } else {
            saveThumbCover(coverPath);
        }
    }

    private void saveThumbCover(String coverPath) {
        // Writes a thumb_ copy of the cover into the draft cover directory, scaled to a third of
        // COVER_L_WIDTH with height kept in proportion. If that width were 240, a 540x960 cover
        // gives height (int)(960*240/540) = 426. Covers at or below that width get no thumbnail,
        // and an unreadable file does nothing.
        Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
        if (null == bitmap) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int coverWidth = COVER_L_WIDTH / 3;
        if (width > coverWidth) {
            int scaleHeight = (int) (height * (coverWidth * 1f / width));
            Bitmap bitmap2 = BitmapUtils.scaleBitMapCenterCrop(bitmap, coverWidth, scaleHeight, true);
            //保存thumb_  前缀图片
            PublishFileUtils.saveToSdCard(UgcFileManager.getDraftCoverDir().getAbsolutePath(), bitmap2, "thumb_" + new File(coverPath).getName());
        }
    }

    /**
     * Same crop as updateVideoCover but run on the calling thread, labelled "smart", with
     * isNeedSave false, and skipped when a manual save exists and its file is still present. The
     * source bitmap is not recycled here.
     */
    private void updateSmartVideoCover(Bitmap cover, final MultiMediaData multiMediaData) {
        if (null != mPickCoverListener) {
            if (mIsCartoonStyle || mPickCoverListener.isSingleVideo()) {
                //卡通视频按单视频处理
                if (cover != null) {
                    // Cartoon and single-video smart covers are written uncropped and carry no
                    // title edit info.
                    String path = PublishFileUtils.getCoverPath(cover, cover.getWidth(), cover.getHeight(), false);
                    VideoDraftBean videoDraftBean = getVideoDraftBeanDb();
                    if (!isHadManualSave || (isHadManualSave && !FileUtils.isExists(videoDraftBean.getCoverPath()))) {
                        updateDraftBeanAndDB(path, videoDraftBean, false, "smart");
                    }
                }
            } else if (cover != null && multiMediaData != null) {
                int width = cover.getWidth();
                int height = cover.getHeight();
                int rotation = (int) (multiMediaData.angle + multiMediaData.rotation); // 如果角度是90或270,需要裁剪加宽或加高
                int coverHeight;
                if (rotation == 90 || rotation == 270) {
                    if (multiMediaData.width != 0 && multiMediaData.height != 0) {
                        coverHeight = multiMediaData.width * width / multiMediaData.height;
                    } else {
                        coverHeight = width;
                    }
                } else {
                    if (multiMediaData.width != 0 && multiMediaData.height != 0) {
                        coverHeight = multiMediaData.height * width / multiMediaData.width;
                    } else {
                        coverHeight = height;
                    }
                }
                int x = (height - coverHeight) / 2;
                if (x < 0) {
                    x = 0;
                }
                if (coverHeight > height) {
                    coverHeight = height;
                }
                Bitmap bitmap = Bitmap.createBitmap(cover, 0, x, width, coverHeight, null, false);
                String path = PublishFileUtils.getCoverPath(bitmap, bitmap.getWidth(), bitmap.getHeight(), 540, 960);
                VideoDraftBean videoDraftBean = getVideoDraftBeanDb();
                if (!isHadManualSave || (isHadManualSave && !FileUtils.isExists(videoDraftBean.getCoverPath()))) {
                    updateDraftBeanAndDB(path, videoDraftBean, false, "smart");
                }
            }
        }
    }

    public boolean isVisible() {
        return null != mPreViewPickCoverView && mPreViewPickCoverView.getVisibility() == View.VISIBLE;
    }

    public boolean onBackPressed() {
        // Consumes Back only while the panel is visible, hiding it without arming a capture.
        if (mPreViewPickCoverView != null && isVisible()) {
            hideFilterViews(mPreViewPickCoverView);
            return true;
        }
        return false;
    }

    public void steUgcPickCoverIconVisibility(int visibility) {
        if (mCoverContainer != null) {
            mCoverContainer.setVisibility(visibility);
        }
    }

    public boolean isPickCoverView() {
        return isPickCoverView;
    }

    /**
     * Takes the frame at time 0 of the host's media and saves it as a manual cover on an IO
     * thread; nothing happens if the listener, media or file is missing.
     */
    public void saveCartoonCover() {
        if (mPickCoverListener == null) {
            return;
        }

        final MultiMediaData multiMediaData = mPickCoverListener.getMultiMediaData();
        if (multiMediaData == null) {
            return;
        }
        boolean exits = FileUtils.isExists(multiMediaData.path);
        if (!exits) {
            return;
        }

        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(multiMediaData.path);
                    bitmap = retriever.getFrameAtTime(0);
                    if (mPickCoverListener != null) {
                        updateVideoCover(bitmap, multiMediaData, true, false);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    retriever.release();
                }
            }
        });
    }

    public void saveClipedCover() {
        if (mPickCoverListener == null) {
            return;
        }

        final MultiMediaData multiMediaData = mPickCoverListener.getMultiMediaData();
        if (multiMediaData == null) {
            return;
        }
        boolean exits = FileUtils.isExists(multiMediaData.path);
        if (!exits) {
            return;
        }
        // Clears the remembered user cover so a later save at an in-clip percent records a new
        // one.
        UserCoverInfo.isUserCover = false;
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(multiMediaData.path);
                    // The frame is read at the current percent's time in the original video;
                    // getFrameAtTime takes microseconds, hence the factor of 1000.
                    long time = ClipInfo.getOriginalCoverTime(mClipInfo, mCurrentCoverPercent);
                    bitmap = retriever.getFrameAtTime(time * 1000);

                    // The title is drawn only when the cover percent lies inside the clip and the
                    // overlay has content to save.
                    if (ClipInfo.isPercentContain(mClipInfo, mCurrentCoverPercent) && mCoverEditText.needSave()) {
                        bitmap = mCoverEditText.addWaterMarkBitmap(bitmap);
                    }
                    if (mPickCoverListener != null) {
                        updateVideoCover(bitmap, multiMediaData, true, false);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    retriever.release();
                }
            }
        });
    }

    /**
     * Fetches font and style config with no parameters; the response is parsed on a computation
     * thread and accepted only when its getcovereditinfo object has status 0 and a non-empty data
     * object. A failure is only logged, leaving any earlier config in place.
     */
    public void requestCoverEditInfo() {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                return params;
            }

            @Override
            public String getApiName() {
                return "camera/getcovereditinfo";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(final JSONObject result) {
                ThreadPool.computation().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            return;
                        }
                        JSONObject data = result.optJSONObject("getcovereditinfo");
                        if (data == null) {
                            return;
                        }
                        int status = data.optInt("status", -1);
                        if (status != 0) {
                            return;
                        }
                        JSONObject object = data.optJSONObject("data");
                        if (object == null || object.length() == 0) {
                            return;
                        }
                        mPreViewCoverEntity = PreViewCoverEntity.parse(object);
                    }
                });
            }

            @Override
            public void onFailure(Exception ex) {
                BdLog.d(ex.toString());
            }
        });
    }

    public void setPreviewSize(final int width, final int height) {
        // Fits the capture size inside the reference bounds by the larger overshoot ratio, keeping
        // aspect. If the bounds were 720x1280, a 1440x1280 preview gives ratios 2 and 1, so
        // 720x640; previews within bounds are used unchanged.
        if (width > COVER_L_WIDTH || height > COVER_L_HEIGHT) {
            float widthScale = width * 1.f / COVER_L_WIDTH;
            float heightScale = height * 1.f / COVER_L_HEIGHT;
            float scaleMax = Math.max(widthScale, heightScale);
            mCoverWidth = (int) (width / scaleMax);
            mCoverHeight = (int) (height / scaleMax);
        } else {
            mCoverWidth = width;
            mCoverHeight = height;
        }
    }

    public void setClipInfo(ClipInfo clipInfo) {
        this.mClipInfo = clipInfo;
        // Moves the panel's last mark to the current cover percent mapped into the new clip, if
        // the panel has been inflated.
        if (mPreViewPickCoverView != null) {
            float lastPercent = ClipInfo.getClipPercent(mClipInfo, mCurrentCoverPercent);
            mPreViewPickCoverView.setLastPercent(lastPercent);
        }
    }

    public ClipInfo getClipInfo() {
        return mClipInfo;
    }

    /**
     * Host callbacks: supplies the media being covered and whether it counts as a single video,
     * and receives saved cover paths, the panel opening and font or style choices.
     */
    public interface PickCoverListener {
        void saveCoverPath(String path, String coverFrom);

        MultiMediaData getMultiMediaData();

        void onPickCover();

        void onClickCoverStyle(String styleId, String fontId);

        void onClickCoverFont(String fontId, String styleId);

        boolean isSingleVideo();
    }

    /**
     * Receives this class's debug messages and discards them.
     */
    public void d(String s) {
    }

    public void release() {
        if (mCoverEditText != null) {
            mCoverEditText.release();
        }
    }
}
