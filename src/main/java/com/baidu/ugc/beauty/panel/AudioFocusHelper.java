/*
 * Wraps the system AudioManager to take short-lived audio focus on the music stream and to give it
 * back. Each call returns true only when the system answers AUDIOFOCUS_REQUEST_GRANTED.
 */
package com.baidu.ugc.beauty.panel;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager audioManager;
    private Context context;

    public AudioFocusHelper(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean abandonFocus() {
        // Passes the same listener instance that requestFocus registered, so the matching request
        // is the one released.
        int result = audioManager.abandonAudioFocus(this);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;

    }

    public boolean requestFocus() {
        //请求短暂获取音频焦点
        int result = audioManager.requestAudioFocus(
                this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }
}
