/*
 * A lazily created, process-wide singleton that hands out each capture capability as an interface.
 * Every getter delegates to the static accessor of a separate holder or provider. Callers
 * therefore depend only on the capture interfaces, and the object behind each one can be swapped
 * in a single place. The getters keep no state of their own, so each call asks its holder again.
 */
package capture;

import com.baidu.ugc.CaptureLifecycleHolder;
import com.baidu.ugc.CaptureSettingsHolder;
import com.baidu.ugc.CaptureStorageHolder;
import com.baidu.ugc.ReporterSingleton;
import com.baidu.ugc.bridge.UgcEditorAdapterHolder;
import com.baidu.ugc.localfile.LocalFileClearerProvider;
import com.baidu.ugc.muxer.MuxerProvider;
import com.baidu.ugc.plugin.PluginHolder;
import com.baidu.ugc.record.control.RecorderProvider;

/**
 * 拍摄中心化服务
 */
public class CaptureServices {

    /**
     * volatile makes the instance written inside the lock visible to threads that read it in the
     * unlocked first check.
     */
    private static volatile  CaptureServices instance;

    private CaptureServices() {
    }

    public static CaptureServices getInstance() {
        if (instance == null) {
            synchronized (CaptureServices.class) {
                if (instance == null) {
                    instance = new CaptureServices();
                }
            }
        }
        return instance;
    }

    public CaptureUi getCaptureUi() {
        return PluginHolder.getInstance();
    }

    public PreviewPanel getPreviewPanel() {
        return ReporterSingleton.getReporter();
    }

    public Resettable getResettable() {
        return LocalFileClearerProvider.getInstance();
    }

    public CaptureController getCaptureController() {
        return CaptureLifecycleHolder.getInstance();
    }

    public Countdown getCountdown() {
        return CaptureStorageHolder.getInstance();
    }

    public FlashToggle getFlashToggle() {
        return CaptureSettingsHolder.getInstance();
    }

    public Recorder getRecorder() {
        return RecorderProvider.getInstance();
    }

    public Muxer getMuxer() {
        return MuxerProvider.getInstance();
    }

    public Uploader getUploader() {
        return UgcEditorAdapterHolder.getInstance();
    }

    public CaptureLauncher getCaptureLauncher() {
        return LauncherHolder.getLauncher();
    }
}
