/*
 * Single-method callback that reports the recording microphone level as an int.
 */
package com.baidu.ugc.record.listener;

/** The microphone level while recording, 0 to 100. */
public interface OnAudioVolumeCallback {
    void onVolume(int volume);
}
