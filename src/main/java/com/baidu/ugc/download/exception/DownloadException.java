/*
 * Carries a code alongside the usual message and cause. The one-argument constructor gives
 * ERROR_NONE with no cause; DownloadManager uses the three-argument one for both transfer failures
 * and refused requests.
 */
package com.baidu.ugc.download.exception;

/**
 * A failed download as reported to a DownloadCallback: an error code (ERROR_NONE for failures the
 * callers raise themselves, such as a missing or unusable file) and a message.
 */
public class DownloadException extends Exception {

    /** Raised by the caller, not by the transfer. */
    public static final int ERROR_NONE = 0;
    /** The connection or the stream failed (no answer, connection lost, file not writable). */
    public static final int ERROR_IO = 1;
    /** The transfer ended without the whole file (a piece failed, not enough space, ...). */
    public static final int ERROR_DOWNLOAD = 2;

    private final int errorCode;
    /**
     * The same string as getMessage(), held again for getErrorMessage.
     */
    private final String errorMessage;

    public DownloadException(String message) {
        this(ERROR_NONE, message, null);
    }

    public DownloadException(int errorCode, String message, Throwable cause) {
        // Passing the cause lets the transfer's original exception be read back through getCause.
        super(message, cause);
        this.errorCode = errorCode;
        this.errorMessage = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
