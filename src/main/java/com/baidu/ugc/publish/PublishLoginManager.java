/*
 * A single instance posts one shared Runnable on the main handler; when it runs for a signed-in
 * user, it asks FirstlyShootGuideConfig for the shoot status.
 */
package com.baidu.ugc.publish;

import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.feature.guide.FirstlyShootGuideConfig;
import com.baidu.ugc.utils.MainHandler;

/**
 * Login-dependent publish information that is refreshed each time capture is entered: for a
 * signed-in user, whether they have published before (the first-shoot status that decides the
 * first-shoot guides). The refresh runs after a delay so it does not compete with opening the
 * camera; a newer request replaces a pending one.
 */
public class PublishLoginManager {
    private static final PublishLoginManager INSTANCE = new PublishLoginManager();

    /**
     * One Runnable instance is reused so removeCallbacks can find a pending post.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public static PublishLoginManager getInstance() {
        return INSTANCE;
    }

    public void postDelay(long delayMillis) {
        // Removing first keeps at most one refresh pending. For example, postDelay(500) and then
        // postDelay(2000) give one refresh, 2000 ms after the second call.
        MainHandler.getInstance().removeCallbacks(refreshTask);
        MainHandler.getInstance().postDelayed(refreshTask, delayMillis);
    }

    void refresh() {
        if (UgcSdk.isLogin()) {
            // The answer is not used here; signed-out users trigger no request at all.
            FirstlyShootGuideConfig.getHasShootStatus(AppContext.getContext(), false);
        }
    }
}
