/*
 * Callbacks for capture volume levels and for errors, with a fatal flag.
 */
package com.baidu.ugc.record.listener;

public interface AudioListener {

    void onVolumeChanged(double volume);

    void onError(String msg, boolean fatal);
}
