/*
 * Uploads a captured face photo, or a ready list of images, to one endpoint, then polls a second
 * endpoint for the generated result and delivers it through FamilyImageResultCallback. Every
 * upload first calls cancel, which bumps mRequestGeneration, drops the old callback and interrupts
 * the old poll thread. Each network request captures the generation at which it started, and its
 * response is ignored once that generation has changed. After a successful upload, a dedicated
 * thread queries the result endpoint every 800 ms for up to 10 s, keyed by the MD5 of the first
 * image's base64 string. mInterruptPoll is shared by the poll loop and the response handlers and
 * stops polling on a result, an error or a timeout.
 */
package com.baidu.ugc.ui.manager;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ar.capture.ICaptureResult;
import com.baidu.ugc.bean.FamilyImageResultData;
import com.baidu.ugc.bean.FamilyUploadImageData;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.Md5;
import com.google.gson.Gson;

import common.executor.ThreadPool;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FamilyRequestManager {
    private static final String TAG = FamilyRequestManager.class.getName();
    /**
     * Replaced on every upload and cleared by cancel. IO, network and poll threads all read it, so
     * it can be null by the time they report.
     */
    private FamilyImageResultCallback mCallback;

    public static final String TYPE_PHOTO = "photo";

    public static final String SRC_CAMERA = "camera";
    public static final String SRC_ALBUM = "album";


    /**
     * Thread running the current poll loop. cancel interrupts it and clears this field.
     */
    private Thread mPollThread;

    /**
     * Stop flag shared by the poll loop and the inquiry handlers. It is set on a result, an error,
     * a timeout or cancel, and reset at the start of each upload.
     */
    private boolean mInterruptPoll;

    /**
     * Counter bumped by cancel. Each request snapshots it, so responses that belong to an older
     * upload are dropped.
     */
    private volatile int mRequestGeneration;

    private final boolean DEBUG = false;

    /**
     * Does nothing at all, not even a callback, unless the capture has tracked face data.
     */
    public void uploadCaptureResult(final ICaptureResult captureResult, final String src, final FamilyImageResultCallback callback) {
        if (captureResult == null || captureResult.getFaceData() == null || !captureResult.getFaceData().isTracked()) {
            return;
        }
        cancel();
        mInterruptPoll = false;
        mCallback = callback;
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = captureResult.getOutputPhoto();
                // The crop arguments are 0, 10% of the height, and the photo width twice; for a
                // 1000x1500 photo that is 0, 150, 1000, 1000. The full photo and the crop go to
                // the callback before the upload starts.
                Bitmap left = BitmapUtils.cropBitmapLeft(bitmap, (int) (captureResult.getPhotoWidth() * 0.00f),
                        (int) (captureResult.getPhotoHeight() * 0.1f), (int) (captureResult.getPhotoWidth() * 1.0f), (int) (captureResult.getPhotoWidth() * 1.0f), false);
                if (mCallback != null){
                    mCallback.onCaptureImageResult(bitmap, left);
                }
                // Compressed as JPEG at quality 70, then URL-encoded. If encoding throws, the raw
                // base64 string is sent instead. The MD5 below is taken over the string that is
                // actually sent.
                String image_base64 = BitmapUtils.bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 70);
                if (TextUtils.isEmpty(image_base64)){
                    return;
                }
                try {
                    image_base64 = URLEncoder.encode(image_base64, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                FamilyUploadImageData data = new FamilyUploadImageData();
                data.imageBase64 = image_base64;
                // The flat array is read four floats per face, and a trailing group with fewer
                // than four values is dropped. For example, a length of 10 gives two boxes: i=8
                // breaks because 11 >= 10.
                float[] rects = captureResult.getFaceData().getNormalizedFaceBoxes();
                if (rects == null) {
                    // Without face boxes nothing is sent, and onFamilyImageRequestStart is never
                    // called.
                    return;
                }
                List<float[]> boxes = new ArrayList<>();
                for (int i = 0; i < rects.length; i += 4) {
                    if (i + 3 >= rects.length) {
                        break;
                    }
                    boxes.add(new float[]{
                            rects[i],
                            rects[i + 1],
                            rects[i + 2],
                            rects[i + 3]
                    });
                }
                data.box = boxes;
                List<List<float[]>> lms = new ArrayList<>();
                int faceCount = captureResult.getFaceData().getFaceCount();
                // Faces with no points are skipped, and points with a NaN coordinate are dropped.
                // lm can therefore hold fewer lists than faceCount.
                for (int i = 0; i < faceCount; i++) {
                    List<PointF> points = captureResult.getFaceData().getSingleNormalizedFacePoints(i);
                    if (points == null) {
                        continue;
                    }
                    List<float[]> faceLandmarks = new ArrayList<>();
                    for (PointF point : points) {
                        if (Float.isNaN(point.x) || Float.isNaN(point.y)) {
                            continue;
                        }
                        faceLandmarks.add(new float[]{point.x, point.y});
                    }
                    lms.add(faceLandmarks);
                }
                data.lm = lms;
                List<float[]> headPoses = captureResult.getFaceData().getHeadPoses();
                if (headPoses != null) {
                    data.angle = headPoses;
                }
                String md5 = Md5.toMd5(image_base64);
                List<FamilyUploadImageData> images = new ArrayList<>();
                images.add(data);
                List<Pair<String, String>> parameters = new ArrayList<>();
                // The body carries the images as JSON, their MD5 and the src tag. No type is
                // passed here, so the later inquiries send no type either.
                parameters.add(Pair.create("images", new Gson().toJson(images)));
                parameters.add(Pair.create("image_md5", md5));

                parameters.add(Pair.create("src", src));

                uploadImageOnNet(parameters, md5, null);
                // The capture is released only after its photo and face data have all been read.
                captureResult.release();
                if (mCallback != null) {
                    mCallback.onFamilyImageRequestStart();
                }
            }
        });
    }

    public void uploadCaptureResult(final List<FamilyUploadImageData> images, final String type, final FamilyImageResultCallback callback) {
        if (images == null || images.size() <= 0) {
            if (mCallback != null) {
                mCallback.onFamilyFailure(0, new Exception("images is null !!!"));
            }
            return;
        }
        cancel();
        mInterruptPoll = false;
        mCallback = callback;
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                if (images == null || images.size() <= 0 || images.get(0) == null) {
                    return;
                }
                // The MD5 of the first image's base64 string keys both the upload and every
                // inquiry. Further images are sent but do not affect the key.
                String md5 = Md5.toMd5(images.get(0).imageBase64);
                List<Pair<String, String>> parameters = new ArrayList<>();
                parameters.add(Pair.create("images", new Gson().toJson(images)));
                parameters.add(Pair.create("image_md5", md5));

                // The optional type is sent with the upload and again with each inquiry.
                if (!TextUtils.isEmpty(type)) {
                    parameters.add(Pair.create("type", type));
                }

                uploadImageOnNet(parameters, md5, type);
                if (mCallback != null) {
                    mCallback.onFamilyImageRequestStart();
                }
            }
        });
    }

    /**
     * Stops the current flow. It sets the stop flag, drops the callback, bumps the generation so
     * in-flight responses are ignored, and interrupts the poll thread out of its sleep.
     */
    public void cancel() {
        mInterruptPoll = true;
        mCallback = null;
        mRequestGeneration++;
        if (mPollThread != null) {
            mPollThread.interrupt();
            mPollThread = null;
        }
    }

    private void uploadImageOnNet(final List<Pair<String, String>> parameters, final String imageMd5, final String type) {
        final String mServerUrl = "camera/puerilityres";
        // The generation is captured when the request is built. Both handlers compare against it,
        // so a newer upload or a cancel silences this response.
        final int generation = mRequestGeneration;
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                return parameters;
            }

            @Override
            public String getApiName() {
                return mServerUrl;
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (generation != mRequestGeneration) {
                        return;
                    }
                    boolean success = isUploadSuccess(response);
                    if (success) {
                        // Polling starts only when puerilityres.status is exactly "0". Any other
                        // answer is reported as an upload error.
                        pollRequestBaby(imageMd5, type);
                    } else {
                        if (mCallback != null) {
                            mCallback.onFamilyFailure(0, new Exception("upload images error!"));
                        }
                    }

                } catch (Exception e) {
                    BdLog.d(e.toString());
                }
            }

            @Override
            public void onFailure(Exception e) {
                BdLog.d(e.toString());
                if (mCallback != null && generation == mRequestGeneration) {
                    mCallback.onFamilyFailure(0, e);
                }
            }
        });
    }

    private void pollRequestBaby(final String imageMd5, final String type) {
        if (TextUtils.isEmpty(imageMd5)) {
            return;
        }
        if (mInterruptPoll) {
            return;
        }
        // The timeout clock and the generation are fixed when polling starts. A 10 s budget with
        // an 800 ms sleep allows at most about 13 inquiries.
        final long startTime = System.currentTimeMillis();
        final int generation = mRequestGeneration;

        mPollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (mInterruptPoll) {
                        break;
                    }
                    if (System.currentTimeMillis() - startTime > 10000) {
                        //超时
                        mInterruptPoll = true;
                        if (mCallback != null) {
                            mCallback.onFamilyFailure(0, new Exception("time out!"));
                        }
                        break;
                    }
                    // Each inquiry is asynchronous, and the loop does not wait for its response.
                    // Several requests can be in flight at once, and a late response can arrive
                    // after the flag is set.
                    requestBabyOnNet(imageMd5, type);
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        // cancel bumps the generation before it interrupts this thread, so an
                        // interrupt from cancel leaves the flag alone. That keeps a newer upload's
                        // reset of the flag from being overwritten.
                        if (generation == mRequestGeneration) {
                            mInterruptPoll = true;
                        }
                        break;
                    }
                }
            }
        });
        mPollThread.start();
    }

    private void requestBabyOnNet(final String imageMd5, final String type) {
        // Skips the call if polling stopped between the loop's check and this point.
        if (mInterruptPoll) {
            return;
        }

        final String mServerUrl = "camera/puerilityinquiry";
        final int generation = mRequestGeneration;
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parameters = new ArrayList<>();
                parameters.add(Pair.create("image_md5", imageMd5));

                if (!TextUtils.isEmpty(type)) {
                    parameters.add(Pair.create("type", type));
                }
                return parameters;
            }

            @Override
            public String getApiName() {
                return mServerUrl;
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (generation != mRequestGeneration) {
                        return;
                    }
                    if (response == null) {
                        mInterruptPoll = true;
                        return;
                    }

                    JSONObject data = response.optJSONObject("puerilityinquiry");
                    if (data == null) {
                        mInterruptPoll = true;
                        return;
                    }
                    String status = data.optString("status");
                    // Any status other than "0" stops polling. The failure is reported with the
                    // status parsed as an int, unless both status and msg are empty. A non-numeric
                    // status throws into the catch below, which only logs.
                    if (TextUtils.isEmpty(status) || !"0".equals(status)) {
                        mInterruptPoll = true;
                        String msg = data.optString("msg");
                        if (TextUtils.isEmpty(status) && TextUtils.isEmpty(msg)) {
                            return;
                        }
                        if (mCallback != null) {
                            mCallback.onFamilyFailure(Integer.parseInt(status), new Exception(msg));
                        }
                        return;
                    }

                    // A status of "0" with no data object stops polling without any callback.
                    JSONObject results = data.optJSONObject("data");
                    if (results == null) {
                        mInterruptPoll = true;
                        return;
                    }

                    String feature_res = results.optString("feature_res");
                    // An empty feature_res leaves the flag clear, so the loop keeps asking.
                    if (TextUtils.isEmpty(feature_res)) {
                        return;
                    }
                    // boy, girl and cropface arrive URL-encoded and are decoded as UTF-8.
                    FamilyImageResultData result = new Gson().fromJson(feature_res, FamilyImageResultData.class);
                    if (result.boy != null) {
                        result.boy = URLDecoder.decode(result.boy, "UTF-8");
                    }
                    if (result.girl != null) {
                        result.girl = URLDecoder.decode(result.girl, "UTF-8");
                    }
                    if (result.cropface != null) {
                        result.cropface = URLDecoder.decode(result.cropface, "UTF-8");
                    }
                    // The flag check keeps a second, late response from delivering another result.
                    // The flag is set afterwards either way.
                    if (mCallback != null && !mInterruptPoll) {
                        mCallback.onFamilyImageResult(result);
                    }
                    mInterruptPoll = true;
                } catch (Exception e) {
                    BdLog.d(e.toString());
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure on an inquiry is reported but leaves the flag unchanged.
                // Polling continues and can report further failures.
                if (mCallback != null && generation == mRequestGeneration) {
                    mCallback.onFamilyFailure(0, e);
                }
                BdLog.d(e.toString());
            }
        });
    }

    /**
     * The upload counts as accepted only when response.puerilityres.status is exactly "0". A null
     * response, a missing object or an empty status all count as failure.
     */
    private boolean isUploadSuccess(JSONObject response) {
        if (response == null) {
            return false;
        }
        JSONObject data = response.optJSONObject("puerilityres");
        if (data == null) {
            return false;
        }
        String status = data.optString("status");
        if (TextUtils.isEmpty(status) || !"0".equals(status)) {
            return false;
        }
        return true;
    }


    /**
     * onCaptureImageResult receives the full photo and then its crop, and is called on the
     * face-capture path only. These methods are called from IO, network and poll threads, not from
     * a fixed thread.
     */
    public interface FamilyImageResultCallback {
        void onFamilyImageRequestStart();

        void onFamilyImageResult(FamilyImageResultData resultData);

        void onFamilyFailure(int errCode, Exception e);

        void onCaptureImageResult(Bitmap... bitmaps);
    }
}
