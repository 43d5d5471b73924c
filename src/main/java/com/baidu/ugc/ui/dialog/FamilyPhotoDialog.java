/*
 * Shows a two-slot photo picker, with "my" and "ta" slots, that leads into a family effect flow.
 * Slots are filled from outside through applyAlbumPick and applyParsedImage (type 6 or 7). Tapping
 * an empty slot posts an event carrying that type, prepares the draft and dismisses, so another
 * screen can supply the photo. The go button shows a loading overlay and loads the family effect.
 * Depending on openPreviewPage, it then either opens preview directly or uploads both images with
 * this dialog as the CaptureCallback. onSaved writes the returned images as PNGs on a pool thread,
 * then saves a four-entry album draft and opens preview on the main thread.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.ugc.ReportBuilder;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.FamilyUploadImageData;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.RecordTypeInfo;
import com.baidu.ugc.bean.TopicInfo;
import com.baidu.ugc.capture.manager.AeffectResourceManager;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.capture.manager.PuerilityUploader;
import com.baidu.ugc.capture.manager.ThemeEffectLoader;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.resources3.ColorRes;
import com.baidu.ugc.resources3.DrawableIds;
import com.baidu.ugc.resources3.IdRes;
import com.baidu.ugc.resources3.LayoutRes;
import com.baidu.ugc.resources3.StringResources;
import com.baidu.ugc.resources3.StyleResources;
import com.baidu.ugc.schemelaunch.PreviewLauncher;
import com.baidu.ugc.schemematcher.been.PreviewSchemeMatcherData;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.ApsLottieAnimationView;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.ActivityUtils;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.executor.ThreadPool;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;

import capture.CaptureUi.CaptureCallback;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilyPhotoDialog extends Dialog implements View.OnClickListener, CaptureCallback {

    /**
     * Created on the first upload and reused afterwards; dismiss asks it to cancel.
     */
    private PuerilityUploader uploader;
    /**
     * Upload data for the two slots, set through applyParsedImage or the setters. Both go into the
     * upload list even when unset.
     */
    private FamilyUploadImageData myUpload;
    private FamilyUploadImageData taUpload;

    private BaseActivity activity;

    private SimpleDraweeView myPhotoView;
    private SimpleDraweeView taPhotoView;
    private MyImageView myPhotoDelView;
    private MyImageView taPhotoDelView;

    /**
     * The chosen album entries. Their uri is shown as a file image in the slot, and in onSaved
     * they become the first two album entries.
     */
    private LocalAlbumInfo myPhoto;
    private LocalAlbumInfo taPhoto;

    /**
     * When true, the go button uploads the images; when false, it opens preview directly. Slot
     * taps set it to true. Close and openPreview set it to false.
     */
    private boolean openPreviewPage = true;

    private TextView goButton;
    private EffectInfo familyEffect;

    private MyImageView closeView;

    private View loadingRoot;
    private ApsLottieAnimationView loadingAnim;


    public FamilyPhotoDialog(Context context) {
        super(context, StyleResources.AlertDialogStyle);
        // The context must be a BaseActivity; the cast throws ClassCastException for any other
        // context.
        this.activity = (BaseActivity)context;
    }

    private void initViews() {
        closeView = findViewById(IdRes.close_iv);
        myPhotoView = findViewById(IdRes.my_photo_iv);
        taPhotoView = findViewById(IdRes.ta_photo_iv);
        goButton = findViewById(IdRes.go_family_of_three_tv);

        myPhotoDelView = findViewById(IdRes.my_photo_del_iv);
        taPhotoDelView = findViewById(IdRes.ta_photo_del_iv);

        loadingRoot = findViewById(IdRes.loading_view_root);
        loadingAnim = findViewById(IdRes.loading_progress_anim);

        myPhotoView.setOnClickListener(this);
        taPhotoView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        goButton.setOnClickListener(this);
        myPhotoDelView.setOnClickListener(this);
        taPhotoDelView.setOnClickListener(this);
        // Giving the loading overlay a listener makes it clickable, so it takes taps meant for the
        // views beneath it. onClick has no branch for its id, so those taps do nothing.
        loadingRoot.setOnClickListener(this);

        // The go button starts disabled; refreshGoButton enables it once both slots hold a photo.
        goButton.setEnabled(false);

        GenericDraweeHierarchy myHierarchy = myPhotoView.getHierarchy();

        // 设置 actual image 的 ScaleType
        myHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);

        RoundingParams myRoundingParams = myHierarchy.getRoundingParams();
        if (myRoundingParams == null) {
            myRoundingParams = new RoundingParams();
        }

        // Both slot views get 6dp rounded corners. If the hierarchy has no RoundingParams yet, a
        // new one is created.
        myRoundingParams.setCornersRadius(DensityUtils.dip2px(
                myPhotoView.getContext(),
                6));
        myHierarchy.setRoundingParams(myRoundingParams);

        GenericDraweeHierarchy taHierarchy = taPhotoView.getHierarchy();

        // 设置 actual image 的 ScaleType
        taHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);

        RoundingParams taRoundingParams = taHierarchy.getRoundingParams();
        if (taRoundingParams == null) {
            taRoundingParams = new RoundingParams();
        }

        taRoundingParams.setCornersRadius(DensityUtils.dip2px(
                taPhotoView.getContext(),
                6));
        taHierarchy.setRoundingParams(taRoundingParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews binds views from it. restoreSelections comes
        // last: selections applied before onCreate were only stored because the views were null,
        // and are drawn here.
        setContentView(LayoutRes.activity_ar_add_photo);

        initData();
        initViews();
        restoreSelections();
    }

    private void refreshGoButton() {
        // Before onCreate the button is unbound, so calls from setters or hideLoading do nothing
        // then.
        if (goButton == null) {
            return;
        }

        // The label is restored on every refresh because showLoading blanks it.
        goButton.setText(ResUtils.getString(StringResources.ugc_go_ar_family_case));

        if (myPhoto != null && taPhoto != null) {
            goButton.setEnabled(true);
            goButton.setTextColor(ResUtils.getColor(ColorRes.white));
        } else {
            goButton.setEnabled(false);
            goButton.setTextColor(ResUtils.getColor(ColorRes.white_12));
        }
    }

    private void showLoading() {
        // Measuring the decor view with UNSPECIFIED specs gives its natural height. The overlay is
        // then stretched to that height so it covers the whole dialog content.
        View decorView = getWindow().getDecorView();
        decorView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        loadingRoot.setVisibility(View.VISIBLE);
        loadingAnim.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams layoutParams = loadingRoot.getLayoutParams();
        layoutParams.height = decorView.getMeasuredHeight();
        loadingRoot.setLayoutParams(layoutParams);

        loadingAnim.playAnimation();

        if (goButton != null) {
            // The label is blanked so the text does not show behind the spinner.
            goButton.setText(" ");
        }
    }

    private void hideLoading() {
        // Posting to the main handler lets this be called from upload callbacks and pool threads.
        // The visibility check makes repeated calls harmless. The go button is refreshed on every
        // call, which brings back its label.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (loadingRoot != null && loadingAnim != null && loadingRoot.getVisibility() == View.VISIBLE) {
                    loadingRoot.setVisibility(View.GONE);
                    loadingAnim.setVisibility(View.GONE);
                    loadingAnim.cancelAnimation();
                }

                refreshGoButton();
            }
        });

    }

    private void prepareDraft() {
        // For entry types other than 2, a current draft is created if none exists.
        // updateDraftState then writes record type 8.
        if (UgcConfig.entryType != 2) {
            VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentDraft();
            if (currentDraft == null) {
                DraftManager.getInstance().createDraft(CachePaths.getSessionId(),
                        DraftManager.getInstance().getCurrentUserId(), 1, false);
            }
        }

        updateDraftState(8, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.my_photo_iv) {
            // A filled slot ignores taps; the user must clear it with its delete icon first.
            if (myPhoto != null) {
                return;
            }

            openPreviewPage = true;

            // The event extra is [true, 6]. The 6 matches the type that applyAlbumPick and
            // applyParsedImage map to the "my" slot.
            List<Object> param = new ArrayList<>();
            param.add(true);
            param.add(6);
            ReportBuilder message = new ReportBuilder();
            message.setEventName("TYPE_FAMILY_MESSAG");
            message.setExtra(param);
            EventBus.getDefault().post(message);
            prepareDraft();
            dismiss();
            List<AbstractMap.SimpleEntry<String, String>> simpleEntries = new ArrayList<>();
            simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("type", "left"));
            reportClick("photo_float_choose", simpleEntries);

        } else if (id == IdRes.ta_photo_iv) {
            if (taPhoto != null) {
                return;
            }

            openPreviewPage = true;

            List<Object> param = new ArrayList<>();
            param.add(true);
            // The event extra here carries 7, which those methods map to the "ta" slot.
            param.add(7);
            ReportBuilder message = new ReportBuilder();
            message.setEventName("TYPE_FAMILY_MESSAG");
            message.setExtra(param);
            EventBus.getDefault().post(message);
            prepareDraft();
            dismiss();
            List<AbstractMap.SimpleEntry<String, String>> simpleEntries = new ArrayList<>();
            simpleEntries.add(new AbstractMap.SimpleEntry<String, String>("type", "right"));
            reportClick("photo_float_choose", simpleEntries);

        } else if (id == IdRes.close_iv) {
            openPreviewPage = false;
            // Closing writes record type 6 with needBack set, which clears the draft's album,
            // theme and music data. It also resets the selected topic.
            resetFamilyState();
            dismiss();
            reportClick("photo_float_close", null);

        } else if (id == IdRes.my_photo_del_iv) {
            myPhoto = null;
            myPhotoView.setImageResource(DrawableIds.ic_add_family_photo);
            myPhotoDelView.setVisibility(View.GONE);
            refreshGoButton();

        } else if (id == IdRes.ta_photo_del_iv) {
            taPhoto = null;
            taPhotoView.setImageResource(DrawableIds.ic_add_family_photo);
            taPhotoDelView.setVisibility(View.GONE);
            refreshGoButton();

        } else if (id == IdRes.go_family_of_three_tv) {
            reportClick("family_test", null);

            // The toast appears only when both slots are empty. If one slot is filled, the code
            // goes on.
            if (taPhoto == null && myPhoto == null) {
                ToastUtils.showToastText(ResUtils.getString(StringResources.ugc_go_ar_family_not_data_toast));
                return;
            }

            // The overlay is shown before the network check, so every exit path below has to call
            // hideLoading.
            showLoading();

            if (!NetworkUtils.isConnected(activity)) {
                ToastUtils.showToast(StringResources.ugc_capture_network_error);
                hideLoading();
                return;
            }

            // If the effect resource is loaded, the template is parsed synchronously. Otherwise a
            // download starts and templateInfo stays null, and onSaved checks for that later.
            loadFamilyEffect();

            if (!openPreviewPage) {
                openPreview();
                hideLoading();

            } else {
                if (uploader == null) {
                    uploader = new PuerilityUploader();
                }

                // The list order is my, then ta, with no null filtering.
                List<FamilyUploadImageData> mods = new ArrayList<>();
                mods.add(myUpload);
                mods.add(taUpload);

                // Results arrive through onSaved or onError on this dialog.
                uploader.uploadImages(mods, null, this);
            }
        }
    }

    // 反馈埋点
    private void reportClick(String key, List<AbstractMap.SimpleEntry<String, String>> simpleEntries) {
        // Nothing is reported when no report callback is registered or the activity is null.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && activity != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                    key,
                    "video_record",
                    "",
                    null,
                    activity.getPageSource(),
                    activity.getPageId(),
                    activity.getPageTag(),
                    simpleEntries);
        }
    }

    @Override
    public void show() {
        // An exception from showing is logged and swallowed, and the display report below is still
        // sent.
        try {
            super.show();
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

        // 反馈埋点
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                    "display",
                    "photo_float",
                    "video_record",
                    "",
                    null,
                    activity.getPageSource(),
                    activity.getPageId(),
                    activity.getPageTag(),
                    null);
        }
    }

    @Override
    public void dismiss() {
        // When the activity is no longer alive, this returns early without cancelling the
        // animation or the upload and without dismissing.
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        if (loadingAnim != null) {
            loadingAnim.cancelAnimation();
        }

        if (uploader != null) {
            uploader.cancel();
        }

        super.dismiss();
    }

    private void initData() {}

    /**
     * Launches preview with images under the "local_images" key. Resetting openPreviewPage
     * afterwards makes the next go press take the direct-preview branch. hideLoading may run twice
     * on that branch; its visibility check makes the second call a no-op.
     */
    private void openPreview() {
        PreviewLauncher.launchPreview(activity,
                new PreviewSchemeMatcherData()
                        .setPreTab(activity.getPageFrom())
                        .setPreTag("family_record")
                        .setVideoPath("")
                        .setVideoType(1)
                        .setOnlyPreview(false)
                        .setNeedSaveLocal(false)
                        .setPageFrom("video_preview_from_local_album")
                        .setLocalImageListKey("local_images")
                        .setFramePath("")
                        .setPhotoPath("")
                        .setRequestCode(-1)
                        .setBackDelDraft(false));

        hideLoading();
        openPreviewPage = false;
    }

    private void loadFamilyEffect() {
        // The effect is read from start data each time, so a resource downloaded since the last
        // call is seen here.
        familyEffect = UgcSdk.getInstance().getStartData().mFamilyEffectInfo;

        if (familyEffect == null) {
            return;
        }

        if (familyEffect.isResourceLoaded()) {
            TemplateInfo templateInfo = AeffectResourceManager.getInstance()
                    .loadTemplate(familyEffect.finalFilePath);

            if (templateInfo != null) {
                familyEffect.templateInfo = templateInfo;
                familyEffect.music = templateInfo.music;

                if (familyEffect.music != null) {
                    // The music path is built as resourcePath + separator + musicFileName. For
                    // example, "/res/fam" and "bg.mp3" give "/res/fam/bg.mp3".
                    familyEffect.music.musicZipPath = templateInfo.resourcePath+ File.separator + templateInfo.music.musicFileName;
                }

            } else {
                // A loaded resource whose template fails to parse has its unzipped folder deleted.
                // familyEffect is cleared, so the later draft is saved without a theme.
                FileUtils3.deleteRecursively(familyEffect.unzipFile);
                familyEffect = null;
            }

        } else {
            downloadEffect(familyEffect);
        }
    }

    private void downloadEffect(EffectInfo info) {
        // A download starts only with network access and a non-empty resource URL; otherwise the
        // call returns.
        if (!NetworkUtils.isConnected(getContext())) {
            ToastUtils.showToast(StringResources.ugc_capture_network_error);
            return;
        }

        if (info != null && !TextUtils.isEmpty(info.resourceUrl)) {
            ThemeEffectLoader.downloadTheme(info, new ThemeEffectLoader.EffectCallback() {
                @Override
                public void onCached(EffectInfo effectInfo) {

                }

                @Override
                public void onProgressUpdate(EffectInfo effectInfo, long currentLength, long totalLength,
                        int netSpeed) {

                }

                @Override
                public void onDownloaded(EffectInfo effectInfo) {

                }

                @Override
                public void onFailed(EffectInfo effectInfo) {

                }
            });
        }
    }

    private void restoreSelections() {
        // 显示当前已选择的图片
        setMyPhoto(myPhoto);
        setTaPhoto(taPhoto);
    }

    private void saveAlbumDraft(List<LocalAlbumInfo> localAlbumInfos, String screenshotPath) {
        VideoDraftBean draftBean;
        // Entry type 2 writes to the backup draft. Other types use the current draft, creating one
        // when missing. If no draft is found or created, nothing is saved and preview does not
        // open.
        if (UgcConfig.entryType == 2) {
            draftBean = DraftManager.getInstance().getBackupDraft();
        } else {
            draftBean = DraftManager.getInstance().getCurrentDraft();
            if (draftBean == null) {
                draftBean = DraftManager.getInstance().createDraft(CachePaths.getSessionId(),
                        DraftManager.getInstance().getCurrentUserId(), 1, false);
            }
        }

        if (draftBean == null) {
            return;
        }

        // The album data is stored under the given screenshot key together with the current effect
        // as theme data. The fields after it are cleared so no earlier edit state carries into the
        // new album.
        draftBean.setLocalAlbumData(LocalAlbumListInfo.toJSON(screenshotPath, localAlbumInfos));
        draftBean.setLocalAlbumThemeData(EffectInfo.toJSON(familyEffect));
        draftBean.setMusicData(null);
        draftBean.setVideoPath(null);

        draftBean.setResumeRoute(1);
        draftBean.setResumePage(1);
        draftBean.setCoverFrom("default");
        draftBean.setLocalAlbumEditThemeData(null);
        draftBean.setFilterValue(null);
        draftBean.setCoverPath(null);
        draftBean.setCoverEditInfo(null);
        draftBean.setVideoSubtitleConfig(null);
        draftBean.setVideoSubtitleData(null);
        draftBean.setKSong(null);
        draftBean.setPreviewStickerData(null);
        draftBean.setGoodsInfo(null);
        UgcSdk.getInstance().getStartData().resetGoodsInfo();

        // The draft is saved before preview opens, so preview can read the album from it.
        DraftManager.getInstance().saveDraftWithMode(draftBean, true);

        openPreview();
    }

    private void resetFamilyState() {
        updateDraftState(6, true);

        UgcSdk.getInstance().getStartData().topicSelect = new TopicInfo();
    }

    @Override
    public void onFrames(Bitmap... bitmaps) {

    }

    @Override
    public void onSaved(String full, String operation, String screen) {
        // Success is assumed unless both operation and full are empty; screen is not used.
        // hideLoading posts to the main thread itself, so it is safe to call on the callback
        // thread.
        if (TextUtils.isEmpty(operation) && TextUtils.isEmpty(full)) {
            hideLoading();
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToastText(ResUtils.getString(StringResources.ugc_k_song_download_failed));
                }
            });
            return;
        }

        // Decoding and PNG writing run on a pool thread. operation is saved as familyboy.png and
        // full as familygirl.png, both at quality 100 in the family cache directory.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File familyDir = CachePaths.getFamilyDir();

                Bitmap bitmap = BitmapUtils.decodeBitmap(operation);
                String boyPath = FileUtils3.savePng(familyDir.getAbsolutePath(), "familyboy.png", bitmap, 100);


                bitmap = BitmapUtils.decodeBitmap(full);
                String girlPath = FileUtils3.savePng(familyDir.getAbsolutePath(), "familygirl.png", bitmap, 100);

                // The album is built only if both PNGs exist. On any failure the loading overlay
                // is hidden.
                if (FileUtils3.fileExists(boyPath) && FileUtils3.fileExists(girlPath)) {
                    List<LocalAlbumInfo> list = new ArrayList<>();

                    LocalAlbumInfo albumInfo1 = new LocalAlbumInfo();
                    albumInfo1.path = boyPath;
                    albumInfo1.isSelected = true;

                    LocalAlbumInfo albumInfo2 = new LocalAlbumInfo();
                    albumInfo2.path = girlPath;
                    albumInfo2.isSelected = true;

                    // Setting path from uri makes the chosen photos usable as album entries
                    // pointing at their original files. The list order is my, ta, boy, girl.
                    myPhoto.path = myPhoto.uri;
                    taPhoto.path = taPhoto.uri;

                    myPhoto.isSelected = true;
                    taPhoto.isSelected = true;

                    list.add(myPhoto);
                    list.add(taPhoto);
                    list.add(albumInfo1);
                    list.add(albumInfo2);

                    // Back on the main thread for toasts, the download and draft saving. An effect
                    // with no template means its resource was not loaded yet: the download is
                    // retried and this attempt fails with a toast. A null effect goes ahead
                    // without a theme.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (familyEffect != null && familyEffect.templateInfo == null) {
                                downloadEffect(familyEffect);
                                hideLoading();
                                ToastUtils.showToastText(ResUtils.getString(StringResources.ugc_k_song_download_failed));

                            } else {
                                saveAlbumDraft(list, "family_images");
                            }
                        }
                    });
                } else {
                    hideLoading();
                }
            }
        });
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(int errorCode, Exception e) {
        // hideLoading already posts itself. The toast is posted as well because this callback may
        // come off the main thread.
        hideLoading();
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastText(ResUtils.getString(StringResources.ugc_family_capture_error));
            }
        });
    }

    public void applyParsedImage(String filePath, int type) {
        // Type 6 fills the "my" upload and type 7 the "ta" upload. Any other type parses the file
        // but discards the result.
        FamilyUploadImageData data = FamilyUploadImageData.parseInfo(filePath);
        if (type == 6) {
            setMyUploadImage(data);
        } else if (type == 7) {
            setTaUpload(data);
        }
    }

    public void applyAlbumPick(LocalAlbumInfo localAlbumInfo, int type) {

        // Type 6 fills the "my" slot and type 7 the "ta" slot; other types are ignored.
        if (type == 6) {
            setMyPhoto(localAlbumInfo);
        } else if (type == 7) {
            setTaPhoto(localAlbumInfo);
        }
    }

    public void clearSelections() {
        setMyPhoto(null);
        setTaPhoto(null);
    }

    public void setMyUploadImage(FamilyUploadImageData upload) {
        myUpload = upload;
    }

    public void setMyPhoto(LocalAlbumInfo photo) {
        myPhoto = photo;

        // The photo is always stored. It is drawn only once the views are bound; before onCreate,
        // restoreSelections draws it later. photo.uri is treated as a local file path.
        if (myPhotoDelView != null && myPhotoView != null) {
            if (photo != null) {
                Uri uri = Uri.fromFile(new File(photo.uri));
                myPhotoView.setImageURI(uri);

                myPhotoDelView.setVisibility(View.VISIBLE);

            } else {
                myPhotoView.setImageResource(DrawableIds.ic_add_family_photo);
                myPhotoDelView.setVisibility(View.GONE);
            }

            refreshGoButton();
        }
    }

    public void setTaUpload(FamilyUploadImageData upload) {
        taUpload = upload;
    }

    public void setTaPhoto(LocalAlbumInfo photo) {
        taPhoto = photo;

        if (taPhotoDelView != null && taPhotoView != null) {
            // Mirrors setMyPhoto for the "ta" slot. A non-null photo shows its file and the delete
            // icon, and null restores the add placeholder.
            if (photo != null) {
                Uri uri = Uri.fromFile(new File(photo.uri));
                taPhotoView.setImageURI(uri);

                taPhotoDelView.setVisibility(View.VISIBLE);

            } else {
                taPhotoView.setImageResource(DrawableIds.ic_add_family_photo);
                taPhotoDelView.setVisibility(View.GONE);
            }

            refreshGoButton();
        }
    }

    public void updateDraftState(int newState, boolean needBack) {
        VideoDraftBean draftBean = null;

        // Entry type 1 edits the current draft and type 2 the backup draft. Any other type leaves
        // drafts untouched.
        if (UgcConfig.entryType == 1) {
            draftBean = DraftManager.getInstance().getCurrentDraft();

        } else if (UgcConfig.entryType == 2) {
            draftBean = DraftManager.getInstance().getBackupDraft();
        }

        if (draftBean != null) {
            String remarksData = draftBean.getRemarksData();
            RecordTypeInfo recordTypeInfo = new RecordTypeInfo();
            // Existing remarks JSON is parsed first so its other fields survive; only recordType
            // is replaced. For example, a close tap writes 6 and, with needBack, clears the album,
            // theme and music data before saving.
            if (!StringUtils.isEmpty(remarksData)) {
                recordTypeInfo.parseJson(remarksData);
            }

            recordTypeInfo.recordType = newState;

            draftBean.setRemarksData(recordTypeInfo.toJson());

            if (needBack) {
                draftBean.setLocalAlbumData(null);
                draftBean.setLocalAlbumThemeData(null);
                draftBean.setMusicData(null);
            }

            DraftManager.getInstance().saveDraftWithMode(draftBean, false);
        }
    }
}
