/*
 * Static checks on user input: emptiness, mainland mobile numbers and personal names, where null
 * counts as empty and never passes the phone or name checks.
 */
package com.calvivio.kaidanbaodian.utils;

import java.util.regex.Pattern;

/**
 * 字符串判断
 */
public class StringUtils {

    // 大陆手机号：1 开头，第二位 3-9，共 11 位
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    // 姓名：2 个以上汉字（可含少数民族姓名的间隔点），或 2 个以上英文字母（可含空格）
    private static final Pattern LEGAL_NAME = Pattern.compile("^([\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*|[A-Za-z]+( [A-Za-z]+)*)$");

    /**
     * Only null or zero length counts as empty, so a string of spaces is not empty.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isPhoneNumber(String str) {
        return str != null && PHONE_NUMBER.matcher(str).matches();
    }

    /**
     * Same check as isPhoneNumber under a second name.
     */
    public static boolean isMobileNumber(String str) {
        return isPhoneNumber(str);
    }

    public static boolean isLegalName(String str) {
        // Surrounding spaces are trimmed before both checks, so " Ab " passes as "Ab"; a single
        // letter or character fails the length test first.
        return str != null && str.trim().length() >= 2 && LEGAL_NAME.matcher(str.trim()).matches();
    }
}
