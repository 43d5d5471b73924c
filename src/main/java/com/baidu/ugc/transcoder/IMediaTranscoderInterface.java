/*
 * Declares the transcoder contract that capture code drives. Callers create the transcoder with a
 * mode, set the source, output and options, then call prepareAsync and start. Progress can be read
 * from getCurrentPosition against getTotalSize. Results come back through the five listener types,
 * each handed the same transcoder.
 */
package com.baidu.ugc.transcoder;

/**
 * The transcoder as the capture code sees it (implemented by api.ffmpeg.MMediaTranscoderInterface, which
 * video.transcode.MediaTranscoder creates by name): source, output and options in, then prepareAsync and
 * start; the listeners get this interface back.
 */
public interface IMediaTranscoderInterface {

    void createTranscoder(int mode);

    String getSDKVersion();

    String getCoreVersion();

    int probe();

    int getMode();

    void setOption(String optChar, String optArg);

    void setOption(String op);

    void setDataSource(String filePath);

    void setOutputFile(String filePath);

    /**
     * Preparation runs asynchronously; the OnPreparedListener set beforehand is where its result
     * arrives.
     */
    void prepareAsync();

    void start();

    void pause();

    void stop();

    void release();

    void reset();

    int getTotalSize();

    int getCurrentPosition();

    void setNativeLogLevel(int logLevel);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnTerminalListener(OnTerminalListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaTranscoderInterface transcoder);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaTranscoderInterface transcoder);
    }

    interface OnTerminalListener {
        void onTerminal(IMediaTranscoderInterface transcoder);
    }

    interface OnErrorListener {
        /**
         * Errors and info events carry two int codes; their meaning depends on the implementation.
         */
        boolean onError(IMediaTranscoderInterface transcoder, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaTranscoderInterface transcoder, int what, int extra, Object obj);
    }
}
