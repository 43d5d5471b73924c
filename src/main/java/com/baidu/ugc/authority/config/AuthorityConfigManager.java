/*
 * Each getConfig call builds a new AuthorityConfig from string resources through ResUtils, so
 * changes to one returned object do not reach later calls.
 */
package com.baidu.ugc.authority.config;

import com.baidu.ugc.R;
import com.baidu.ugc.utils.ResUtils;

/**
 * The permission panel's texts and image: the built-in texts; no image is configured in this
 * build, so the panel shows without one.
 */
public class AuthorityConfigManager {

    public static AuthorityConfig getConfig() {
        AuthorityConfig config = new AuthorityConfig();
        config.title = ResUtils.getString(R.string.authority_opentshot_str);
        config.cameraText = ResUtils.getString(R.string.authority_opencamera_apply_str);
        // The *_done_str strings go into the Disabled fields and the *_apply_str strings into the
        // plain ones, for both camera and microphone.
        config.cameraDisabledText = ResUtils.getString(R.string.authority_opencamera_done_str);
        config.microphoneText = ResUtils.getString(R.string.authority_openmicrophone_apply_str);
        config.microphoneDisabledText = ResUtils.getString(R.string.authority_openmicrophone_done_str);
        return config;
    }

    /** "" when no image is configured. */
    public static String getImageUrl() {
        return "";
    }
}
