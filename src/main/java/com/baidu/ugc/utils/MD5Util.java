/*
 * Returns HashUtils' MD5 of the text, or an empty string for null.
 */
package com.baidu.ugc.utils;

/**
 * MD5 of a string, used as a stable file name; see {@link HashUtils}.
 */
public class MD5Util {

    public static String descrypt(String text) {
        return HashUtils.md5(text);
    }
}
