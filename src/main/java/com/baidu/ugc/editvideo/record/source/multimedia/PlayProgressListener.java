/*
 * Both values come in each call, so a listener can work out the fraction played without asking the
 * player.
 */
package com.baidu.ugc.editvideo.record.source.multimedia;

/**
 * Told the timeline position while the edit preview plays and after each seek, in ms.
 */
public interface PlayProgressListener {
    void onProgress(long position, long duration);
}
