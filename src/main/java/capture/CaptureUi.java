/*
 * Declares the capture screen's actions: starting, stopping, resetting and cancelling capture,
 * showing a message, and opening an album or handling a picked item.
 */
package capture;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.ar.capture.ICaptureResult;
import com.baidu.capture.listener.CaptureListener;
import com.baidu.ugc.bean.LocalAlbumInfo;

/**
 * 拍摄UI相关功能
 */
public interface CaptureUi extends CaptureListener {

    void startCapture();
    void stopCapture();

    void reset();

    void showMessage(String toast, int duration);

    void openAlbum(Context context);

    void processResult(ICaptureResult result, String filePath, CaptureCallback callback);

    void cancel();

    void onAlbumPicked(LocalAlbumInfo albumInfo, int duration);

    /**
     * Receives what processResult produces: extracted frames, saved video and AR paths,
     * completion, or an error code with its exception.
     */
    interface CaptureCallback {

        void onComplete();

        void onFrames(Bitmap... frames);

        void onSaved(String videoPath, String arResultPath, String proportion);

        void onError(int errorCode, Exception e);

    }
}
