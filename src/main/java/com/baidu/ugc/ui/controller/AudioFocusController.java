/*
 * Requests and releases transient audio focus on the music stream through the system AudioManager,
 * with this object as listener. Both methods return true only for the granted result, 1. Focus
 * changes are ignored.
 */
package com.baidu.ugc.ui.controller;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusController implements AudioManager.OnAudioFocusChangeListener {

    private Context mContext;
    private AudioManager mAudioManager;

    public AudioFocusController(Context context) {
        mContext = context;

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestFocus() {
        return 1 == mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public boolean abandonFocus() {
        return 1 == mAudioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }
}
