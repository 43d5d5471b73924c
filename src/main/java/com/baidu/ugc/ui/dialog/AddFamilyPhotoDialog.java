/*
 * Shows a dialog with two photo slots, "my" and "Ta", and from them either opens the preview
 * screen straight away or uploads the two stored FamilyUploadImageData objects and waits for the
 * result. Tapping an empty slot sets mIsChangeImage, switches a capture host into family upload
 * mode, creates a draft and dismisses; callers then fill the slots again through setAlbumInfo and
 * setARImage. When the upload returns, two base64 images are decoded and saved as PNGs on an IO
 * thread. Back on the SafeHandler thread, both user photos and both generated images are written
 * into the draft before preview launches. showLoading and dissLoading bracket every path that
 * waits, and dissLoading also refreshes the go button through checkAlbum.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcStartDataManager;
import com.baidu.ugc.bean.FamilyImageResultData;
import com.baidu.ugc.bean.FamilyUploadImageData;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.RemarksData;
import com.baidu.ugc.bean.TopicSelect;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.manager.EffectInfoManager;
import com.baidu.ugc.ui.manager.FamilyRequestManager;
import com.baidu.ugc.ui.manager.TemplateInfoManager;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.ApsLottieAnimationView;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.CaptureCommonUtils;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.UIUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;

import common.executor.ThreadPool;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * AR合照
 */
public class AddFamilyPhotoDialog extends Dialog implements View.OnClickListener, FamilyRequestManager.FamilyImageResultCallback {

    public static final String REQ_CODE_AR_FAMILY_KEY = "ar_family_key";

    private MyImageView mFamilyIV;
    private MyImageView mCloseIV;
    private SimpleDraweeView mMyPhotoIV;
    private SimpleDraweeView mTaPhotoIV;
    /**
     * Photo for the left slot; null means the slot is empty. The go button is enabled only while
     * both this and mTaAlbumInfo are non-null.
     */
    private LocalAlbumInfo mMyAlbumInfo;
    private LocalAlbumInfo mTaAlbumInfo;
    private MyImageView mMyPhotoDelIV;
    private MyImageView mTaPhotoDelIV;
    private View mLoadingRoot;
    private ApsLottieAnimationView mAnimation;
    /**
     * Upload payloads, only sent when mIsChangeImage is true; the request list is always built
     * with the my image first and the Ta image second.
     */
    private FamilyUploadImageData mMyARImage;
    private FamilyUploadImageData mTaARImage;
    private TextView mGo;
    /**
     * Created lazily on the first upload and cancelled in dismiss.
     */
    private FamilyRequestManager mFamilyRequestManager;
    private BaseActivity mActivity;

