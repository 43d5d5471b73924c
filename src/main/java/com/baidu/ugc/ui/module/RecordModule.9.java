package com.baidu.ugc.ui.module;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.capture.PluginListenerPoster;
import com.baidu.ugc.MediaProcessorReport;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcStartDataManager;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.ShootTimingPointBean;
import com.baidu.ugc.drafs.DraftManager;
import com.baidu.ugc.drafs.VideoMarkManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.editvideo.addfilter.ComposeThemeVideoModel;
import com.baidu.ugc.editvideo.editvideo.addfilter.OnGenFilterVideoListener;
import com.baidu.ugc.editvideo.record.IMediaLifeCycle;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.log.CaptureFlowLog;
import com.baidu.ugc.log.LogSessionInfo;
import com.baidu.ugc.media.MetadataRetriever;
import com.baidu.ugc.record.OnVideoMergeProgressListener;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.controller.FollowRecordController;
import com.baidu.ugc.record.listener.OnSpeedCallback;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.controller.TakePhotoController;
import com.baidu.ugc.ui.dialog.ProgressViewDialog;
import com.baidu.ugc.ui.dialog.SchemaLoadingDialog;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.ui.widget.FirstlyShootGuideView;
import com.baidu.ugc.ui.widget.RecordProgressBar;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.CaptureFileUtils;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.VideoUtils;

import common.downloadvideo.DownloadVideoHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录制模块
 */
public class RecordModule implements View.OnClickListener, IMediaLifeCycle, FollowRecordController.FollowRecordCallBack, OnSpeedCallback, KSongOriginalAndTuningView.KSongListener {

    private UgcVideoCaptureActivity mActivity;
    private RecordProgressBar mRecordProgressBar;
    private RecordManager mRecordManager;
    private RecordActionButton mStartBtn;
    private RelativeLayout mAlbumBtn;
    private RelativeLayout mStickerBtn;
    private FirstlyShootGuideView mFirstShootGuideView;
    private boolean mFamilyFaceChecked = false;// 标记变量，表示是否是亲人脸模式

    private TakePhotoController mTakePhotoController;
    private TakePhotoController.TakePhotoCallBack mTakePhotoCallBack;
    public MusicData mMusicData; //推荐音乐信息

    private VideoFollowData mVideoFollowData; //跟拍合成数据
    private KSongData mKSongData;
    private PreviewMusicPlayer mPreviewMusicPlayer; //音乐播放器

    private VideoDraftBean mDraftBackUpBean; //草稿备份数据

    private List<ShootTimingPointBean> mShootingTimingPointsList; //拍摄时机点

    /**
     * 记录执行了哪些视频片段，拼接时使用
     */
    private List<String> mTempVideoList = new ArrayList<>();
    private boolean mIsCartoonRecord = false;
    private boolean mIsOpenRecordAudio;

