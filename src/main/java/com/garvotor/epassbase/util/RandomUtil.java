/*
 * Builds random digit strings from one shared SecureRandom.
 */
package com.garvotor.epassbase.util;

import java.security.SecureRandom;

public class RandomUtil {
    public static final SecureRandom RANDOM = new SecureRandom();

    /** len位数字随机串 */
    public static String getNumRandomString(int len) {
        // A len of 0 returns an empty string, and a negative len makes the StringBuilder
        // constructor throw NegativeArraySizeException.
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            // Each digit is drawn from 0 to 9, so the result can start with 0.
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