    /**
     * The activity is kept for network checks, report page fields, switching capture mode and
     * launching preview.
     */
    public AddFamilyPhotoDialog(@NonNull BaseActivity activity) {
        super(activity, R.style.AlertDialogStyle);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar_add_photo);
        // Views must exist before onAfterInitData, because the slot setters store their value but
        // skip all UI work while the views are still null.
        initData();
        intView();
        onAfterInitData();
    }

    private void initData() {
    }

    private void intView() {
        mFamilyIV = findViewById(R.id.family_iv);
        mCloseIV = findViewById(R.id.close_iv);
        mMyPhotoIV = findViewById(R.id.my_photo_iv);
        mTaPhotoIV = findViewById(R.id.ta_photo_iv);
        mGo = findViewById(R.id.go_family_of_three_tv);
        mMyPhotoDelIV = findViewById(R.id.my_photo_del_iv);
        mTaPhotoDelIV = findViewById(R.id.ta_photo_del_iv);
        mLoadingRoot = findViewById(R.id.loading_view_root);
        mAnimation = findViewById(R.id.loading_progress_anim);

        mMyPhotoIV.setOnClickListener(this);
        mTaPhotoIV.setOnClickListener(this);
        mCloseIV.setOnClickListener(this);
        mGo.setOnClickListener(this);
        mMyPhotoDelIV.setOnClickListener(this);
        mTaPhotoDelIV.setOnClickListener(this);
        mLoadingRoot.setOnClickListener(this);

        // Stays disabled until checkAlbum sees both slots filled.
        mGo.setEnabled(false);
        // Both drawee views get center-inside scaling and 6dp rounded corners; existing rounding
        // params are reused when present, so their other settings are kept.
        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) mMyPhotoIV.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        roundingParams.setCornersRadius(UIUtils.dip2px(mMyPhotoIV.getContext(), 6));
        hierarchy.setRoundingParams(roundingParams);

        GenericDraweeHierarchy hierarchy2 = (GenericDraweeHierarchy) mTaPhotoIV.getHierarchy();
        hierarchy2.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        RoundingParams roundingParams2 = hierarchy2.getRoundingParams();
        if (roundingParams2 == null) {
            roundingParams2 = new RoundingParams();
        }
        roundingParams2.setCornersRadius(UIUtils.dip2px(mTaPhotoIV.getContext(), 6));
        hierarchy2.setRoundingParams(roundingParams2);

    }

    private void onAfterInitData() {
        // Renders album infos that were set before onCreate, when the setters could only store
        // them, and runs checkAlbum for the button state.
        setMyAlbumInfo(mMyAlbumInfo);
        setTaAlbumInfo(mTaAlbumInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                // Closing clears the change flag, resets the draft record type to 6 with album,
                // theme and music data cleared, and replaces the topic selection with a new empty
                // one.
                mIsChangeImage = false;
                restoreOriginalData();
                dismiss();
                doClickReport("photo_float_close", null);
                break;
            case R.id.my_photo_iv:
                // 6 and 7 are the slot codes that setAlbumInfo and setARImage route to the my and
                // Ta slots; "left" and "right" only go into the click report.
                doAddPhoto(mMyAlbumInfo, 6, "left");
                break;
            case R.id.ta_photo_iv:
                doAddPhoto(mTaAlbumInfo, 7, "right");
                break;
            case R.id.my_photo_del_iv:
                // Emptying a slot makes checkAlbum disable the go button again.
                mMyAlbumInfo = null;
                mMyPhotoIV.setImageResource(R.drawable.ic_add_family_photo);
                mMyPhotoDelIV.setVisibility(View.GONE);
                checkAlbum();
                break;
            case R.id.ta_photo_del_iv:
                mTaAlbumInfo = null;
                mTaPhotoIV.setImageResource(R.drawable.ic_add_family_photo);
                mTaPhotoDelIV.setVisibility(View.GONE);
                checkAlbum();
                break;
            case R.id.go_family_of_three_tv:
                doClickReport("family_test", null);
                if (mTaAlbumInfo == null && mMyAlbumInfo == null) {
                    MToast.showToastMessage(ResourceReader.getString(R.string.ugc_go_ar_family_not_data_toast));
                    return;
                }
                // The overlay is shown before the network check so that both the offline exit and
                // the later paths can hide it through dissLoading.
                showLoading();
                if (!NetworkUtils.isNetworkConnected(mActivity)) {
                    MToast.showToastMessage(R.string.ugc_capture_network_error);
                    dissLoading();
                    return;
                }
                // If the effect resource is already loaded, its template is attached here
                // synchronously; otherwise a download starts and mEffectInfo.templateInfo stays
                // null, which the upload result handler checks for.
                downloadEffect();
                // False means no slot was changed since the last launch or close, so preview opens
                // on the existing draft with no upload; true uploads both images and the outcome
                // arrives in onFamilyImageResult or onFamilyFailure.
                if (!mIsChangeImage) {
                    launchPreviewActivity();
                    dissLoading();
                } else {
                    if (mFamilyRequestManager == null) {
                        mFamilyRequestManager = new FamilyRequestManager();
                    }
                    List<FamilyUploadImageData> familyUploadImageDataList = new ArrayList<>();
                    familyUploadImageDataList.add(mMyARImage);
                    familyUploadImageDataList.add(mTaARImage);
                    mFamilyRequestManager.uploadCaptureResult(familyUploadImageDataList, null, this);
                }
                break;
        }
    }


    /**
     * Family effect written into the draft as theme data; null when start data has none or its
     * template could not be read.
     */
    private EffectInfo mEffectInfo;

    private void restoreOriginalData() {
        updataDraft(6, true);
        UgcSdk.getInstance().getStartData().topicSelect = new TopicSelect();
    }

    private void downloadEffect() {
        mEffectInfo = UgcSdk.getInstance().getStartData().mFamilyEffectInfo;
        if (mEffectInfo == null) {
            return;
        }

        // For a loaded effect the template is read from finalFilePath and its music copied over;
        // the zip path joins resourcePath and the music file name, e.g. "/a/tpl" and "m.mp3" give
        // "/a/tpl/m.mp3" where File.separator is "/".
        if (mEffectInfo.isResourceLoaded()) {
            TemplateInfo templateInfo = TemplateInfoManager.getInstance().getTemplateInfo(mEffectInfo.finalFilePath);
            if (templateInfo != null) {
                mEffectInfo.templateInfo = templateInfo;
                mEffectInfo.music = templateInfo.music;
                if (mEffectInfo.music != null) {
                    mEffectInfo.music.musicZipPath = templateInfo.resourcePath + File.separator + templateInfo.music.musicFileName;
                }
            } else {
                // An unreadable template deletes the unzipped files and drops the effect, so the
                // draft gets no theme.
                FileUtils.deleteFileOrDir(mEffectInfo.unzipFile);
                mEffectInfo = null;
            }
        } else {
            loadEffect(mEffectInfo);
        }
    }

    private void loadEffect(EffectInfo effectInfo) {
        // Offline shows a toast; an effect without a resource URL returns silently.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            MToast.showToastMessage(R.string.ugc_capture_network_error);
            return;
        }
        if (effectInfo == null || TextUtils.isEmpty(effectInfo.resourceUrl)) {
            return;
        }
        // The callbacks are empty, so completion does not update mEffectInfo here; a later
        // downloadEffect call picks up the loaded state through isResourceLoaded.
        EffectInfoManager.downloadEffect(effectInfo, new EffectInfoManager.OnEffectDownloadCallback() {

            @Override
            public void onStarted(EffectInfo info) {
            }

            @Override
            public void onProgress(EffectInfo info, long bytesWritten, long totalSize, int progress) {

            }

            @Override
            public void onCompleted(EffectInfo info) {

            }

            @Override
            public void onFailed(EffectInfo info) {

            }
        });
    }

    /**
     * 仅在该位置还没有照片时切换到拍照/选图模式
     */
    private void doAddPhoto(LocalAlbumInfo albumInfo, int photoType, String from) {
        // Tapping a filled slot does nothing; its photo must be deleted first.
        if (albumInfo != null) {
            return;
        }
        // Marks that the photos changed, so the next go click uploads instead of launching preview
        // directly.
        mIsChangeImage = true;
        // Only a capture activity host is switched into family upload mode, with the slot code
        // telling it which slot to fill.
        if (mActivity instanceof UgcVideoCaptureActivity) {
            ((UgcVideoCaptureActivity) mActivity).changeFamilyUploadMode(true, photoType);
        }
        // The draft is prepared before dismiss, which also stops the animation and cancels any
        // pending request.
        createDraft();
        dismiss();
        List<AbstractMap.SimpleEntry<String, String>> reportExts = new ArrayList<>();
        reportExts.add(new AbstractMap.SimpleEntry<>("type", from));
        doClickReport("photo_float_choose", reportExts);
    }

    /**
     * Starts true, is set true again by doAddPhoto, and is cleared by close and after each preview
     * launch.
     */
    private boolean mIsChangeImage = true;

    /**
     * 创建草稿
     */
    private void createDraft() {
        // A draft is created only when enterFrom is not 2 and none is current; in every case
        // record type 8 is then written without clearing album data.
        if (UgcStartDataManager.enterFrom != 2
                && DraftManager.getInstance().getCurrentDraft() == null) {
            DraftManager.getInstance()
                    .createDraft(
                            UgcFileManager.getDraftFileName(),
                            DraftManager.getInstance().getCurrentUserId(),
                            1,
                            false
                    );
        }
        updataDraft(8, false);
    }

    /**
     * Picks the current draft for enterFrom 1 and the backup draft for 2; any other value or a
     * missing draft saves nothing. Existing remarks JSON is parsed first so its other fields
     * survive, and only recordType is overwritten.
     */
    public void updataDraft(int recordType, boolean isOriginalData) {
        VideoDraftBean videoDraft = null;
        if (UgcStartDataManager.enterFrom == 1) {
            videoDraft = DraftManager.getInstance().getCurrentDraft();
        } else if (UgcStartDataManager.enterFrom == 2) {
            videoDraft = DraftManager.getInstance().getBackupDraft();
        }
        if (videoDraft != null) {
            String remarksDataString = videoDraft.getRemarksData();
            RemarksData remarksData = new RemarksData();
            if (!StringUtils.isEmpty(remarksDataString)) {
                remarksData.parse(remarksDataString);
            }
            remarksData.recordType = recordType;
            videoDraft.setRemarksData(remarksData.toJsonString());

            // Used by close so the draft no longer carries the album, theme or music chosen in
            // this flow.
            if (isOriginalData) {
                videoDraft.setLocalAlbumData(null);
                videoDraft.setLocalAlbumThemeData(null);
                videoDraft.setMusicData(null);
            }

            DraftManager.getInstance().saveDraftWithMode(videoDraft, false);
        }
    }

    /**
     * Uses the backup draft when enterFrom is 2, otherwise the current draft, creating one if
     * needed. The checked photos and theme are written, route and page are set to 1 and editing
     * state is cleared before saving and opening preview.
     */
    private void onNext(final List<LocalAlbumInfo> checkedList, String albumType) {
        VideoDraftBean videoDraft;
        if (UgcStartDataManager.enterFrom == 2) {
            videoDraft = DraftManager.getInstance().getBackupDraft();
        } else {
            videoDraft = DraftManager.getInstance().getCurrentDraft();
            if (videoDraft == null) {
                videoDraft = DraftManager.getInstance()
                        .createDraft(
                                UgcFileManager.getDraftFileName(),
                                DraftManager.getInstance().getCurrentUserId(),
                                1,
                                false
                        );
            }
        }

        if (videoDraft != null) {
            videoDraft.setLocalAlbumData(LocalAlbumListInfo.toJSON(albumType, checkedList));
            videoDraft.setLocalAlbumThemeData(EffectInfo.toJSON(mEffectInfo));
            videoDraft.setMusicData(null);
            videoDraft.setVideoPath(null);
            videoDraft.setResumeRoute(1);
            videoDraft.setResumePage(1);
            videoDraft.setCoverFrom("default");
            videoDraft.setLocalAlbumEditThemeData(null);
            videoDraft.setFilterValue(null);
            videoDraft.setCoverPath(null);
            videoDraft.setVideoSubtitleConfig(null);
            videoDraft.setVideoSubtitleData(null);
            videoDraft.setKSong(null);
            videoDraft.setPreviewStickerData(null);
            videoDraft.setGoodsInfo(null);
            // Goods info is cleared both in the draft and in the SDK start data, so neither
            // carries it into preview.
            UgcSdk.getInstance().getStartData().resetGoodsInfo();

            DraftManager.getInstance().saveDraftWithMode(videoDraft, true);

            launchPreviewActivity();
        }
    }

    private void launchPreviewActivity() {
        UgcVideoPreviewActivity.startPreview(mActivity,
                                               UgcVideoPreviewActivity.class,
                                               mActivity.getPageTab(),
                                               "family_record", "", 1, false,
                                               null,
                                               false,
                                               "video_preview_from_local_album", null, "local_images", null, null,
                                               null, false, null, 0, 0, -1, false);
        // Hides the overlay and clears the flag, so another go click with unchanged slots goes
        // straight to preview.
        dissLoading();
        mIsChangeImage = false;
    }

    /**
     * The value is stored even before the views exist; albumInfo.uri is treated as a file path
     * through Uri.fromFile.
     */
    public void setMyAlbumInfo(LocalAlbumInfo albumInfo) {
        mMyAlbumInfo = albumInfo;
        if (mMyPhotoDelIV == null || mMyPhotoIV == null) {
            return;
        }
        if (albumInfo != null) {
            Uri uri = Uri.fromFile(new File(albumInfo.uri));
            mMyPhotoIV.setImageURI(uri);
            mMyPhotoDelIV.setVisibility(View.VISIBLE);
        } else {
            mMyPhotoIV.setImageResource(R.drawable.ic_add_family_photo);
            mMyPhotoDelIV.setVisibility(View.GONE);
        }
        checkAlbum();
    }

    public void setTaAlbumInfo(LocalAlbumInfo albumInfo) {
        mTaAlbumInfo = albumInfo;
        if (mTaPhotoDelIV == null || mTaPhotoIV == null) {
            return;
        }
        if (albumInfo != null) {
            Uri uri = Uri.fromFile(new File(albumInfo.uri));
            mTaPhotoIV.setImageURI(uri);
            mTaPhotoDelIV.setVisibility(View.VISIBLE);
        } else {
            mTaPhotoIV.setImageResource(R.drawable.ic_add_family_photo);
            mTaPhotoDelIV.setVisibility(View.GONE);
        }
        checkAlbum();
    }

    /**
     * Codes other than 6 and 7 are ignored.
     */
    public void setAlbumInfo(LocalAlbumInfo albumInfo, int photoType) {
        if (photoType == 6) {
            setMyAlbumInfo(albumInfo);
        } else if (photoType == 7) {
            setTaAlbumInfo(albumInfo);
        }
    }

    /**
     * Same slot routing as setAlbumInfo; other codes are ignored.
     */
    public void setARImage(FamilyUploadImageData uploadImageData, int photoType) {
        if (photoType == 6) {
            setMyARImage(uploadImageData);
        } else if (photoType == 7) {
            setTaARImage(uploadImageData);
        }
    }

    public void setMyARImage(FamilyUploadImageData imageData) {
        mMyARImage = imageData;
    }

    public void setTaARImage(FamilyUploadImageData imageData) {
        mTaARImage = imageData;
    }

    /**
     * Also restores the label blanked by showLoading; text is white when enabled and white_12 when
     * disabled.
     */
    private void checkAlbum() {
        if (mGo == null) {
            return;
        }
        mGo.setText(ResourceReader.getString(R.string.ugc_go_ar_family_case));
        if (mMyAlbumInfo != null && mTaAlbumInfo != null) {
            mGo.setEnabled(true);
            mGo.setTextColor(ResourceReader.getColor(R.color.white));
        } else {
            mGo.setEnabled(false);
            mGo.setTextColor(ResourceReader.getColor(R.color.white_12));
        }
    }

    /**
     * Clears both slots and their previews; the stored AR images are left unchanged.
     */
    public void reset() {
        setMyAlbumInfo(null);
        setTaAlbumInfo(null);
    }

    @Override
    public void show() {
        // An exception from showing is logged rather than thrown, and the display report is still
        // sent.
        try {
            super.show();
        } catch (Exception e) {
            BdLog.e(e);
        }
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "photo_float", "video_record", "",
                    null, mActivity.getPreTab(), mActivity.getPreTag(), mActivity.getPreLoc(), null);
        }
    }

    @Override
    public void dismiss() {
        // When the activity context is no longer usable the dialog is left as is; otherwise the
        // animation stops and any in-flight request is cancelled first.
        if (!CaptureCommonUtils.isContextAvailable(mActivity)) {
            return;
        }
        if (mAnimation != null) {
            mAnimation.cancelAnimation();
        }
        if (mFamilyRequestManager != null) {
            mFamilyRequestManager.cancel();
        }
        super.dismiss();
    }

    private void doClickReport(String value, List<AbstractMap.SimpleEntry<String, String>> entryList) {
        // Reports only when a report callback is registered and the activity is set; entryList may
        // be null.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && mActivity != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(value, "video_record", "", null,
                    mActivity.getPreTab(), mActivity.getPreTag(), mActivity.getPreLoc(), entryList);
        }
    }

    @Override
    public void onFamilyImageRequestStart() {

    }

    @Override
    public void onCaptureImageResult(Bitmap... bitmaps) {

    }

    @Override
    public void onFamilyImageResult(final FamilyImageResultData familyImageResultData) {
        // Fails when the result is missing or both generated images are empty. The text is a
        // generic download-failed message.
        if (familyImageResultData == null || (TextUtils.isEmpty(familyImageResultData.boy) && TextUtils.isEmpty(familyImageResultData.girl))) {
            MToast.showToastMessage(ResourceReader.getString(R.string.ugc_k_song_download_failed));
            dissLoading();
            return;
        }

        // Decoding and file writes run on the IO pool; the PNGs use fixed names in the family
        // directory at quality 100.
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                File dir = UgcFileManager.getFamilyDir();
                Bitmap boyBitmap = BitmapUtils.base64ToBitmap(familyImageResultData.boy);
                String boyPhotoPath = FileUtils.saveBitmap2PNG(dir.getAbsolutePath(), "familyboy.png", boyBitmap, 100);

                Bitmap girlBitmap = BitmapUtils.base64ToBitmap(familyImageResultData.girl);
                String girlPhotoPath = FileUtils.saveBitmap2PNG(dir.getAbsolutePath(), "familygirl.png", girlBitmap, 100);
                // Continues only when both files were written; otherwise loading is hidden and an
                // error is shown.
                if (FileUtils.isExists(boyPhotoPath) && FileUtils.isExists(girlPhotoPath)) {

                    final List<LocalAlbumInfo> checkedList = new ArrayList<>();

                    LocalAlbumInfo boyBitmapInfo = new LocalAlbumInfo();
                    boyBitmapInfo.path = boyPhotoPath;
                    boyBitmapInfo.isSelected = true;
                    LocalAlbumInfo girlBitmapInfo = new LocalAlbumInfo();
                    girlBitmapInfo.path = girlPhotoPath;
                    girlBitmapInfo.isSelected = true;
                    // The user photos reuse their uri as path and are marked selected; the list
                    // order is my, Ta, boy, girl, so the draft keeps the source photos before the
                    // generated ones.
                    mMyAlbumInfo.path = mMyAlbumInfo.uri;
                    mTaAlbumInfo.path = mTaAlbumInfo.uri;
                    mMyAlbumInfo.isSelected = true;
                    mTaAlbumInfo.isSelected = true;

                    checkedList.add(mMyAlbumInfo);
                    checkedList.add(mTaAlbumInfo);
                    checkedList.add(boyBitmapInfo);
                    checkedList.add(girlBitmapInfo);

                    // Draft writes and UI work are posted back through SafeHandler.
                    SafeHandler.getInst().post(new Runnable() {

                        @Override
                        public void run() {
                            // An effect whose template is not yet loaded triggers another download
                            // and a failure toast; mIsChangeImage is still true, so the next go
                            // click uploads again.
                            if (mEffectInfo != null && mEffectInfo.templateInfo == null) {
                                loadEffect(mEffectInfo);
                                dissLoading();
                                MToast.showToastMessage(ResourceReader.getString(R.string.ugc_k_song_download_failed));
                                return;
                            }
                            onNext(checkedList, "family_images");
                        }
                    });
                } else {
                    // dissLoading posts its own work, so calling it from the IO thread is fine;
                    // the toast is posted separately.
                    dissLoading();
                    SafeHandler.getInst().post(new Runnable() {

                        @Override
                        public void run() {
                            MToast.showToastMessage(ResourceReader.getString(R.string.ugc_family_capture_error));
                        }
                    });
                }
            }
        });
    }

    /**
     * Posted so it can be called from any thread; the overlay is hidden only when visible, but
     * checkAlbum always runs to restore the label and enabled state.
     */
    private void dissLoading() {
        SafeHandler.getInst().post(new Runnable() {

            @Override
            public void run() {
                if (mLoadingRoot != null && mAnimation != null) {
                    if (mLoadingRoot.getVisibility() == View.VISIBLE) {
                        mLoadingRoot.setVisibility(View.GONE);
                        mAnimation.setVisibility(View.GONE);
                        mAnimation.cancelAnimation();
                    }
                }
                checkAlbum();
            }
        });
    }

    private void showLoading() {
        // Measuring the decor view with unspecified specs gives the full content height, which the
        // overlay is stretched to so it covers the dialog.
        View decorView = this.getWindow().getDecorView();
        decorView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mLoadingRoot.setVisibility(View.VISIBLE);
        mAnimation.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = mLoadingRoot.getLayoutParams();
        params.height = decorView.getMeasuredHeight();
        mLoadingRoot.setLayoutParams(params);
        mAnimation.playAnimation();
        if (mGo != null) {
            // Blanked while loading; checkAlbum restores the label when loading ends.
            mGo.setText(" ");
        }
    }

    @Override
    public void onFamilyFailure(int errCode, Exception e) {
        // Hides the loading overlay and shows the same error toast as a failed image save.
        dissLoading();
        SafeHandler.getInst().post(new Runnable() {

            @Override
            public void run() {
                MToast.showToastMessage(ResourceReader.getString(R.string.ugc_family_capture_error));
            }
        });
    }
}
