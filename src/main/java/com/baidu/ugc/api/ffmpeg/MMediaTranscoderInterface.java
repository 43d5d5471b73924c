/*
 * Adapts the library's MediaTranscoderInterface to the app's IMediaTranscoderInterface by
 * forwarding each call to one wrapped instance. Each listener setter wraps the app listener in a
 * library listener that reports this adapter, not the inner transcoder, as the source, so callers
 * only see the app type. Option, state and position calls are synchronized on this adapter and do
 * not overlap each other, while data source, output and listener setters are not synchronized. A
 * transcoder exists from construction, built with the library default or with the given mode.
 */
package com.baidu.ugc.api.ffmpeg;

import com.baidu.media.transcoder.IMediaTranscoder;
import com.baidu.media.transcoder.MediaTranscoderInterface;
import com.baidu.ugc.transcoder.IMediaTranscoderInterface;

public class MMediaTranscoderInterface implements IMediaTranscoderInterface {

    private MediaTranscoderInterface mMediaTranscoderInterface;

    /**
     * Uses the library's no-argument constructor, so the mode is whatever it chooses; getMode
     * reports it.
     */
    public MMediaTranscoderInterface() {
        mMediaTranscoderInterface = new MediaTranscoderInterface();
    }

    public MMediaTranscoderInterface(int mode) {
        createTranscoder(mode);
    }

    /**
     * Replaces the wrapped instance; options, files and listeners set on the previous one stay
     * with it, so set them again after calling this.
     */
    @Override
    public void createTranscoder(int mode) {
        mMediaTranscoderInterface = new MediaTranscoderInterface(mode);
    }

    @Override
    public String getSDKVersion() {
        return mMediaTranscoderInterface.getSDKVersion();
    }

    @Override
    public String getCoreVersion() {
        return mMediaTranscoderInterface.getCoreVersion();
    }

    @Override
    public int probe() {
        return mMediaTranscoderInterface.probe();
    }

    @Override
    public int getMode() {
        return mMediaTranscoderInterface.getMode();
    }

    /**
     * Synchronized with the control methods below, so an option cannot be applied while another
     * thread is inside prepareAsync, start or release on this adapter.
     */
    @Override
    public synchronized void setOption(String optChar, String optArg) {
        mMediaTranscoderInterface.setOption(optChar, optArg);
    }

    @Override
    public synchronized void setOption(String op) {
        mMediaTranscoderInterface.setOption(op);
    }

    @Override
    public void setDataSource(String filePath) {
        mMediaTranscoderInterface.setDataSource(filePath);
    }

    @Override
    public void setOutputFile(String filePath) {
        mMediaTranscoderInterface.setOutputFile(filePath);
    }

    @Override
    public synchronized void prepareAsync() {
        mMediaTranscoderInterface.prepareAsync();
    }

    @Override
    public synchronized void start() {
        mMediaTranscoderInterface.start();
    }

    @Override
    public synchronized void pause() {
        mMediaTranscoderInterface.pause();
    }

    @Override
    public synchronized void stop() {
        mMediaTranscoderInterface.stop();
    }

    @Override
    public synchronized void release() {
        mMediaTranscoderInterface.release();
    }

    @Override
    public synchronized void reset() {
        mMediaTranscoderInterface.reset();
    }

    @Override
    public synchronized int getTotalSize() {
        return mMediaTranscoderInterface.getTotalSize();
    }

    @Override
    public synchronized int getCurrentPosition() {
        return mMediaTranscoderInterface.getCurrentPosition();
    }

    @Override
    public void setNativeLogLevel(int logLevel) {
        mMediaTranscoderInterface.setNativeLogLevel(logLevel);
    }

    /**
     * A null listener is still wrapped; the wrapper then ignores the prepared event.
     */
    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        mMediaTranscoderInterface.setOnPreparedListener(new IMediaTranscoder.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaTranscoder mp) {
                if (null != listener) {
                    listener.onPrepared(MMediaTranscoderInterface.this);
                }
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mMediaTranscoderInterface.setOnCompletionListener(new IMediaTranscoder.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaTranscoder mp) {
                if (null != listener) {
                    listener.onCompletion(MMediaTranscoderInterface.this);
                }
            }
        });
    }

    @Override
    public void setOnTerminalListener(final OnTerminalListener listener) {
        mMediaTranscoderInterface.setOnTerminalListener(new IMediaTranscoder.OnTerminalListener() {
            @Override
            public void onTerminal(IMediaTranscoder mp) {
                if (null != listener) {
                    listener.onTerminal(MMediaTranscoderInterface.this);
                }
            }
        });
    }

    /**
     * Reports false to the library when no app listener is set, otherwise whatever the app
     * listener returns.
     */
    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        mMediaTranscoderInterface.setOnErrorListener(new IMediaTranscoder.OnErrorListener() {
            @Override
            public boolean onError(IMediaTranscoder mp, int what, int extra) {
                if (null != listener) {
                    return listener.onError(MMediaTranscoderInterface.this, what, extra);
                }
                return false;
            }
        });
    }

    /**
     * Same pattern as errors; obj is passed through unchanged.
     */
    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        mMediaTranscoderInterface.setOnInfoListener(new IMediaTranscoder.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaTranscoder mp, int what, int extra, Object obj) {
                if (null != listener) {
                    return listener.onInfo(MMediaTranscoderInterface.this, what, extra, obj);
                }
                return false;
            }
        });
    }
}
