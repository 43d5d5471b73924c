/*
 * Declares recording control: setting output, watermark and thumbnail paths, starting a recording,
 * and checking whether one is running.
 */
package capture;

import com.baidu.capture.listener.CaptureListener;

/**
 * 录制生命周期控制接口
 */
public interface CaptureController extends CaptureListener {
    void setOutputPath(String path);
    void startRecording();
    boolean isRecording();

    void setWatermarkPath(String path);
    void setThumbPath(String path);
}
