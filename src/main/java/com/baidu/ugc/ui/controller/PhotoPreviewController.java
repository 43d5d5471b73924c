/*
 * Drives a photo preview screen: it saves a bitmap into the public DCIM/Camera folder and switches
 * between the original photo and a cartoon version fetched from a remote service. Results go back
 * through PhotoPreviewControllerCallBack, which receives onInit from the constructor. The cartoon
 * path decodes, base64-encodes and sends the photo on ThreadPool.io(), then saves the returned
 * image next to the original. The outcome is posted through SafeHandler, where the cartoon path
 * and style flag are updated. mIsCartoonStyle and mCartoonPhotoPath hold the shared switch state
 * that changeStyle reads.
 */
package com.baidu.ugc.ui.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Pair;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.localfile.util.AlbumNotifyUtils;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.StringUtils;

import common.executor.ThreadPool;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhotoPreviewController {
    private String mPhotoPath;
    private PhotoPreviewControllerCallBack mCallBack;
    /**
     * Volatile because it is written on an I/O pool thread and read through isSaveCompleted from
     * other threads.
     */
    private volatile boolean mIsSaveCompleted;
    /**
     * Null until getCartoonImgSuccess has reported a saved cartoon file; changeStyle reuses that
     * file instead of calling the service again.
     */
    private String mCartoonPhotoPath;
    private boolean mIsCartoonStyle;

    /**
     * onInit fires before this constructor returns, so the callback runs before the caller holds a
     * reference to the new controller.
     */
    public PhotoPreviewController(String mPhotoPath, PhotoPreviewControllerCallBack mCallBack) {
        this.mPhotoPath = mPhotoPath;
        this.mCallBack = mCallBack;
        if (this.mCallBack != null){
            this.mCallBack.onInit();
        }
    }

    /** 将bitmap保存到DCIM/Camera下 */
    public void savePhoto2DCIM(final Bitmap bitmap){
        // Reset first so isSaveCompleted reads false while a save is pending, and it stays false
        // on the rejected path below.
        this.mIsSaveCompleted = false;
        if (bitmap != null && !bitmap.isRecycled()){
            ThreadPool.io().execute(new Runnable() {
                @Override
                public void run() {
                    // Writes a timestamped PNG at quality 100, e.g. DCIM/Camera/<millis>.png; the
                    // bitmap is recycled right after, so the caller must not use it once this task
                    // runs.
                    String savePath = FileUtils.saveBitmap(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator + "Camera",
                            System.currentTimeMillis() + ".png", bitmap, 100, Bitmap.CompressFormat.PNG);
                    //回收原始图片
                    if (bitmap != null && !bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                    boolean success = false;
                    // The existence of the written file is the success test, and only then is
                    // AlbumNotifyUtils asked to scan the new path.
                    if (FileUtils.isExists(savePath)) {
                        AlbumNotifyUtils.notifyScanDcim(UgcSdk.getInstance().getContext(), savePath);
                        success = true;
                    }
                    // mIsSaveCompleted becomes true only when a callback exists, and
                    // onSaveComplete runs on the I/O thread, not through SafeHandler.
                    if (mCallBack != null) {
                        mIsSaveCompleted = true;
                        mCallBack.onSaveComplete(success);
                    }
                }
            });
        }else {
            // A null or recycled bitmap fails at once on the caller's thread without starting a
            // background task.
            if (mCallBack != null) {
                mCallBack.onSaveComplete(false);
            }
        }
    }

    /** 切换原图与漫画风格 */
    public void changeStyle(){
        // Three cases: from the original with a cartoon file on disk, switch at once; with no
        // cartoon file, show the scan animation and fetch one, leaving the flag false until
        // getCartoonImgSuccess sets it; from the cartoon, go back to mPhotoPath.
        if (!mIsCartoonStyle){
            if (FileUtils.isExists(mCartoonPhotoPath)){
                mIsCartoonStyle = true;
                if (mCallBack != null){
                    mCallBack.onChangePhoto(mCartoonPhotoPath, mIsCartoonStyle);
                }
            }else {
                if (mCallBack != null){
                    mCallBack.showScanAnimator();
                }
                getCartoon();
            }
        }else {
            mIsCartoonStyle = false;
            if (mCallBack != null){
                mCallBack.onChangePhoto(mPhotoPath, mIsCartoonStyle);
            }
        }
    }

    public boolean isCartoonStyle() {
        return mIsCartoonStyle;
    }

    public boolean isSaveCompleted() {
        return mIsSaveCompleted;
    }

    public interface PhotoPreviewControllerCallBack{
        void onInit();
        void onSaveComplete(boolean success);
        void showScanAnimator();
        void onChangePhoto(String photoPath, boolean showCartoonBg);
    }

    /**
     * 获取漫画图片
     */
    private void getCartoon(){
        // Decoding and encoding run off the caller's thread; the network callback then hands
        // saving to another pool task.
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                //解码bitmap
                final Bitmap bitmap = BitmapFactory.decodeFile(mPhotoPath);
                // An unreadable or missing file at mPhotoPath yields a null bitmap and the failure
                // toast.
                if (bitmap == null){
                    getCartoonImgFail(-1, "create Bitmap fail");
                    return;
                }
                //获取base64编码的图片
                final String base64Cover = BitmapUtils.bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 50);

                //请求参数
                MVideoRequest request = new MVideoRequest() {
                    @Override
                    public List<Pair<String, String>> getParameters() {
                        List<Pair<String, String>> parameters = new ArrayList<Pair<String, String>>();
                        // The photo is sent as base64 of a JPEG at quality 50 under pic_src to the
                        // camera/getAnimePic API.
                        parameters.add(Pair.create("pic_src", base64Cover));
                        return parameters;
                    }

                    @Override
                    public String getApiName() {
                        return "camera/getAnimePic";
                    }
                };

                //发送网络请求获取pic_data
                MVideoClient.getInstance().call(request, new MVideoCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Expected shape is {getAnimePic:{status:0,data:{pic_data:<base64>}}}. A
                        // null response, or one without getAnimePic, ends with no callback and no
                        // toast, so the scan animation gets no further signal.
                        if (response != null) {
                            try {
                                JSONObject animeResponse = response.optJSONObject("getAnimePic");
                                if (animeResponse != null) {
                                    int status = animeResponse.optInt("status", -1);
                                    if (status == 0) {
                                        JSONObject data = animeResponse.optJSONObject("data");
                                        final String picData = data.optString("pic_data");
                                        if (!StringUtils.isEmpty(picData)){
                                            ThreadPool.io().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //base64转bitmap,压缩保存
                                                    Bitmap bitmap = BitmapUtils.base64ToBitmap(picData);
                                                    // The cartoon is stored in the original's folder as
                                                    // <base name>_cartoonimg.png, so a later changeStyle
                                                    // finds it without a new request.
                                                    String filePath = FileUtils.saveBitmap2PNG(new File(mPhotoPath).getParent(), FileUtils.getFileNameWithOutExtention(mPhotoPath) + "_cartoonimg.png", bitmap, 100);
                                                    getCartoonImgSuccess(filePath);
                                                }
                                            });
                                        }else {
                                            getCartoonImgFail(status, "no pic url");
                                        }
                                    } else {
                                        String msg = animeResponse.optString("msg");
                                        getCartoonImgFail(status, msg);
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while reading the fields, including a missing data
                                // object, is reported as a parse error.
                                getCartoonImgFail(-1, "parse data error");
                            }
                        }
                    }
                    @Override
                    public void onFailure(Exception e) {
                        getCartoonImgFail(-1, "neterror:" + e.getMessage());
                    }
                });

            }
        });
    }

    /**
     * Posts the fixed cartoon-failure toast through SafeHandler, so it can be called from pool and
     * network threads.
     */
    private void getCartoonImgFail(int status, String msg){
        SafeHandler.getInst().post(new Runnable() {
            @Override
            public void run() {
                MToast.showToastMessage(R.string.get_cartoon_photo_fail);
            }
        });
    }

    /**
     * Posted through SafeHandler so the shared cartoon fields change on the handler's thread; if
     * the file is missing, state stays unchanged and no callback fires.
     */
    private void getCartoonImgSuccess(final String path){
        SafeHandler.getInst().post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null && FileUtils.isExists(path)){
                    mCartoonPhotoPath = path;
                    mIsCartoonStyle = true;
                    mCallBack.onChangePhoto(path, mIsCartoonStyle);
                }
            }
        });
    }
}
