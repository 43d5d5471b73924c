/*
 * Uploads one album photo for a family scan and animates a scanning frame while waiting. Once the
 * result image is saved, it plays a success tick and launches the shoot page with that image.
 * onCreate reads the intent, sizes the views and hands the photo to a PuerilityUploader, giving it
 * this activity as its CaptureCallback. onComplete, onSaved and onError then move scanStatus
 * through setScanStatus and update the tip text. View changes are posted to MainHandler so that
 * these callbacks can run from other threads; the result path travels through ShowResultRunnable
 * and TickAnimatorListener to openNextPage.
 */
package com.baidu.ugc.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import capture.CaptureUi;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.FamilyUploadImageData;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.capture.manager.PuerilityUploader;
import com.baidu.ugc.resources3.ColorRes;
import com.baidu.ugc.resources3.DimenIds;
import com.baidu.ugc.resources3.DrawableIds;
import com.baidu.ugc.resources3.IdRes;
import com.baidu.ugc.resources3.LayoutRes;
import com.baidu.ugc.resources3.StringResources;
import com.baidu.ugc.schemelaunch.ShootLauncher;
import com.baidu.ugc.schemematcher.been.ShootSchemeData;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.AlbumInfoUtils;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.ClickUtils;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.MD5Util;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.executor.ThreadPool;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UgcFamilyScanningActivity extends BaseActivity
        implements CaptureUi.CaptureCallback, View.OnClickListener {
    private int familyKey;
    private MyImageView scanFrameImage;
    private MyImageView scanAnimImage;
    private ObjectAnimator scanAnimator;
    private MyImageView backImage;
    private FrameLayout photoContentLayout;
    private SimpleDraweeView photoImage;
    private TextView tipsText;
    MyImageView scanStatusView;
    LottieAnimationView tickAnimation;
    // 0: scanning, 1: failed, 2: succeeded
    private int scanStatus;
    private LocalAlbumInfo albumInfo;
    private FamilyUploadImageData uploadImageData;
    private PuerilityUploader uploader;

    /**
     * Packs the photo string, the family key and the page-origin tags into extras that parseIntent
     * reads back under the same keys.
     */
    public static void start(Context context, String updatePhoto, String preTab, String preTag, int familyKey) {
        Intent intent = new Intent(context, UgcFamilyScanningActivity.class);
        intent.putExtra("update_photo", updatePhoto);
        intent.putExtra("ar_family_key", familyKey);
        intent.putExtra("pretab", preTab);
        intent.putExtra("pretag", preTag);
        context.startActivity(intent);
    }

    @Override
    protected int getStatusBarColorRes() {
        return ColorRes.ugc_capture_black;
    }

    @Override
    protected boolean shouldApplyStatusBar() {
        // True only while the network is available; onCreate adds FLAG_FULLSCREEN in exactly the
        // opposite case.
        if (NetworkUtils.isNetworkAvailable(AppContext.get())) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.back_image) {
            finish();
        } else if (id == IdRes.scan_status_view) {
            // The status icon reacts only in the failed state 1: a tap closes the page and, when a
            // report callback is set, reports a "reupload" click.
            if (scanStatus == 1) {
                finish();
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("reupload",
                            pageFrom, pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc,
                            null);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ugc_family_scanning_layout);
        if (!NetworkUtils.isNetworkAvailable(AppContext.get()))
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setupStatusBar();
        // Views are looked up before parseIntent and startUpload run, because startUpload shows
        // the photo in photoImage and setScanStatus works on the scan views.
        initViews();
        parseIntent(getIntent());
        startUpload();
    }

    private void startUpload() {
        // Only entries with mediaType 0 are uploaded; any other type, or a missing album entry,
        // leaves the page idle with no scan started.
        if (albumInfo != null && albumInfo.mediaType == 0) {
            showPhoto(albumInfo.uri);
            uploadImageData = buildUploadData();
            // If the image can't be turned into a string, nothing is uploaded, and scanStatus
            // keeps its default 0 without the scan animation ever starting.
            if (uploadImageData == null) {
                return;
            }
            List<FamilyUploadImageData> uploadImageDatas = new ArrayList<>();
            uploadImageDatas.add(uploadImageData);
            // A single uploader is reused and kept in the field so that onDestroy can cancel it.
            if (uploader == null) {
                uploader = new PuerilityUploader();
            }
            uploader.uploadImages(uploadImageDatas, "photo", this);
            setScanStatus(0);
        }
    }

    private void initViews() {
        backImage = (MyImageView) findViewById(IdRes.back_image);
        photoContentLayout = (FrameLayout) findViewById(IdRes.photo_content_layout);
        photoImage = (SimpleDraweeView) findViewById(IdRes.photo_image);
        tipsText = (TextView) findViewById(IdRes.tips_text);
        scanStatusView = (MyImageView) findViewById(IdRes.scan_status_view);
        tickAnimation = (LottieAnimationView) findViewById(IdRes.lottie_tick);
        scanFrameImage = (MyImageView) findViewById(IdRes.scan_frame_image);
        scanAnimImage = (MyImageView) findViewById(IdRes.scan_anim_image);
        // The photo container is made square, with a side of screen width minus ds90; for example,
        // a 1080 px screen with ds90 at 90 px gives a 990 x 990 box.
        int width = DensityUtils.getScreenWidth(mContext) - ResUtils.getDimensionPixelSize(DimenIds.ds90);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) photoContentLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        photoContentLayout.setLayoutParams(layoutParams);
        backImage.setOnClickListener(this);
        scanStatusView.setOnClickListener(this);
    }

    private void parseIntent(Intent intent) {
        albumInfo = AlbumInfoUtils.parse(intent.getStringExtra("update_photo"));
        // A missing family key becomes 0. pageFrom is fixed and pageType is empty; these page
        // fields feed the reports in onClick, onScanSuccess and onError.
        familyKey = intent.getIntExtra("ar_family_key", 0);
        pageFrom = "video_family_making";
        pageType = "";
        pageSource = getIntent().getStringExtra("pretab");
        pageId = getIntent().getStringExtra("pretag");
    }


    private FamilyUploadImageData buildUploadData() {
        if (albumInfo == null) return null;
        // The bitmap is decoded sampled against 720 x 1280 and then rotated by the EXIF angle, so
        // an image tagged ROTATE_90 is uploaded upright.
        int rotateDegree = readExifRotation(albumInfo.uri);
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(albumInfo.uri, 720, 1280);
        bitmap = rotateBitmap(bitmap, rotateDegree);

        String basestr = BitmapUtils.compressToString(bitmap, Bitmap.CompressFormat.JPEG, 70);
        // An empty compressed string (JPEG at quality 70) means no upload data, and callers treat
        // null as "don't upload".
        if (TextUtils.isEmpty(basestr))
            return null;
        String base64 = basestr;
        try {
            // The string is URL-encoded as UTF-8; if that throws, the unencoded string is kept.
            basestr = URLEncoder.encode(base64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FamilyUploadImageData uploadImageData = new FamilyUploadImageData();
        uploadImageData.imageBase64 = basestr;
        // The resolution is stored height first and read after rotation, so an upright bitmap 720
        // wide and 960 high gives {960, 720}.
        int[] resolition = new int[]{bitmap.getHeight(), bitmap.getWidth()};
        uploadImageData.resolution = resolition;
        uploadImageData.src = "album";
        return uploadImageData;
    }

    private Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 90 or 270 degree matrix swaps the result's sides; for example, 960 x 720 becomes 720 x
        // 960.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Reads the rotation in degrees from the image's EXIF orientation; 0 if it cannot be read.
     */
    private int readExifRotation(String path) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing orientation tag reads as ORIENTATION_NORMAL; mirrored and transposed
            // orientations also fall to default and give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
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
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            degree = 0;
        }
        return degree;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces albumInfo, the family key and the page fields, but it doesn't
        // start a new upload.
        parseIntent(intent);
    }

    @Override
    public void onComplete() {
        // Puts the page back into the scanning state, with the scanning tip, icon and sweep
        // animation.
        showTipResource(StringResources.familey_scan_ing_text);
        setScanStatus(0);
    }

    @Override
    public void onFrames(Bitmap... bitmaps) {

    }

    @Override
    public void onSaved(String uri, final String type, final String path) {
        // An empty saved path is shown as the no-network error, and scanStatus is left as it was.
        if (TextUtils.isEmpty(path)) {
            showNoNetworkError();
            return;
        }
        // Decoding and writing the PNG run on the thread pool; showTip and setScanStatus post
        // their view work to MainHandler, so they can be called from here.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Nothing happens when there is no album entry or its uri is empty.
                if (albumInfo != null && !TextUtils.isEmpty(albumInfo.uri)) {
                    File destFile = CachePaths.getFamilyDir();
                    Bitmap bitmap = BitmapUtils.decodeFile(path);
                    // The result is written as a quality-100 PNG into the family folder, named
                    // from MD5Util.descrypt of the album uri plus ".png".
                    String result = FileUtils3.saveBitmap(destFile.getAbsolutePath(), MD5Util.descrypt(albumInfo.uri) + ".png", bitmap, 100, Bitmap.CompressFormat.PNG);
                    // If the saved file is missing, the no-network tip is shown and the scan
                    // status doesn't change.
                    if (!FileUtils3.fileExists(result)) {
                        showNoNetworkError();
                        return;
                    }
                    onScanSuccess(result);
                }
            }
        });

    }

    private void showNoNetworkError() {
        showTipResource(StringResources.familey_scan_error_no_network);
    }

    private void onScanSuccess(final String path) {
        // When ClickUtils.isFastClick returns true, this success is dropped entirely: there is no
        // tip, no status change and no result page.
        if (ClickUtils.isFastClick()) {
            return;
        }
        showTipResource(StringResources.familey_scan_success);
        setScanStatus(2);
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List<AbstractMap.SimpleEntry<String, String>> extras = new ArrayList<AbstractMap.SimpleEntry<String, String>>(1);
            extras.add(new AbstractMap.SimpleEntry<String, String>("type", "succ"));
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "result", pageFrom, pageType, null, pageSource, pageId, null, extras);
        }
        // The tick animation, and after it the next page, start from ShowResultRunnable on
        // MainHandler.
        MainHandler.getInstance().post(new ShowResultRunnable(this, path));
    }

    final void openNextPage(final String path) {
        // The saved result file is passed on as both the path and the uri of a selected album
        // entry.
        LocalAlbumInfo updatePhotoData = new LocalAlbumInfo();
        updatePhotoData.path = path;
        updatePhotoData.uri = path;
        updatePhotoData.isSelected = true;
        if (uploadImageData == null) {
            uploadImageData = buildUploadData();
            return;
        }
        // The shoot page gets the page-origin tags, the result photo and the upload data as JSON
        // strings, along with the family key.
        ShootSchemeData data = new ShootSchemeData();
        data.setPreTab(pageSource);
        data.setPreTag(pageId);
        data.setUpdatephoto(LocalAlbumInfo.toJsonString(updatePhotoData));
        data.setUpdateArPhoto(FamilyUploadImageData.toJsonString(uploadImageData));
        data.setFamilyKey(familyKey);
        ShootLauncher.launchShoot(mContext, data);
    }

    final void showPhoto(String path) {
        // An empty path leaves the current image in place.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Corners are rounded with a 10 dp radius, converted to pixels for this screen.
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder
                .newInstance(mContext.getResources())
                .setRoundingParams(RoundingParams.fromCornersRadius(DensityUtils.dp2px(mContext, 10)))
                .build();
        photoImage.setHierarchy(hierarchy);
        photoImage.setImageURI(Uri.fromFile(new File(path)));
    }

    @Override
    public void onError(int code, Exception e) {
        // A nonzero code shows the exception's message as the tip, while code 0 shows the
        // no-network tip.
        if (code != 0)
            showTip(e.getMessage());
        else
            showNoNetworkError();
        // State 1 stops the sweep animation and turns on the reupload tap handled in onClick.
        setScanStatus(1);
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List<AbstractMap.SimpleEntry<String, String>> extras = new ArrayList<AbstractMap.SimpleEntry<String, String>>(1);
            extras.add(new AbstractMap.SimpleEntry<String, String>("type", "fail"));
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "result", pageFrom, pageType, null, pageSource, pageId, null, extras);
        }
    }

    private void setScanStatus(int status) {
        scanStatus = status;
        // Status 0 shows the frame and sweep images and starts the animation, and 1 and 2 hide
        // them; any other value only changes scanStatus.
        if (status == 0) {
            setStatusIcon(DrawableIds.family_scan_status_ing);
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    scanFrameImage.setVisibility(View.VISIBLE);
                    scanAnimImage.setVisibility(View.VISIBLE);
                    startScanAnimation();
                }
            });
        } else if (status == 1) {
            setStatusIcon(DrawableIds.family_scan_status_error);
            stopScanAnimation();
        } else if (status == 2) {
            setStatusIcon(DrawableIds.family_scan_status_success);
            stopScanAnimation();
        }
    }

    private void setStatusIcon(final int resId) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (scanStatusView == null) {
                    return;
                }
                scanStatusView.setImageDrawable(getResources().getDrawable(resId));
            }
        });
    }

    private void showTipResource(int rid) {
        showTip(mContext.getResources().getString(rid));
    }

    private void showTip(final String text) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (tipsText == null) {
                    return;
                }
                tipsText.setText(text);
            }
        });
    }

    private void startScanAnimation() {
        // Posting to the view waits for layout before the height is read; for example, a 300 px
        // image sweeps from -300 to 0 once a second and repeats without end (repeat count -1).
        scanAnimImage.post(new Runnable() {
            @Override
            public void run() {
                int height = scanAnimImage.getHeight();
                scanAnimator = ObjectAnimator.ofFloat(scanAnimImage, "translationY", -height, 0f);
                scanAnimator.setRepeatCount(-1);
                scanAnimator.setDuration(1000);
                scanAnimator.start();
            }
        });
    }

    private void stopScanAnimation() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                scanFrameImage.setVisibility(View.GONE);
                scanAnimImage.setVisibility(View.GONE);
                // Setting scanAnimator to null here lets onDestroy skip a second cancel.
                if (scanAnimator != null) {
                    scanAnimator.cancel();
                    scanAnimator = null;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The upload, the tick and the sweep animation are all stopped together with the page.
        if (uploader != null) {
            uploader.cancel();
        }
        if (tickAnimation != null) {
            tickAnimation.cancelAnimation();
        }
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }
}
