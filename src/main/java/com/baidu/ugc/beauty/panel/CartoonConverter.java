/*
 * Turns a saved photo into a cartoon version through a remote call and lets the caller switch
 * between the two images; it also saves a raw pixel buffer as a PNG in the public camera folder.
 * toggle starts the flow: when no cartoon file exists on disk, it calls onLoading and
 * requestCartoon. requestCartoon decodes the photo on the thread pool, sends it JPEG-encoded to
 * the camera/getAnimePic API, decodes the returned pic_data and writes it next to the photo.
 * onCartoonReady and onError post back to the main handler, which updates cartoonPath and
 * showingCartoon before onShow or onFail fires. Later toggles reuse the saved file while it still
 * exists.
 */
package com.baidu.ugc.beauty.panel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Pair;

import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.localfile.media.MediaScanHelper;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * 照片变卡通功能类
 *
 */
public class CartoonConverter {

    /**
     * onFail and onShow after a request are posted to the main handler, while onShow from toggle
     * runs on the caller's thread. onSaved runs on a pool thread, except for the null-buffer case,
     * where it runs on the caller's thread.
     */
    public interface Callback{
        void onFail();
        void onStart();
        void onLoading();
        void onSaved(boolean result);
        /**
         * 显示卡通图或普通图
         * @param path 图片路径
         * @param cartoon true 卡通图, false 普通拍摄图
         */
        void onShow(String path, boolean cartoon);
    }

    /**
     * Source image: it is decoded for the request, shown when the cartoon is switched off, and its
     * directory and name decide where the cartoon file goes.
     */
    private String photoPath;
    private String cartoonPath; // 卡通图本地保存路径
    /**
     * Written only by toggle and by the main-handler runnable in onCartoonReady, so reads and
     * writes are expected on the main thread.
     */
    private boolean showingCartoon;
    private Callback callback;
    /**
     * Volatile because savePhoto sets it on a pool thread while isSaved may be read from another
     * thread.
     */
    private volatile boolean saved;


    /**
     * onStart fires synchronously inside the constructor, before the caller has a reference to
     * this object.
     */
    public CartoonConverter(String photoPath, Callback callback){
        this.photoPath = photoPath;
        this.callback = callback;
        if(callback!=null){
            callback.onStart();
        }
    }

    /**
     *
     * 请求卡通图，成功后保存到本地
     */

    private void requestCartoon(){
        // Everything below runs on the pool so that bitmap decoding and encoding stay off the
        // calling thread.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A photo that cannot be decoded, such as a missing file, ends the request here
                // with a failure and sends no network call.
                Bitmap bitmap =  BitmapFactory.decodeFile(photoPath);
                if(bitmap==null){
                    onError(-1, "create Bitmap fail");
                    return;
                }
                // Quality 50 keeps the uploaded payload small. The string form of the JPEG is
                // captured by the request below as its only parameter.
                final String encodedPic = BitmapUtils.encodeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 50);
                // The request carries a single pic_src parameter and names the API; MVideoClient
                // builds and sends it.
                MVideoRequest request = new MVideoRequest() {

                    @Override
                    public List<Pair<String, String>> getParameters() {
                        List<Pair<String,String>> list = new ArrayList<Pair<String,String>>();
                        list.add(Pair.create("pic_src",encodedPic));
                        return list;
                    }

                    @Override
                    public String getApiName() {
                        return "camera/getAnimePic";
                    }
                };

                MVideoClient.getInstance().call(request, new MVideoCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        onError(-1, "neterror:" + e.getMessage());

                    }

