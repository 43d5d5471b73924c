/*
 * Launching preloads the capture activity's AR resources, using the application-wide context from
 * AppContext.
 */
package capture;

import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.utils.AppContext;

public class CaptureLauncherImpl implements CaptureLauncher{
    @Override
    public void launch() {
        UgcVideoCaptureActivity.preloadArResources(AppContext.getContext());
    }
}
