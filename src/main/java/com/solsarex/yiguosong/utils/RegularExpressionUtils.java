/*
 * matches() anchors both ends and null gives false: 13812345678 passes, while 12812345678 fails.
 */
package com.solsarex.yiguosong.utils;

import java.util.regex.Pattern;

public class RegularExpressionUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 中国大陆手机号: 11 位，1 开头，第二位 3-9
     */
    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
