/*
 * Builds strings of n characters, each drawn on its own from a letter or digit alphabet through
 * one shared Random. Characters may repeat; n of 0 gives an empty string, and a negative n makes
 * the StringBuilder constructor throw.
 */
package com.lorsadex.mobile.utils;

import java.util.Random;

/**
 * Random text for the generated quick-register account and password.
 */
public class RandomUtil {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String DIGITS = "0123456789";
    private static final Random random = new Random();

    /**
     * n random letters.
     */
    public static String randomString(int n) {
        return random(LETTERS, n);
    }

    /**
     * n random digits.
     */
    public static String randomCode(int n) {
        return random(DIGITS, n);
    }

    private static String random(String chars, int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            // nextInt(length) yields 0 to length - 1, so for DIGITS each index from 0 to 9 is
            // valid.
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
