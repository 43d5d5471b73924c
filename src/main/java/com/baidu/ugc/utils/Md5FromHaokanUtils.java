/*
 * Offers the same string and whole-file MD5 calls as Md5, passed straight to HashUtils.
 */
package com.baidu.ugc.utils;

/**
 * MD5 of strings and files; see {@link HashUtils}.
 */
public class Md5FromHaokanUtils {

    public static String toMd5(String text) {
        return HashUtils.md5(text);
    }

    public static String getFileMD5(String path) {
        return HashUtils.hashFile(path);
    }
}
