/*
 * Stores one process-wide flag for the album permission answer; it reads false until
 * setAuthorityResult is first called.
 */
package com.baidu.ugc.guide.album;

/**
 * The host's answer to the album permission request ("setAuthorityAlbumResult"), kept for the
 * running process.
 */
public class AlbumAuthorityState {

    /**
     * volatile, so a result set on one thread is seen by reads on another.
     */
    private static volatile boolean sAuthorityResult;

    public static void setAuthorityResult(boolean result) {
        sAuthorityResult = result;
    }

    public static boolean getAuthorityResult() {
        return sAuthorityResult;
    }
}
