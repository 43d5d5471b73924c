/*
 * Uploads face photos to "camera/puerilityres", together with face boxes, landmarks and head
 * poses, then polls "camera/puerilityinquiry" until a result arrives, an error ends it, or 10
 * seconds pass. Results go to a CaptureCallback. startUpload builds the payload from a capture
 * result, and uploadImages sends prepared image data; both run on the thread pool after cancelling
 * any previous run, clearing `finished` and installing the new listener. A successful upload
 * starts a worker thread that queries every 800 ms. Each query callback compares the current
 * worker with the thread that sent it, so answers belonging to an earlier poll are dropped.
 */
package com.baidu.ugc.capture.manager;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Pair;

import capture.CaptureUi.CaptureCallback;
import com.baidu.ar.capture.ICaptureResult;
import com.baidu.ugc.bean.FamilyImageResultData;
import com.baidu.ugc.bean.FamilyUploadImageData;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.HashUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.executor.ThreadPool;
import com.google.gson.Gson;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PuerilityUploader {

    /**
     * Replaced at each start and cleared by cancel, so callbacks that arrive after a cancel report
     * nothing.
     */
    private CaptureCallback listener;
    /**
     * Shared stop flag read by the pool task, the polling thread and the network callbacks. It is
     * set on timeout, on a final server answer, on a delivered result and on cancel.
     */
    private boolean finished;
    /**
     * The current polling thread; query callbacks also use it as an identity token to detect that
     * their poll is stale.
     */
    private Thread worker;


    /**
     * True only when the "puerilityres" object has a status string of exactly "0".
     */
    private boolean isStatusOk(JSONObject response) {
        if (response == null) {
            return false;
        }

        JSONObject object = response.optJSONObject("puerilityres");
        if (object == null) {
            return false;
        }
        String status = object.optString("status");
        if (TextUtils.isEmpty(status) || !"0".equals(status)) {
            return false;
        }
        return true;
    }

    /**
     * Nothing starts without an md5 or when the run is already finished, e.g. after a cancel that
     * came while the upload was in flight.
     */
    private void startPolling(final String md5, final String type) {
        if (TextUtils.isEmpty(md5) || finished) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!finished) {
                    // The timer starts when polling begins, not at upload. queryResult returns
                    // without waiting for its answer, so with queries at 0, 0.8 … 9.6 s about 13
                    // requests go out, and several can be outstanding at once.
                    long duration = System.currentTimeMillis() - startTime;
                    if (duration > 10 * 1000) {
                        //10s timeout
                        finished = true;
                        if (listener != null) {
                            listener.onError(0, new Exception("time out!"));
                        }
                        break;
                    }
                    queryResult(md5, type);
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        // Only the thread still registered as worker marks the run finished, so a
                        // superseded thread does not end a newer run.
                        if (worker == Thread.currentThread()) {
                            finished = true;
                        }
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });
        worker.start();
    }

    /**
     * Builds one inquiry for the md5, adding the type parameter only when it is non-empty.
     */
    private void queryResult(final String md5, final String type) {
        if (finished) {
            return;
        }
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parameters = new ArrayList<>();
                parameters.add(Pair.create("image_md5", md5));
                if (!TextUtils.isEmpty(type)) {
                    parameters.add(Pair.create("type", type));
                }
                return parameters;
            }

            @Override
            public String getApiName() {
                return "camera/puerilityinquiry";
            }
        };
        // This is the polling thread, because queryResult is called only from the worker loop.
        final Thread owner = Thread.currentThread();
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onFailure(Exception e) {
                // A failure is reported but does not set finished, so polling goes on and a
                // further failure is reported again.
                if (worker != owner) {
                    return;
                }
                if (listener != null) {
                    listener.onError(0, e);
                }
                Logger.d(e.toString());
            }

            @Override
            public void onResponse(JSONObject response) {
                if (worker != owner) {
                    return;
                }
                try {
                    // A missing response or a missing "puerilityinquiry" object ends polling
                    // without telling the listener.
                    if (response == null) {
                        finished = true;
                        return;
                    }
                    JSONObject object = response.optJSONObject("puerilityinquiry");
                    if (object == null) {
                        finished = true;
                        return;
                    }
                    String status = object.optString("status");
                    // A non-"0" status ends polling. The status and msg are reported unless both
                    // are empty, in which case it stops silently.
                    if (TextUtils.isEmpty(status) || !"0".equals(status)) {
                        finished = true;
                        String msg = object.optString("msg");
                        if (TextUtils.isEmpty(status) && TextUtils.isEmpty(msg)) {
                            return;
                        }
                        if (listener != null) {
                            listener.onError(Integer.parseInt(status), new Exception(msg));
                        }
                        return;
                    }

                    // A missing data object ends polling silently.
                    JSONObject data = object.optJSONObject("data");
                    if (data == null) {
                        finished = true;
                        return;
                    }
                    // An empty "feature_res" means the result is not ready yet; returning without
                    // finishing lets the next query try again.
                    String resultJson = data.optString("feature_res");
                    if (TextUtils.isEmpty(resultJson)) {
                        return;
                    }
                    // feature_res is itself a JSON string. Its three image fields arrive
                    // URL-encoded and are decoded as UTF-8.
                    Gson gson = new Gson();
                    FamilyImageResultData resultData = gson.fromJson(resultJson,
                            FamilyImageResultData.class);
                    if (resultData.boy != null) {
                        resultData.boy = URLDecoder.decode(resultData.boy, "UTF-8");
                    }
                    if (resultData.girl != null) {
                        resultData.girl = URLDecoder.decode(resultData.girl, "UTF-8");
                    }
                    if (resultData.cropface != null) {
                        resultData.cropface = URLDecoder.decode(resultData.cropface, "UTF-8");
                    }
                    if (listener != null) {
                        // Argument order is girl, boy, cropface.
                        listener.onSaved(resultData.girl, resultData.boy, resultData.cropface);
                    }
                    // Set only after delivery. If parsing or decoding throws, the catch below only
                    // logs, finished stays false and polling continues.
                    finished = true;
                } catch (Exception e) {
                    Logger.d(e.toString());
                }
            }
        });
    }

    /**
     * Sends one upload. A "0" status starts polling with the same md5 and type; any other answer
     * or a failure reports code 0. After a cancel the listener is null and finished is true, so a
     * late answer neither reports anything nor starts polling.
     */
    private void submitImages(final List<Pair<String, String>> parameters, final String md5,
                              final String type) {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                return parameters;
            }

            @Override
            public String getApiName() {
                return "camera/puerilityres";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onFailure(Exception e) {
                Logger.d(e.toString());
                if (listener != null) {
                    listener.onError(0, e);
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (isStatusOk(response)) {
                        startPolling(md5, type);
                    } else {
                        if (listener != null) {
                            listener.onError(0, new Exception("upload images error!"));
                        }
                    }
                } catch (Exception e) {
                    Logger.d(e.toString());
                }
            }
        });
    }

    /**
     * The interrupt wakes the worker from its sleep. Clearing worker makes every pending query
     * callback fail its owner check.
     */
    public void cancel() {
        finished = true;
        listener = null;
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    /**
     * Returns without any callback unless a face is tracked. The type passed on to polling is
     * null, so inquiries carry no type.
     */
    public void startUpload(final ICaptureResult result, final String src, CaptureCallback listener) {
        if (result == null || result.getFaceData() == null || !result.getFaceData().isTracked()) {
            return;
        }
        // The old run is cancelled before finished is cleared; the reverse order would let the old
        // worker keep polling.
        cancel();
        finished = false;
        this.listener = listener;

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = result.getOutputPhoto();
                // The crop starts at x 0 and y 10% of the height, and is as wide as the photo and
                // as tall as the photo is wide. For example, 720x1280 gives (0, 128, 720, 720).
                Bitmap boy = BitmapUtils.cropBitmap(bitmap,
                        (int) (result.getPhotoWidth() * 0.0f),
                        (int) (result.getPhotoHeight() * 0.1f),
                        (int) (result.getPhotoWidth() * 1.0f),
                        (int) (result.getPhotoWidth() * 1.0f), false);
                if (PuerilityUploader.this.listener != null) {
                    PuerilityUploader.this.listener.onFrames(bitmap, boy);
                }

                // JPEG at quality 70. If encoding yields nothing, the task stops with no callback
                // and no upload.
                String base64 = BitmapUtils.compressToBase64(bitmap,
                        Bitmap.CompressFormat.JPEG, 70);
                if (TextUtils.isEmpty(base64)) {
                    return;
                }
                try {
                    // On encoding failure the raw base64 is kept. The md5 below is taken from
                    // whichever string results.
                    base64 = URLEncoder.encode(base64, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                FamilyUploadImageData data = new FamilyUploadImageData();
                data.imageBase64 = base64;
                // The flat array is grouped into boxes of four values, and an incomplete last
                // group is dropped; for example, 10 values give 2 boxes. A null array stops the
                // task with no upload and no callback.
                float[] boxValues = result.getFaceData().getNormalizedFaceBoxes();
                if (boxValues != null) {
                    List<float[]> box = new ArrayList<>();
                    for (int i = 0; i < boxValues.length; i += 4) {
                        if (i + 3 >= boxValues.length) {
                            break;
                        }
                        float[] xyArr = new float[4];
                        xyArr[0] = boxValues[i];
                        xyArr[1] = boxValues[i + 1];
                        xyArr[2] = boxValues[i + 2];
                        xyArr[3] = boxValues[i + 3];
                        box.add(xyArr);
                    }
                    data.box = box;
                } else {
                    return;
                }

                List<List<float[]>> lmPoints = new ArrayList<>();
                int faceCount = result.getFaceData().getFaceCount();
                // Landmarks with a NaN coordinate are skipped. A face whose point list is null is
                // left out entirely, so lm positions can shift relative to box.
                for (int index = 0; index < faceCount; index++) {
                    List<PointF> source = result.getFaceData().getSingleNormalizedFacePoints(index);
                    if (source != null) {
                        List<float[]> points = new ArrayList<>();
                        for (PointF pointF : source) {
                            if (Float.isNaN(pointF.x) || Float.isNaN(pointF.y)) {
                                continue;
                            }
                            float[] arrPoints = new float[2];
                            arrPoints[0] = pointF.x;
                            arrPoints[1] = pointF.y;
                            points.add(arrPoints);
                        }
                        lmPoints.add(points);
                    }
                }
                data.lm = lmPoints;

                List<float[]> headPoses = result.getFaceData().getHeadPoses();
                if (headPoses != null) {
                    data.angle = headPoses;
                }

                String md5 = HashUtils.md5(base64);

                List<FamilyUploadImageData> list = new ArrayList<>();
                list.add(data);

                // "images" is a JSON array with this single entry; src is passed through
                // unchanged.
                List<Pair<String, String>> parameters = new ArrayList<>();
                parameters.add(Pair.create("images", new Gson().toJson(list)));
                parameters.add(Pair.create("image_md5", md5));
                parameters.add(Pair.create("src", src));

                submitImages(parameters, md5, null);
                // The capture result is released and onComplete is called right after
                // submitImages, whatever the upload's outcome.
                result.release();
                if (PuerilityUploader.this.listener != null) {
                    PuerilityUploader.this.listener.onComplete();
                }
            }
        });
    }

    /**
     * An empty or null list is reported to the listener already installed, not to the one passed
     * in, and the current run is left untouched. Otherwise the md5 comes from the first image's
     * base64, and type, when given, goes to both the upload and the polling.
     */
    public void uploadImages(final List<FamilyUploadImageData> images, final String type, CaptureCallback listener) {
        if (images == null || images.size() <= 0) {
            if (this.listener != null) {
                this.listener.onError(0, new Exception("images is null !!!"));
            }
            return;
        }
        cancel();
        finished = false;
        this.listener = listener;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // If the first image is null, nothing is sent and no callback fires.
                if (images != null && images.size() > 0 && images.get(0) != null) {
                    String md5 = HashUtils.md5(images.get(0).imageBase64);

                    List<Pair<String, String>> parameters = new ArrayList<>();
                    parameters.add(Pair.create("images", new Gson().toJson(images)));
                    parameters.add(Pair.create("image_md5", md5));
                    if (!TextUtils.isEmpty(type)) {
                        parameters.add(Pair.create("type", type));
                    }

                    submitImages(parameters, md5, type);
                    if (PuerilityUploader.this.listener != null) {
                        PuerilityUploader.this.listener.onComplete();
                    }
                }
            }
        });
    }
}
