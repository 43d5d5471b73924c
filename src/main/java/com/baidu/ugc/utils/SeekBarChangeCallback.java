/*
 * Single-method callback, called when a touch on a SeekBar ends.
 */
package com.baidu.ugc.utils;

import android.widget.SeekBar;

/**
 * Told when the user lets go of a seek bar of the capture panels.
 */
public interface SeekBarChangeCallback {

    void onStopTrackingTouch(SeekBar seekBar);
}
