/*
 * Declares access to a list of CaptureListener callbacks and their count.
 */
package capture.callback;

import com.baidu.capture.listener.CaptureListener;

import java.util.List;

/**
 * 回调列表接口
 */
public interface CallbackHolder {

    List<CaptureListener> getCallbacks();

    int size();

}
