/*
 * Forwards string and file hashing to HashUtils; the file forms return null when the file cannot
 * be read, and the ranged form hashes only the bytes the file holds.
 */
package com.baidu.ugc.utils;

/**
 * MD5 of strings and files; see {@link HashUtils}.
 */
public class Md5 {

    public static String toMd5(String text) {
        return HashUtils.md5(text);
    }

    public static String getFileMD5(String path) {
        return HashUtils.hashFile(path);
    }

    /** MD5 of size bytes from position. */
    public static String getFileMD5(String path, long position, int size) {
        return HashUtils.hashFileSegment(path, position, size);
    }
}
