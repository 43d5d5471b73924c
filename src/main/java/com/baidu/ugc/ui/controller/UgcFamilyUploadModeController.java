/*
 * Drives the family-upload capture mode of a camera activity. It shows or hides a capture box and
 * guide view, keeps them placed against the current content height, and turns an AR capture result
 * into a cropped square photo plus face-comparison data. The square clip region is worked out from
 * the preview size and the screen aspect, and both cropImage and getFamilyUploadCheckFaceArea use
 * it, so the face check and the saved photo cover the same area. Layout listening follows the mode
 * flag and is removed in onDestroy. Static helpers restyle the tip text and map check result codes
 * to string resources.
 */
package com.baidu.ugc.ui.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ar.capture.ICaptureResult;
import com.baidu.ugc.R;
import com.baidu.ugc.bean.FamilyUploadImageData;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.ScreenUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 家庭上传所需功能处理类
 */
public class UgcFamilyUploadModeController implements ViewTreeObserver.OnGlobalLayoutListener{

    /**
     * 拍摄框y坐标比例
     */
    private static float START_Y = 0.11994003F;
    /**
     * Bottom edge of the capture band as a fraction of height; the midpoint of START_Y and END_Y
     * is where both the capture box and the square clip are centred vertically.
     */
    private static float END_Y = 0.6401799F;

    private View mCaptureGuideView;
    private View mContentView;
    private ImageView mCaptureBoxIV;

    /**
     * Request code passed back through IShowCapturePhoto so the caller can route the captured
     * photo.
     */
    private int mReqCodeArFamilyKey;
    private boolean mIsFamilyUploadMode;
    /**
     * Square clip in preview pixels with side mClipWidth; all zero means it has not been computed
     * yet.
     */
    private int mClipStartX;
    private int mClipStartY;
    private int mClipWidth;
    /**
     * Preview size taken from the first nonzero dimensions given to initClipData; later calls with
     * other sizes still use these values.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * Last seen content height; the -1 start value makes the first onGlobalLayout always
     * reposition the views.
     */
    private int mScreenHeight = -1;

    /**
     * Receives the saved photo path (empty when the family directory is unavailable), the face
     * data (which may be null), the stored request code and the source tag "camera".
     */
    public interface IShowCapturePhoto{
        void showFamilyUploadPhoto(String savePhotoPath, FamilyUploadImageData familyUploadImageData, int requestCode, String source);
    }

    /**
     * The stub is inflated before the lookups so that the box and guide views exist; once a
     * ViewStub has been inflated it leaves the hierarchy, so on a later construction viewStub is
     * null and the views are just looked up.
     */
    public UgcFamilyUploadModeController(Activity activity) {
        ViewStub viewStub = (ViewStub) activity.findViewById(R.id.family_tip_stub);
        if(null != viewStub){
            viewStub.inflate();
        }
        mCaptureBoxIV = (ImageView) activity.findViewById(R.id.family_capture_box);
        mCaptureGuideView = activity.findViewById(R.id.family_capture_guide);
        mContentView = activity.findViewById(android.R.id.content);
    }