                    @Override
                    public void onResponse(JSONObject json) {
                        // Success needs getAnimePic.status 0 and a non-blank data.pic_data.
                        // Another status reports its msg. A null json or no getAnimePic object
                        // reports failure.
                        if(json != null){
                            try {
                                JSONObject baseJSON = json.optJSONObject("getAnimePic");
                                if(baseJSON != null){

                                    int status = baseJSON.optInt("status", -1);
                                    if(status == 0){
                                        String picData = baseJSON.optJSONObject("data").optString("pic_data");
                                        if(StringUtils.isBlank(picData)){
                                            onError(status, "no pic url");
                                        }else{
                                            // Decoding the returned image and writing the PNG are
                                            // moved onto the pool again instead of running inside
                                            // the network callback.
                                            ThreadPool.getInstance().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Bitmap bitmap = BitmapUtils.decodeBitmap(picData);
                                                    if(bitmap==null){
                                                        onError(-1, "decode pic fail");
                                                        return;
                                                    }
                                                    // The cartoon is written into the photo's own
                                                    // directory, with _cartoonimg.png appended to the
                                                    // name returned by getFileNameWithoutExtension.
                                                    // toggle later looks for it at this same path.
                                                    String cartoonPath = FileUtils3.savePng(new File(photoPath).getParent(), FileUtils3.getFileNameWithoutExtension(photoPath) +"_cartoonimg.png",
                                                            bitmap,100);
                                                    onCartoonReady(cartoonPath);
                                                }
                                            });
                                        }
                                    }else{
                                        // Any non-zero status, including the -1 default when
                                        // status is absent, ends in onError carrying the server's
                                        // msg.
                                        String errMsg = baseJSON.optString("msg");
                                        onError(status,errMsg);
                                    }
                                }else{
                                    onError(-1, "no getAnimePic");
                                }
                            }catch (Exception e){
                                onError(-1, "parse data error");
                                e.printStackTrace();
                            }
                        }else{
                            onError(-1, "empty response");
                        }
                    }


                });
            }
        });
    }


    /**
     * Every failure path shows the same toast and calls onFail on the main thread, whatever code
     * and info are passed.
     */
    private void onError(int code, String info){
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(StringRes.get_cartoon_photo_fail);
                if(callback!=null){
                    callback.onFail();
                }
            }
        });

    }

    /**
     * State switches only when the file exists and a callback is set. A missing file is
     * reported as a failure and cartoonPath stays unset.
     */
    private void onCartoonReady(final String path){
        // The existence check runs on the main thread, right before the path and flag are
        // committed, so toggle only ever sees a cartoonPath whose file was present when it was
        // stored.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    if(FileUtils3.fileExists(path)){
                        cartoonPath = path;
                        showingCartoon = true;
                        callback.onShow(cartoonPath, showingCartoon);
                    }else{
                        onError(-1, "save cartoon fail");
                    }
                }
            }
        });


    }

    /**
     * 开启/关闭变卡通
     */
    public void toggle(){
        // cartoonPath is set only by onCartoonReady. If that file has since been deleted, the else
        // branch requests a new cartoon instead of showing a missing image.
        if(!showingCartoon){
            if(FileUtils3.fileExists(cartoonPath)){ // 卡通图已生成, 未删除时直接显示
                showingCartoon = true;
                if(callback!=null){
                    callback.onShow(cartoonPath,true);
                }
            }else{
                if(callback!=null){
                    callback.onLoading();
                }
                /**
                 * 请求卡通图
                 */
                requestCartoon();
            }
        }else{
            // Switching back needs no I/O: the original photo path is shown right away, and the
            // cartoon file is kept for the next toggle.
            showingCartoon = false;
            if(callback!=null){
                callback.onShow(photoPath,false);
            }
        }
    }

    /**
     * 当前是否显示卡通图
     */
    public boolean isShowingCartoon() {
        return showingCartoon;
    }

    /**
     * 保存操作是否已完成
     */
    public boolean isSaved() {
        return saved;
    }
    /**
     * saved is cleared first, so isSaved reports false from this call until the background save
     * finishes.
     */
    public void savePhoto(final Buffer buffer, final int width, final int height){
        saved = false;
        if(buffer == null){
            if(callback!=null){
                callback.onSaved(false);
            }
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // copyPixelsFromBuffer needs width*height*4 bytes for ARGB_8888 from the buffer's
                // current position. For example, 720x1280 needs 3,686,400 bytes.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                long timestamp = System.currentTimeMillis();
                // The file goes under the public DCIM/Camera folder, named by the current
                // millisecond time, for example 1700000000000.png.
                String photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        .getPath() + File.separator + "Camera";
                String path = FileUtils3.saveBitmap(photoDir, timestamp +".png",
                        bitmap, 100, Bitmap.CompressFormat.PNG);
                // The bitmap is recycled right after writing, because only the saved file is
                // needed from here on.
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                boolean result = false;
                // Success is judged by the file existing on disk, and only then is it handed to
                // the media scanner so gallery apps can list it.
                if(FileUtils3.fileExists(path)){
                    MediaScanHelper.scanFile(AppContext.get(), path);
                    result = true;
                }
                if(callback!=null){
                    saved = true;
                    callback.onSaved(result);
                }
            }
        });

    }

}
