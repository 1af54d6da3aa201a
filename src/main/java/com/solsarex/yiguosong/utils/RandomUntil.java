/*
 * Builds a six-letter string of A to Z from a shared SecureRandom; for example, nextInt results 0
 * and 25 give 'A' and 'Z'.
 */
package com.solsarex.yiguosong.utils;

import java.security.SecureRandom;

public class RandomUntil {
    private static final SecureRandom random = new SecureRandom();

    /**
     * 随机大写字母，用作密码的盐
     */
    public static String getLargeLetter() {
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            letters.append((char) ('A' + random.nextInt(26)));
        }
        return letters.toString();
    }
}
