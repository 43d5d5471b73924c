/*
 * Builds random strings of letters and digits: each character is drawn on its own from a
 * 62-character alphabet using one shared SecureRandom.
 */
package com.baidu.ugc.publish.utils;

import java.security.SecureRandom;

/** String helpers of the publish flow. */
public final class PublishStringUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private PublishStringUtils() {
    }

    /** length random letters and digits (an empty string for length <= 0). */
    public static String getRandomChar(int length) {
        // Math.max keeps the capacity at 0 or more, because StringBuilder throws on a negative
        // capacity; for length 0 or less the loop simply runs zero times.
        StringBuilder sb = new StringBuilder(Math.max(0, length));
        for (int i = 0; i < length; i++) {
            // nextInt(62) is uniform over 0..61, so every letter and digit is equally likely.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
