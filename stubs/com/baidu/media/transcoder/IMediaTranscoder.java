// Stand-in for the transcoder engine's interface (com.baidu.media.transcoder.IMediaTranscoder): its
// callbacks, and the codes the stand-in engine (MediaTranscoderInterface) reports with.
package com.baidu.media.transcoder;

public interface IMediaTranscoder {
    /** onInfo what: progress, extra = percent done (0..100). */
    int MEDIA_INFO_PROGRESS = 1;
    /** onError what: the source cannot be read or the output cannot be written. */
    int MEDIA_ERROR_IO = 1;
    /** onError extra: no source or output was set, or the source is not a file. */
    int MEDIA_ERROR_EXTRA_NO_SOURCE = -1;
    /** onError extra: the copy failed. */
    int MEDIA_ERROR_EXTRA_COPY = -2;

    interface OnPreparedListener {
        void onPrepared(IMediaTranscoder mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaTranscoder mp);
    }

    interface OnTerminalListener {
        void onTerminal(IMediaTranscoder mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaTranscoder mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaTranscoder mp, int what, int extra, Object obj);
    }
}