    /**
     * Shows the fail frame (or hides both views when the mode is off) and ties layout listening to
     * the mode, so the views are moved when the content height changes only while the mode is on.
     */
    public void setIsFamilyUploadMode(boolean isFamilyUploadMode, int reqCodeArFamilyKey){
        mIsFamilyUploadMode = isFamilyUploadMode;
        mReqCodeArFamilyKey = reqCodeArFamilyKey;
        setFamilyCaptureView(false);
        if(isFamilyUploadMode) {
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }else{
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Crops the output photo to the clip square, saves it, builds the face data from the uncropped
     * photo, and only then releases the capture result, because buildFamilyUploadImageData still
     * reads from it. The callback is posted through SafeHandler rather than called here. Nothing
     * is reported when the result or the cropped bitmap is null.
     */
    public void onCaptureFamilyUploadImage(ICaptureResult captureResult, final IShowCapturePhoto callback){
        if(null == captureResult){
            return;
        }
        Bitmap bitmap = cropImage(captureResult.getOutputPhoto());
        if(null == bitmap){
            return;
        }
        final String path = saveFamilyArPhoto(bitmap);
        final FamilyUploadImageData imageData = buildFamilyUploadImageData(captureResult);
        captureResult.release();
        SafeHandler.getInst().post(new Runnable() {
            @Override
            public void run() {
                if(null != callback){
                    callback.showFamilyUploadPhoto(path, imageData, mReqCodeArFamilyKey, "camera");
                }
            }
        });
    }

    /**
     * Rejects null, recycled or zero-sized bitmaps before the clip is computed, so this path never
     * latches a zero preview size.
     */
    private Bitmap cropImage(Bitmap originBitmap){
        if(null != originBitmap && !originBitmap.isRecycled()
                && originBitmap.getWidth() > 0 && originBitmap.getHeight() > 0){
            initClipData(originBitmap.getWidth(), originBitmap.getHeight());
            return BitmapUtils.cropBitmapLeft(originBitmap, mClipStartX, mClipStartY, mClipWidth, mClipWidth, false);
        }
        return null;
    }

    /**
     * Fits a square as wide as the screen aspect allows inside the preview, centred horizontally
     * and centred on the capture band vertically. Example with a 1080x2340 screen and a 1080x1920
     * preview: 2.1667 > 1.7778, so side = (int)(1920 / 2.1667) = 886 and startX = (1080 - 886) / 2
     * = 97; startY is 1920 times the band midpoint minus 443/1920.
     */
    private void initClipData(int currentWidth, int currentHeight){
        // Reused only when all three are nonzero, so a full-width result (startX 0) is recomputed
        // on every call, still from the latched preview size.
        if(0 != mClipStartX && 0 != mClipStartY && 0 != mClipWidth){
            return;
        }
        if(0 == mPreviewWidth || 0 == mPreviewHeight){
            mPreviewWidth = currentWidth;
            mPreviewHeight = currentHeight;
        }
        // Without a preview or screen size the clip fields keep their previous values, which are
        // zero on a first call.
        if(0 == mPreviewWidth || 0 == mPreviewHeight
                || 0 == ScreenUtil.getEquipmentWidth() || 0 == ScreenUtil.getEquipmentHeight()){
            return;
        }
        float ratio = ScreenUtil.getEquipmentHeight() * 1f / ScreenUtil.getEquipmentWidth();
        // A screen taller than the preview maps the full preview height to fewer columns, so the
        // square narrows; otherwise it spans the whole preview width.
        if(ratio > mPreviewHeight * 1f / mPreviewWidth){
            mClipWidth = (int) (mPreviewHeight / ratio);
            mClipStartX = (mPreviewWidth - mClipWidth) / 2;
        }else{
            mClipWidth = mPreviewWidth;
            mClipStartX = 0;
        }
        // Top edge is the band midpoint minus half the side, both as fractions of the preview
        // height.
        float startYRatio = (END_Y + START_Y)/2 - (mClipWidth /2f) / mPreviewHeight;
        mClipStartY = (int) (mPreviewHeight * startYRatio);
    }
    /**
     * Returns the full file path and recycles the bitmap after saving; when the family directory
     * is missing it returns an empty string and leaves the bitmap unrecycled.
     */
    private String saveFamilyArPhoto(Bitmap newBitmap){
        String name = "family_" + System.currentTimeMillis() + ".png";
        File saveDir = UgcFileManager.getFamilyDir();
        if(null != saveDir && saveDir.exists()){
            String saveDirPath = saveDir.getAbsolutePath();
            FileUtils.saveBitmap(saveDirPath, name, newBitmap, 70, Bitmap.CompressFormat.PNG);
            newBitmap.recycle();
            return saveDirPath + File.separator + name;
        }
        return "";
    }

    public boolean isFamilyUploadMode(){
        return mIsFamilyUploadMode;
    }

    /**
     * Visibility follows the mode flag; the success or fail frame image is only set while the mode
     * is on.
     */
    public void setFamilyCaptureView(boolean isSuccess){
        mCaptureBoxIV.setVisibility(mIsFamilyUploadMode ? View.VISIBLE : View.GONE);
        mCaptureGuideView.setVisibility(mIsFamilyUploadMode ? View.VISIBLE : View.GONE);
        if(!mIsFamilyUploadMode){
            return;
        }
        if(isSuccess){
            mCaptureBoxIV.setImageResource(R.drawable.family_capture_box_succ);
        }else{
            mCaptureBoxIV.setImageResource(R.drawable.family_capture_box_fail);
        }
    }

    /**
     * Detaches the layout listener, which the view tree otherwise keeps holding along with this
     * controller.
     */
    public void onDestroy(){
        mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * Global layout fires on every layout pass, so the views are repositioned only when the
     * content height actually changes.
     */
    @Override
    public void onGlobalLayout() {
        if(mScreenHeight != mContentView.getHeight()){
            mScreenHeight = mContentView.getHeight();
            setCaptureViewPosition();
        }
    }

    /**
     * Returns the clip square as [left, top, right, bottom] fractions of the given size, or null
     * when a dimension is zero. With the earlier example and a width of 1080, left = 97/1080 ≈
     * 0.09 and right ≈ 0.09 + 886/1080 ≈ 0.91.
     */
    public float[] getFamilyUploadCheckFaceArea(int width, int height){
        if(0 == width || 0 == height){
            return null;
        }
        initClipData(width, height);
        float[] area = new float[4];
        area[0] = (mClipStartX * 1f) / width;
        area[1] = (mClipStartY * 1f) / height;
        area[2] = area[0] + (mClipWidth * 1f) / width;
        area[3] = area[1] + (mClipWidth * 1f) / height;
        return area;
    }

    /**
     * 根据模式设置提示文案样式
     */
    public static void setToastViewStyle(TextView captureTextView, boolean uploadMode, boolean isRedDot){
        // Only RelativeLayout parameters carry the rules changed below; views in other layouts are
        // left as they are.
        if(!(captureTextView.getLayoutParams() instanceof RelativeLayout.LayoutParams)){
            return;
        }
        if(uploadMode){
            setUploadToastStyle(captureTextView, isRedDot);
        }else{
            setCaseModeStyle(captureTextView);
        }
    }

    private static void setCaseModeStyle(TextView captureTextView){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) captureTextView.getLayoutParams();
        // The opposite rule is removed first so vertical centring and top alignment never apply
        // together.
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.topMargin = 0;
        captureTextView.setLayoutParams(layoutParams);
        captureTextView.setBackgroundResource(R.drawable.trans_bg);
        // The single-argument setTextSize takes its value in sp.
        captureTextView.setTextSize(20);
        captureTextView.setTextColor(ResourceReader.getColor(R.color.white));
        captureTextView.setCompoundDrawables(null, null, null, null);
    }

    private static void setUploadToastStyle(TextView captureTextView, boolean isRedDot){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) captureTextView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.topMargin = ResourceReader.getDimensionPixelSize(R.dimen.ds50);
        captureTextView.setLayoutParams(layoutParams);
        captureTextView.setBackgroundResource(R.drawable.bg_family_upload_face_tips);
        captureTextView.setTextSize(12);
        Drawable drawable;
        if(isRedDot){
            drawable = ResourceReader.getDrawable(R.drawable.icon_family_red_dot);
            captureTextView.setTextColor(ResourceReader.getColor(R.color.ugc_capture_record_progress_new));
        }else{
            drawable = ResourceReader.getDrawable(R.drawable.icon_family_white_dot);
            captureTextView.setTextColor(ResourceReader.getColor(R.color.white));
        }
        // setCompoundDrawables uses the drawable's existing bounds, so the dot is sized to a ds12
        // square before it is attached.
        drawable.setBounds(0,0, ResourceReader.getDimensionPixelSize(R.dimen.ds12),
                ResourceReader.getDimensionPixelSize(R.dimen.ds12));
        captureTextView.setCompoundDrawables(drawable,null,null,null);
    }

    private void setCaptureViewPosition(){
        // Uses the device height until a real content height has been measured.
        int screenHeight = mScreenHeight <= 0 ? ScreenUtil.getEquipmentHeight() : mScreenHeight;

        ViewGroup.MarginLayoutParams copyLayoutParams = (ViewGroup.MarginLayoutParams) mCaptureBoxIV.getLayoutParams();
        // Centres the ds518-tall box on the band midpoint: top = ((START_Y + END_Y) * H -
        // boxHeight) / 2.
        copyLayoutParams.topMargin = (int) (((END_Y + START_Y) * screenHeight
                - ResourceReader.getDimensionPixelSize(R.dimen.ds518)) / 2);
        mCaptureBoxIV.setLayoutParams(copyLayoutParams);

        ViewGroup.MarginLayoutParams tipTextLayoutParams = (ViewGroup.MarginLayoutParams) mCaptureGuideView.getLayoutParams();
        // The guide sits ds44 below the band's bottom edge.
        tipTextLayoutParams.topMargin = (int) (END_Y * screenHeight)
                + ResourceReader.getDimensionPixelSize(R.dimen.ds44);
        mCaptureGuideView.setLayoutParams(tipTextLayoutParams);
    }

    /**
     * 构建人脸比对数据bean
     */
    public static FamilyUploadImageData buildFamilyUploadImageData(ICaptureResult captureResult){
        if(null == captureResult){
            return null;
        }
        Bitmap upBitmap = captureResult.getOutputPhoto();
        // The uncropped photo is sent as JPEG quality 70 in Base64 and then URL-encoded; Java
        // always supports UTF-8, so the encoded string is what ends up in the bean.
        String src = BitmapUtils.bitmapToBase64(upBitmap, Bitmap.CompressFormat.JPEG, 70);
        if(TextUtils.isEmpty(src)) {
            return null;
        }
        try {
            src = URLEncoder.encode(src, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FamilyUploadImageData bean = new FamilyUploadImageData();
        bean.imageBase64 = src;

        // Missing face data or face boxes give null, even though the image has already been
        // encoded.
        if(null == captureResult.getFaceData()){
            return null;
        }
        float[] tempBox = captureResult.getFaceData().getNormalizedFaceBoxes();
        if(null == tempBox){
            return null;
        }
        List<float[]> normalizedFaceBoxes = new ArrayList<>();
        int index = 0;
        // Splits the flat array into boxes of four floats and drops any partial group at the end,
        // so an array of length 10 gives two boxes.
        while(index < tempBox.length){
            if(index + 3 < tempBox.length){
                normalizedFaceBoxes.add(new float[]{tempBox[index], tempBox[index + 1], tempBox[index + 2], tempBox[index+3]});
            }else{
                break;
            }
            index = index + 4;
        }
        bean.box = normalizedFaceBoxes;

        List<List<float[]>> normalizedFacePoints = new ArrayList<>();
        int faceCount = captureResult.getFaceData().getFaceCount();
        // Faces whose landmark list is null are skipped, so lm can hold fewer entries than
        // faceCount; NaN points are dropped within each face.
        for(int i = 0; i < faceCount; i++){
            List<PointF> singleNormalizedFacePoints = captureResult.getFaceData().getSingleNormalizedFacePoints(i);
            if(null != singleNormalizedFacePoints){
                List<float[]> tempPointList = new ArrayList<>();
                for(PointF pointF : singleNormalizedFacePoints){
                    if(!Float.isNaN(pointF.x) && !Float.isNaN(pointF.y)) {
                        tempPointList.add(new float[]{pointF.x, pointF.y});
                    }
                }
                normalizedFacePoints.add(tempPointList);
            }
        }
        bean.lm = normalizedFacePoints;

        // angle keeps its default value when no head poses are available.
        List<float[]> headPoses = captureResult.getFaceData().getHeadPoses();
        if(null != headPoses){
            bean.angle = headPoses;
        }
        // Resolution is stored with height first, then width.
        bean.resolution = new int[]{captureResult.getPhotoHeight(), captureResult.getPhotoWidth()};
        bean.src = "camera";
        return bean;
    }

    /**
     * 返回比率相对位置[left, top, right, bottom]
     */
    public static float[] getCaptureArea(boolean isFamilyUploadStyle){
        // The family style limits the vertical range to the capture band; otherwise the whole
        // frame is used.
        return new float[]{0.0f,isFamilyUploadStyle ? START_Y : 0.0f, 1.0f,isFamilyUploadStyle ? END_Y : 1.0f};
    }

    /**
     * Codes 1 to 4 each map to their own tip string; any other code gives an empty string.
     */
    public static String getTipsForFamilySticker(int code){
        String msg = "";
        switch(code){
            case 4:
                msg = ResourceReader.getString(R.string.check_face_face_edge);
                break;
            case 3:
                msg = ResourceReader.getString(R.string.check_face_face_overlap);
                break;
            case 2:
                msg = ResourceReader.getString(R.string.check_face_face_angle);
                break;
            case 1:
                msg = ResourceReader.getString(R.string.check_face_no_face);
                break;
        }
        return msg;
    }

    /**
     * Codes 1 to 3 share one failure string, codes 0, 4 and 6 each have their own, and any other
     * code gives an empty string.
     */
    public static String getTipsForFamilyUpload(int code){
        String msg = "";
        switch(code){
            case 4:
                msg = ResourceReader.getString(R.string.check_face_half);
                break;
            case 3:
            case 2:
            case 1:
                msg = ResourceReader.getString(R.string.check_face_fail);
                break;
            case 0:
                msg = ResourceReader.getString(R.string.check_face_succ);
                break;
            case 6:
                msg = ResourceReader.getString(R.string.check_face_multi_face);
                break;
        }
        return msg;
    }

    private boolean isFamilyUploadMyPhoto(int code){
        return 6 == code;
    }

    private boolean isFamilyUploadTaPhoto(int code){
        return 7 == code;
    }
}
