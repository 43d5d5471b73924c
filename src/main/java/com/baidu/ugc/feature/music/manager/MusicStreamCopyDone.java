/*
 * Posted to the main handler by MusicStreamWriter after a copy, so onMusicReady runs on that
 * thread.
 */
package com.baidu.ugc.feature.music.manager;

class MusicStreamCopyDone implements Runnable {

    final MusicStreamWriter writer;

    MusicStreamCopyDone(MusicStreamWriter writer) {
        this.writer = writer;
    }

    @Override
    public void run() {
        writer.loader.onMusicReady(writer.data, writer.musicData);
    }
}
