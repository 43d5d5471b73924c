/*
 * Turns a byte count into a short text size with a B, K, M, G or T suffix. A cap on the unit keeps
 * large values in a smaller unit, and a flag picks whole numbers or one decimal place.
 */
package com.baidu.ugc.feature.monitor;

import java.text.DecimalFormat;

public class ByteUtils {
    public static final long BYTE_K = 1024;
    public static final long BYTE_M = (1024 * 1024);
    public static final long BYTE_G = (1024 * 1024 * 1024);
    public static final long BYTE_T = (1024L * 1024L * 1024L * 1024L);
    public static final long BYTE_MAX = BYTE_T;
    private static DecimalFormat fileIntegerFormat = new DecimalFormat("#0");
    private static DecimalFormat fileDecimalFormat = new DecimalFormat("#0.#");
    /**
     * Uses BYTE_T as the cap, so any unit up to T can be chosen.
     */
    public static String formatFileSize(long size, boolean ceroAccuracy) {
        return formatFileSize(size, BYTE_MAX, ceroAccuracy);
    }
    // max caps the unit used; the value itself is formatted unclamped
    public static String formatFileSize(long size, long max, boolean ceroAccuracy) {

        // With ceroAccuracy true, sizes are rounded to whole numbers; otherwise one decimal place
        // is shown, so 1536 gives "1.5K" rather than "2K".
        DecimalFormat df = ceroAccuracy ? fileIntegerFormat : fileDecimalFormat;
        String fileSizeString = "";
        long unitSize = Math.min(size, max);
        // Zero or negative sizes give "0M", not "0B".
        if (unitSize <= 0) {
            fileSizeString = "0M";
        } else if (unitSize < BYTE_K) {
            fileSizeString = df.format((double) size  ) + "B";
        } else if (unitSize < BYTE_M) {
            fileSizeString = df.format((double) size / BYTE_K) + "K";
        } else if (unitSize < BYTE_G) {
            // With max BYTE_M, 3 GB gives unitSize BYTE_M, which lands here, and prints "3072M".
            fileSizeString = df.format((double) size / BYTE_M) + "M";
        } else if (unitSize < BYTE_T) {
            fileSizeString = df.format((double) size / BYTE_G) + "G";
        } else {
            fileSizeString = df.format((double) size / BYTE_T) + "T";
        }
        return fileSizeString;
    }
}
