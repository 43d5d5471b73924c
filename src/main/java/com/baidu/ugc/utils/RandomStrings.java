/*
 * Builds a string of the given length, picking each of its characters uniformly from 62 letters
 * and digits with one shared SecureRandom.
 */
package com.baidu.ugc.utils;

import java.security.SecureRandom;

/**
 * Random keys of letters and digits.
 */
public class RandomStrings {

    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generate(int length) {
        // A zero or negative length gives an empty string: the capacity is clamped and the loop
        // never runs.
        StringBuilder sb = new StringBuilder(Math.max(0, length));
        for (int i = 0; i < length; i++) {
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }
}
