/*
 * Rejects a null argument by throwing, and otherwise hands the same value back so the check can
 * sit inside an expression.
 */
package com.baidu.ugc.utils;

/**
 * Argument checks.
 */
public class CheckUtils {

    /** Throws NullPointerException naming the argument when it is null. */
    public static <T> T checkNotNull(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " == null");
        }
        return value;
    }
}
