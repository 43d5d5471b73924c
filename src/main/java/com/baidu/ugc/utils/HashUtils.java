/*
 * Computes MD5 as lower-case hex through DigestUtils for strings, byte arrays, whole files and
 * byte ranges of files. The string and array forms map null to an empty string, while the file
 * forms return null for a missing path or a read failure, so callers must check the two kinds
 * differently. hash and hashName are aliases of md5 used for naming cache files.
 */
package com.baidu.ugc.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * MD5 hashes (lower-case hex) of strings, whole files and file slices; used for cache file names,
 * upload checks and draft marks. Digests come from {@link DigestUtils}.
 */
public class HashUtils {

    private static final String MD5 = "MD5";

    /** MD5 of the UTF-8 bytes; "" for null. */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        // The fixed UTF-8 encoding keeps the hash the same whatever the device's default charset.
        return DigestUtils.bytesHash(MD5, text.getBytes(StandardCharsets.UTF_8), false);
    }

    public static String md5(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return DigestUtils.bytesHash(MD5, bytes, false);
    }

    /** Stable name for a url or path, e.g. a cache file name. */
    public static String hash(String text) {
        return md5(text);
    }

    public static String hashName(String text) {
        return md5(text);
    }

    /** MD5 of the whole file; null when it cannot be read. */
    public static String hashFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // Directories and missing paths give null before any read is tried.
        if (!file.isFile()) {
            return null;
        }
        return DigestUtils.fileHash(MD5, file, false);
    }

    /**
     * MD5 of at most size bytes read from offset start; a slice running past the end is cut at
     * the end. Null when the file cannot be read.
     */
    public static String hashFileSegment(String path, long start, int size) {
        if (path == null || start < 0 || size < 0) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // Clamping to the bytes left keeps readFully from hitting the end: with a 100-byte
            // file, start 90 and size 20, only 10 bytes are hashed; a start past the end hashes no
            // bytes.
            long available = Math.max(0L, file.length() - start);
            // The minimum never exceeds size, so it fits in an int.
            byte[] buffer = new byte[(int) Math.min(size, available)];
            file.seek(start);
            file.readFully(buffer);
            return DigestUtils.bytesHash(MD5, buffer, false);
        } catch (IOException e) {
            // try-with-resources closes the file on both paths, and any read error becomes null.
            return null;
        }
    }
}
