/*
 * Drives the cartoon branch of the multimedia edit screen. setCartoonMode sets a flag, and the
 * report-entry, draft, scheme-launch and export methods all check it before acting.
 * renderFrontVideo also needs an edit activity from setEditActivity: without one, neither branch
 * encodes or previews anything. onUpdate clears the flag, the activity and the merging state, so
 * setCartoonMode and setEditActivity must be called again afterwards. Once a cartoon export
 * starts, merging stays true until clearMerging or onUpdate runs, because the export listener
 * never resets it.
 */
package com.baidu.ugc.cartoon.preview;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.megapp.ma.MAActivity;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.cartoon.CartoonVideoProduceActivity;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.gles.render.GenFilterVideoListener;
import com.baidu.ugc.gles.render.VideoExporter;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.multimedia.MultiMediaEditActivity;
import com.baidu.ugc.multimedia.view.MultiMediaEditLayout;
import com.baidu.ugc.preview.listener.SecondarySpec;
import com.baidu.ugc.schemelaunch.CartoonProduceLauncher;
import com.baidu.ugc.schemematcher.been.CartoonSchemeData;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.dialog.MergeProgressController;
import com.baidu.ugc.ui.widget.MConstraintLayout;
import com.baidu.ugc.utils.ToastUtils;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public class SecondaryImpl implements SecondarySpec {

    /**
     * Cartoon mode switch: set by setCartoonMode and cleared by onUpdate. Every list, draft,
     * launch and export method reads it to decide whether to act.
     */
    private boolean cartoonEnabled;
    /**
     * Becomes true as soon as renderFrontVideo enters cartoon mode. It is reset only by
     * clearMerging or onUpdate, so it stays true after export success or failure.
     */
    private boolean merging;
    /**
     * Host used to build the exporter, check lifecycle, run UI work and receive the result path;
     * it is null before setEditActivity and after onUpdate.
     */
    private MultiMediaEditActivity editActivity;


    @Override
    public void onUpdate() {
        cartoonEnabled = false;
        editActivity = null;
        merging = false;
    }

    @Override
    public void addActVideoTypeEntry(List<AbstractMap.SimpleEntry<String, String>> temp)  {
        if(cartoonEnabled){
            temp.add(new AbstractMap.SimpleEntry<>("type", "act_video"));
        }
    }

    @Override
    public void setCartoonMode(boolean isCartoon, String pageStatus, MultiMediaEditLayout edit_layout) {
        cartoonEnabled = isCartoon;

        // pageStatus 为 4 时强制开启卡通模式
        if(!TextUtils.isEmpty(pageStatus) && 4 ==
                Integer.parseInt(pageStatus)) {
            cartoonEnabled = true;
        }

        edit_layout.setIsCortoon(cartoonEnabled);

    }

    @Override
    public ArrayList<AbstractMap.SimpleEntry<String, String>> createTypeEntries() {
        if(cartoonEnabled) {
            ArrayList<AbstractMap.SimpleEntry<String, String>> entryList = new ArrayList<>();
            entryList.add(new AbstractMap.SimpleEntry<>("type", "act_video"));
            return entryList;
        }
        return  null;
    }


    @Override
    public void renderFrontVideo(final MultimediaSource mSource, BgMusicPlayer mMusicPanelUtil, final MergeProgressController progress, List<MultiMediaData> clipDatas,
                                 MergeProgressController secondaryProgress, MConstraintLayout root, MultiMediaEditLayout edit_layout) {
        if(cartoonEnabled) {
            // This is set before the early returns below, so it is true even when no export ends
            // up starting.
            merging = true;
            mSource.pause();
            if(mMusicPanelUtil != null) {
                mMusicPanelUtil.pause();
            }
            MergeProgressController progressController = progress;
            // With no controller passed in, a new one is built over root, so the listener below
            // always has one to update.
            if(progressController == null) {
                progressController = new MergeProgressController(root);
            }
            // The progress view is attached only while the activity is neither destroyed nor
            // finishing; otherwise the export still runs without it.
            if(editActivity != null && !BaseActivity.getActivityFromContext(editActivity).isDestroyed()
                    && !BaseActivity.getActivityFromContext(editActivity).isFinishing()) {
                progressController.attachProgressView();
                if(cartoonEnabled) {
                    progressController.setTipsText(StringRes.ugc_cartoon_video_merging);
                }
            }


            final MergeProgressController mergeProgress = progressController;

            // Only the first clip is exported, and an empty list throws IndexOutOfBoundsException
            // here.
            MultiMediaData frontMediaData = clipDatas.get(0);
            if (frontMediaData == null) {
                return;
            }
            int videoWidth = frontMediaData.width;
            int videoHeight = frontMediaData.height;

            // 旋转 90/270 度时宽高互换
            if ((frontMediaData.angle + frontMediaData.rotation) % 360 == 90f || (frontMediaData.angle + frontMediaData.rotation) % 360 == 270f) {
                videoWidth = frontMediaData.height;
                videoHeight = frontMediaData.width;
            }

            File tmpDir = CachePaths.getDraftDir(CachePaths.getSessionId());
            File file = new File(tmpDir, "front_" + System.currentTimeMillis() + ".mp4");

            VideoExporter videoExporter =
                    editActivity == null ? null : new VideoExporter(editActivity, frontMediaData.path, file.getAbsolutePath());

            // These defaults stay when the start data is absent or its anime config holds values
            // of zero or below: short edge 540 and bitrate factor 4.
            int maxEdge = 540;
            int multi = 4;
            if(UgcSdk.getInstance().getStartData() != null) {
                if (UgcSdk.getInstance().getStartData().mAnimeConfEnity.uploadVideoMaxSize > 0) {
                    maxEdge = UgcSdk.getInstance().getStartData().mAnimeConfEnity.uploadVideoMaxSize;
                }
                if (UgcSdk.getInstance().getStartData().mAnimeConfEnity.uploadVideoBitrateQuality > 0) {
                    multi = UgcSdk.getInstance().getStartData().mAnimeConfEnity.uploadVideoBitrateQuality;
                }
            }

            // 短边不超过 maxEdge，按比例缩放
            if (videoWidth > videoHeight) {
                if (videoHeight > maxEdge) {
                    videoWidth = (int) (1f*videoWidth/videoHeight * maxEdge);
                    videoHeight = maxEdge;
                }
            } else {
                if (videoWidth > maxEdge) {
                    videoHeight = (int) (1f*videoHeight/videoWidth * maxEdge);
                    videoWidth = maxEdge;
                }
            }
            // No exporter is built without an activity, so nothing is encoded or previewed.
            if(videoExporter == null) {
                return;
            }
            videoExporter.setOutputSize(videoWidth , videoHeight);
            // Bitrate scales with pixel count: 960x540 with factor 4 gives 2,073,600.
            videoExporter.setBitrate(videoWidth * videoHeight * multi);
            // The second argument is a length, clip end minus clip start, not an end point.
            videoExporter.setClipRange(edit_layout.getAllClipFrom(), edit_layout.getAllClipTo() - edit_layout.getAllClipFrom());
            // Passes 360 minus the clip angle, so angle 90 gives 270 and angle 0 gives 360.
            videoExporter.setRotation(360 - frontMediaData.angle);
            videoExporter.setListener(new GenFilterVideoListener() {
                @Override
                public void onGenFilterVideoProgress(int progress) {
                    mergeProgress.setProgress(progress);
                }

                @Override
                public void onGenFilterVideoAbort() {
                }

                @Override
                public void onGenFilterVideoSuccess(final String path) {
                    // exportAndPreview runs on the callback's thread, while only the progress
                    // removal is posted to the UI thread.
                    if (editActivity == null) {
                        return;
                    }
                    editActivity.exportAndPreview(path);
                    ((MAActivity) editActivity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mergeProgress.removeProgressView();
                        }
                    });
                }

                @Override
                public void onGenFilterVideoFail(int errorCode, String errorMsg) {
                    if (editActivity == null) {
                        return;
                    }
                    ((MAActivity) editActivity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mergeProgress.removeProgressView();
                            ToastUtils.showToast(StringRes.ugc_cartoon_front_recode_error);
                        }
                    });
                }
            });
            videoExporter.start();
        } else {
            // In normal mode nothing is encoded, and null is passed in place of an exported path.
            if(editActivity == null) {
                return;
            }
            editActivity.exportAndPreview(null);
        }
    }

    @Override
    public void clearMerging() {
        merging = false;
    }

    @Override
    public boolean isMerging() {
        return merging;
    }

    @Override
    public void setEditActivity(MultiMediaEditActivity activity) {
        editActivity = activity;
    }

    @Override
    public void attachCartoonData(VideoDraftBean videoDraftBean, String originVideoPath) {
        if(cartoonEnabled) {
            CartoonDraft cartoonDraft = new CartoonDraft();
            cartoonDraft.originVideoPath = originVideoPath;
            videoDraftBean.setCartoonData(cartoonDraft.toJson());
        }
    }

    @Override
    public boolean launchCartoonScheme(Context context, String videoPath,
                                       MusicData musicInfo,
                                       String pre_tab, String pre_tag) {
        if(cartoonEnabled) {
            CartoonProduceLauncher.launchCartoonProduce(context,
                    new CartoonSchemeData()
                            .setVideoPath(videoPath)
                            .setMusicJson(MusicData.toJSON(musicInfo))
                            .setUploadVideoType(1)
                            .setPageStatus(1)
                            .setPageFrom(CartoonVideoProduceActivity.FROM_MULTI_MEDIA_EDIT)
                            .setPreTab(pre_tab)
                            .setPreTag(pre_tag));
            return true;
        }
        return false;

    }

    @Override
    public void addActVideoType(ArrayList<AbstractMap.SimpleEntry<String, String>> entries) {
        if(cartoonEnabled) {
            entries.add(new AbstractMap.SimpleEntry<>("type", "act_video"));
        }
    }
}