    public void setTakePhoto(boolean take) {

        // The controller and its callback are created once, on the first call. Later calls only
        // switch the mode.
        if (mTakePhotoController == null) {
            mTakePhotoCallBack = new TakePhotoController.TakePhotoCallBack() {
                @Override
                public void onChangeToTakePhotoMode() {
                    if (mActivity != null) {
                        mActivity.onChangeToTakePhotoMode();
                    }
                    if (mAlbumBtn != null) {
                        mAlbumBtn.setVisibility(View.GONE);
                    }

                    if (mStartBtn != null) {
                        mStartBtn.changeRecordMode(603);
                    }

                    // The first-shoot guide is hidden when switching to photo mode. The progress
                    // bar is hidden too and comes back in onExitTakePhotoMode.
                    if (getShootGuideViewVisibility()) {
                        //引导页消失
                        mFirstShootGuideView.setVisibility(View.GONE);
                    }
                    mRecordProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onExitTakePhotoMode() {
                    if (mActivity != null) {
                        mActivity.onExitTakePhotoMode();
                    }

                    // The album button is shown again on exit unless the start data hides the
                    // album.
                    if (!UgcSdk.getInstance().getStartData().isHideAlbum) {
                        setAlbumVisible(View.VISIBLE);
                    }

                    if (mStartBtn != null) {
                        mStartBtn.changeRecordMode(601);
                    }
                    mRecordProgressBar.setVisibility(View.VISIBLE);
                }


                @Override
                public void onGetPhoto(String photoPath, int photoType, int index) {
                    // Once the scheme guide has finished, the photo is sent back as base64 JPEG at
                    // quality 70 and the page closes. Otherwise the photo preview page opens.
                    if (UgcSdk.getInstance().mSchemeDataGuideEntity.isFinish()) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            String encodePic = BitmapUtils.bitmapToBase64(BitmapUtils.loadBitmap(photoPath), Bitmap.CompressFormat.JPEG, 70);
                            jsonObject.put("photo", encodePic);
                        } catch (JSONException e) {
                            BdLog.e(e);
                        }
                        PluginListenerPoster.sendSyncPublishListener(jsonObject.toString());
                        mActivity.finish();
                    } else {
                        gotoPhotoShow(photoPath, photoType, index);
                    }
                    // Frame drawing is resumed after every photo, whichever path was taken.
                    mRecordManager.setWaitingDrawFrame(false);
                }

                @Override
                public RecordManager getRecordManager() {
                    return mRecordManager;
                }
            };
            mTakePhotoController = new TakePhotoController(mTakePhotoCallBack);
        }
        if (take) {
            mTakePhotoController.changeToTakePhotoMode();
        } else {
            mTakePhotoController.exitTakePhotoMode();
        }
    }

    /**
     * 获取当前是不是拍照模式
     *
     * @return 是否为拍照模式
     */
    public boolean isTakePhoto() {
        if (mTakePhotoController != null) {
            return mTakePhotoController.isTakePhotoMode();
        }
        return false;
    }

    /**
     * 设置录制按钮可以上传亲人脸
     */
    public void setFamilyRecordBtn(boolean canClick) {
        // The flag is stored even when the button does not exist yet.
        mFamilyFaceChecked = canClick;
        if (mStartBtn == null) {
            return;
        }
        mStartBtn.changeFamilyUploadMode(canClick);

    }

    /**
     * 获取预览音乐播放器
     */
    public PreviewMusicPlayer getPreviewMusicPlayer() {
        return mPreviewMusicPlayer;
    }

    /**
     * 设置拍摄时机点集合列表
     */
    public void setShootingTimingPoints(List<ShootTimingPointBean> shootingTimingPoints) {
        mShootingTimingPointsList = shootingTimingPoints;
        //设置时间轴
        if (mRecordProgressBar != null) {
            // The timing points are stored even when the progress bar is null, so they are kept
            // for later.
            mRecordProgressBar.addShootTimingPoints(mShootingTimingPointsList);
        }
    }

    public RelativeLayout getStickerBtn() {
        return mStickerBtn;
    }

    public interface OnRecordListener {

        public void onRecordStart();

        public void onRecordStop();

        public void onRecordResume(MusicData musicData);

        public void onFollowRecord();

        void resetCountDownStatus();

        void cancelCountDown();

        void onCountDownStart();

        void onChooseKSongMode(boolean isKsong);

        void onDeleteAllVideo();
    }


    /**
     * 视频合成task
     */
    class MergeTask extends AsyncTask<List<String>, Void, String> {

        private ProgressViewDialog mProgressDialog;

        private SchemaLoadingDialog mLoadingDialog;

        private List<String> tempPaths;

        private boolean mRunning;

        OnVideoMergeProgressListener progressListener;

        public boolean isRunning() {
            return mRunning;
        }

        @Override
        protected void onPreExecute() {
            mRunning = true;
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressViewDialog(mActivity.getMainContainer());
            }
            // The dialog is shown only while the host activity is alive. Note that it is
            // constructed from mActivity before this null check.
            if (mActivity != null && !BaseActivity.toRealActivity(mActivity).isDestroyed() && !BaseActivity.toRealActivity(mActivity).isFinishing()) {
                mProgressDialog.show(R.layout.widget_merge_video_progress_view);
                if (mIsCartoonRecord) {
                    mProgressDialog.setTipsText(R.string.ugc_cartoon_video_merging);
                }
            }
            progressListener = new OnVideoMergeProgressListener() {
                @Override
                public void onUpdateProgress(final int progress) {
                    BaseActivity.toRealActivity(mActivity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null) {
                                if (mIsCartoonRecord) {
                                    // In cartoon mode the merge fills only the first 30% of the
                                    // ring, and the compose step below fills the rest. A merge
                                    // progress of 100 shows as 30.
                                    mProgressDialog.setRoundProgress((int) (progress * 0.3));
                                } else {
                                    mProgressDialog.setRoundProgress(progress);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onUpdateProgressFinished() {
                    // In cartoon mode the dialog stays open after merging, because the compose
                    // step still reports progress to it. The compose callbacks dismiss it when
                    // they finish.
                    if (mIsCartoonRecord) {
                        return;
                    }
                    BaseActivity.toRealActivity(mActivity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onPtsTime(long ptsTime) {
                    // ptsTime is divided by 1000000 to turn it into seconds, then by the bar's
                    // progress and multiplied by 100. For example, a pts of 5000000 with a
                    // progress of 10 gives 5 / 10 * 100 = 50. The seconds step is long division,
                    // so fractions are dropped: 5500000 also yields 5. If getProgress is an int
                    // and returns 0, the long division throws.
                    int progress = (int) (ptsTime / 1000000L / mRecordProgressBar.getProgress() * 100.0F);
                    onUpdateProgress(progress);
                }
            };
            super.onPreExecute();

            // 拍摄页 统计合成阶段的进入次数
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && mActivity != null) {
                LinkedList<Pair<String, String>> params = new LinkedList<>();
                params.add(new Pair<>("type", "shoot"));
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(3,
                        mActivity.getPageTab(), mActivity.getPageTag(),
                        mActivity.getPreTab(), mActivity.getPreTag(), mActivity.getPreLoc(), null,
                        null, null, null, null);
            }
        }

        @Override
        protected String doInBackground(List<String>... params) {
            // Empty input returns "" rather than null. onPostExecute still passes this on to
            // goToNextPage.
            if (ListUtils.isEmpty(params[0])) {
                MediaProcessorReport.doDebugReport("v_log_record_video_source_error", "拍摄页需要拼接文件列表为空", null);
                return "";
            }
            if (tempPaths == null) {
                tempPaths = new ArrayList<>();
            }
            tempPaths.clear();
            tempPaths.addAll(params[0]);

            // Every segment must report a positive duration before merging. The first bad segment
            // is reported and aborts the whole merge with "".
            for (String videoPath : tempPaths) {
                long duration = MetadataRetriever.extractFileDuration(videoPath);
                if (duration <= 0) {
                    MediaProcessorReport.doDebugReport("v_log_record_video_source_error", "拍摄录制的视频片段异常：videopath:" + videoPath + "videoduration:" + duration + ",size:" + FileUtils.getFileSize(videoPath), null);
                    return "";
                }
            }
            StringBuilder log = new StringBuilder();
            String out = mergeVideo(log, params);
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && mActivity != null) {
                LinkedList<Pair<String, String>> params_ = new LinkedList<>();
                params_.add(new Pair<>("type", "shoot"));
                // The success report (4) fires whenever an output path came back. If the error log
                // is not empty, a debug report (-1) is also sent, because errors can be logged
                // even when the merge succeeds, for example a copy that fell back to the source.
                if (!TextUtils.isEmpty(out)) {
                    // 拍摄页 统计合成成功阶段的进入次数
                    UgcSdk.getInstance().getUgcSdkReportCallback().doReport(4,
                            mActivity.getPageTab(), mActivity.getPageTag(),
                            mActivity.getPreTab(), mActivity.getPreTag(), mActivity.getPreLoc(), null,
                            null, null, null, null);

                    // 合成过程中有错误信息时做Debug统计
                    if (log.length() > 0 && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doReport(-1,
                                mActivity.getPageTab(), mActivity.getPageTag(),
                                mActivity.getPreTab(), mActivity.getPreTag(), mActivity.getPreLoc(), null,
                                String.valueOf(100001), "outPath:" + out + log.toString(), null, params_);
                    }
                } else if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && mActivity != null) {// 上报合成失败原因
                    // 拍摄页 统计合成失败阶段的进入次数
                    UgcSdk.getInstance().getUgcSdkReportCallback().doReport(7,
                            mActivity.getPageTab(), mActivity.getPageTag(),
                            mActivity.getPreTab(), mActivity.getPreTag(), mActivity.getPreLoc(), null,
                            String.valueOf(1215), log.toString(), null, params_);
                }
            }
            LogSessionInfo.voidCoverLose(out, false, "record", true, null);
            return out;
        }


        /**
         * 合成视频
         *
         * @param log    错误信息记录，可为空
         * @param params 待拼接的视频片段列表
         * @return 合成后的视频路径，失败时为null
         */
        public String mergeVideo(StringBuilder log, List<String>... params) {
            if (params[0] == null || params[0].size() == 0) {
                if (log != null) {
                    log.append("拍摄视频页需要拼接文件列表为空");
                }
                return null;
            }
            // Reuses the earlier output only when the requested segment list equals every segment
            // already merged, in order, and this is not a cartoon recording. The draft path comes
            // from the backup bean when enterFrom is 2 and from the current edit draft when
            // enterFrom is 1. The path is returned only if that file still exists; otherwise the
            // segments are merged again.
            if (mTempVideoList.equals(params[0]) && !mIsCartoonRecord) {
                String draftPath = "";
                if (UgcStartDataManager.enterFrom == 2) {
                    if (mDraftBackUpBean != null) {
                        draftPath = mDraftBackUpBean.getVideoPath();
                    }
                } else if (UgcStartDataManager.enterFrom == 1) {
                    if (DraftManager.getInstance().getCurrentEditDraft() != null) {
                        draftPath = DraftManager.getInstance().getCurrentEditDraft().getVideoPath();
                    }
                }
                if (!TextUtils.isEmpty(draftPath)) {
                    if (FileUtils.isExists(draftPath)) {
                        return draftPath;
                    }
                }
            }

            String outPath = UgcFileManager.getDraftRecordMergeAbsolutePath();
            boolean result = true;
            // A single segment needs no concatenation, so it is only copied to the merge path. Two
            // or more segments go through VideoUtils.mergeVideo.
            if (params[0].size() == 1) {
                boolean copySuccess = false;
                try {
                    if (!TextUtils.isEmpty(outPath)) {
                        File file = new File(outPath);
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                    }
                    if (FileUtils.checkFile(params[0].get(0))) {
                        copySuccess = CaptureFileUtils.copyFile(params[0].get(0), outPath, progressListener);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (log != null) {
                        log.append(e.toString());
                    }
                } catch (Exception e) {
                    if (log != null) {
                        log.append(e.toString());
                    }
                } finally {
                    // 拷贝失败时直接使用源文件
                    if (!copySuccess) {
                        if (FileUtils.checkFile(params[0].get(0))) {
                            outPath = params[0].get(0);
                            copySuccess = true;
                        }
                    }
                }
                if (!copySuccess) {
                    boolean inFileExit = FileUtils.isExists(params[0].get(0));
                    result = false;
                    if (log != null) {
                        log.append(" 源文件存在 ： ").append(inFileExit).append(" , 拍摄视频页不需要拼接时复制失败 from ").append(params[0].get(0)).append("to ").append(outPath);
                    }
                }
            } else {
                boolean mergeingResult = VideoUtils.mergeVideo(log, params[0], outPath, progressListener);
                if (!mergeingResult) {
                    result = false;
                }
            }

            // When the recording audio is off in follow-shoot mode, the audio track is pulled from
            // the follow video so later steps can use it. This runs whether or not the merge
            // succeeded.
            if (!mIsOpenRecordAudio && mVideoFollowData != null) {
                String videoRecordPath = mVideoFollowData.getFollowRecordVideoPath();
                String audioFile = DownloadVideoHelper.generateAudioPath(videoRecordPath);
                audioFile = VideoUtils.getAudioFromVideo(videoRecordPath, audioFile);
                mVideoFollowData.setFollowRecordAudioPath(audioFile);
            }

            // Appends the requested segments to mTempVideoList without clearing it first. The
            // equality check above can therefore match only if the list held nothing before this
            // call, so a second merge of the same segments will not take the reuse path.
            for (String path : params[0]) {
                mTempVideoList.add(path);
            }
            if (result) {
                // When the ksong type is 2, the original audio is extracted from the merged output
                // into a file named after the output with the suffix _originalaudio.aac. Type 3
                // extracts the chorus video's audio and uses it as the music's local path. An
                // existing audio file is reused and not extracted again.
                if (getKsongType() == 2) {
                    String tempAudioPath = FileUtils.removeExtention(outPath) + "_originalaudio.aac";
                    if (!FileUtils.checkFile(tempAudioPath)) {
                        VideoUtils.getAudioFromVideo(outPath, tempAudioPath);
                    }
                    if (mKSongData != null) {
                        mKSongData.mOriginalAudioPath = tempAudioPath;
                    }
                } else if (getKsongType() == 3 && mKSongData != null && mKSongData.mKsongChorusData != null) {
                    String path = mKSongData.mKsongChorusData.getFollowRecordVideoPath();
                    if (FileUtils.isExists(path)) {
                        String tempAudioPath = FileUtils.removeExtention(path) + "_audio.aac";
                        if (!FileUtils.checkFile(tempAudioPath)) {
                            VideoUtils.getAudioFromVideo(path, tempAudioPath);
                        }
                        if (mKSongData.mMusicData == null) {
                            mKSongData.mMusicData = new MusicData();
                        }
                        mKSongData.mMusicData.localPath = tempAudioPath;
                    }
                }
                // The mark info is written for the output path only on success. isVideoEdit comes
                // from checking the segment list, not the output.
                boolean isVideoEdit = new VideoMarkManager().checkTempVideo(params[0]);
                new VideoMarkManager().updateMergeVideoSignInfo(outPath, isVideoEdit);
                return outPath;
            }
            return null;
        }

        @Override
        protected void onCancelled(String s) {
            mRunning = false;
            super.onCancelled(s);
            updateRecordStatus();
            updateStatue();
        }

        @Override
        protected void onPostExecute(final String out) {
            mRunning = false;
            super.onPostExecute(out);
            // A cancelled task only closes its dialogs and never moves on to the next page.
            if (isCancelled()) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                return;
            }

            if (progressListener != null) {
                progressListener.onUpdateProgressFinished();
            }
            // 拼接阶段耗时埋点
            CaptureFlowLog.recordPart(1, "preview_merge");
            if (mIsCartoonRecord) {//漫画拍摄
                File cartoonDraftFile = UgcFileManager.getDraftChildFile(UgcFileManager.getDraftFileName());
                File outputFile = new File(cartoonDraftFile, "front_" + System.currentTimeMillis() + ".mp4");
                ComposeThemeVideoModel composePropVideoModel = new ComposeThemeVideoModel(mActivity, out, outputFile.getAbsolutePath());
                // 540x960 and quality 4 are used only when the start data has no positive size or
                // quality configured.
                int width = 540;
                int height = 960;
                if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().mAnimeConfEnity.mUploadVideoMaxSize > 0) {
                    width = UgcSdk.getInstance().getStartData().mAnimeConfEnity.mUploadVideoMaxSize;
                    // The height keeps a 16:9 portrait ratio, since 1.7777778 ≈ 16/9. A configured
                    // width of 720 gives (int)(720 * 1.7777778) = 1280.
                    height = (int) (width * 1.7777778F);
                }
                int bitrateQuality = 4;
                if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().mAnimeConfEnity.mUploadVideoBitrateQuality > 0) {
                    bitrateQuality = UgcSdk.getInstance().getStartData().mAnimeConfEnity.mUploadVideoBitrateQuality;
                }
                composePropVideoModel.setOutputVideoSize(width, height);
                // The bitrate is pixels times the quality factor. The defaults give 540 * 960 * 4
                // = 2073600.
                composePropVideoModel.setOutputVideoBitRate(width * height * bitrateQuality);
                composePropVideoModel.setOnGenerateListener(new OnGenFilterVideoListener() {
                    @Override
                    public void onGenFilterVideoSuccess(String filePath) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        goToNextPage(out, filePath);
                    }

                    @Override
                    public void onGenFilterVideoFail(int i, String s) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        MToast.showToastMessage(R.string.ugc_cartoon_front_recode_error);
                    }

                    @Override
                    public void onGenFilterVideoProgress(int progress) {
                        if (mProgressDialog != null) {
                            // The compose step maps its own 0–100 progress onto 30–100 of the
                            // ring. For example, progress 50 shows as 35 + 30 = 65.
                            mProgressDialog.setRoundProgress((int) (progress * 0.7) + 30);
                        }
                    }

                    @Override
                    public void onGenFilterVideoAbort() {

                    }

                    @Override
                    public void onGenFilterVideoRecordError(int i, String s) {

                    }
                });
                composePropVideoModel.startMuxVideoAsync();
            } else {
                goToNextPage(out, null);
            }
        }

        /**
         * cancel(true) may interrupt the background merge. The dialogs are closed here directly
         * because onPostExecute will not run after a cancel.
         */
        public void cancelTask() {
            cancel(true);
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }
}
