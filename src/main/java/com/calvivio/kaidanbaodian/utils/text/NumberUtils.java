/*
 * Lenient string helpers that turn text into an int or float, return 0 instead of throwing, drop
 * every non-digit character, or test for a digit.
 */
package com.calvivio.kaidanbaodian.utils.text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数字的相关操作
 */

public class NumberUtils {

    /**
     * 只解析有效的整数，有效的解析，无效的返回0
     */
    public static int parseLeadingInt(String string) {
        int num = 0;
        if (string == null) {
            return 0;
        }
        // "007" becomes "7" and "000" becomes "", which the next check turns into 0; a sign is
        // kept, so "-5" is untouched.
        while (string.startsWith("0")) {
            string = string.substring(1, string.length());
        }
        if (string == null || string.equals("")) {
            return 0;
        }
        int dotIndex = string.indexOf(".");
        // Keeps the part before the first dot: "12.34" gives 12 and "-3.7" gives -3. A leading dot
        // leaves no integer part, so after zero stripping "0.5" gives 0.
        while (dotIndex != -1) {
            if (dotIndex > 0) {
                string = string.substring(0, string.indexOf("."));
            } else if (dotIndex == 0 && string.length() > 1) {
                string = "";
            }
            if (string.length() > 1) {
                dotIndex = string.indexOf(".");
            } else {
                break;
            }
        }
        try {
            // Non-numbers and values beyond int range, such as "99999999999", throw and fall back
            // to 0.
            num = Integer.parseInt(string);
        } catch (NumberFormatException localNumberFormatException) {
        }
        return num;
    }

    /**
     * 只解析有效的浮点数，有效的解析，无效的返回0
     */
    public static float parseLeadingFloat(String string) {
        float num = 0;
        if (string == null) {
            return 0;
        }
        // Stripping turns "0.5" into ".5", which Float.parseFloat still reads as 0.5.
        while (string.startsWith("0")) {
            string = string.substring(1, string.length());
        }
        if (string == null || string.equals("")) {
            return 0;
        }
        try {
            num = Float.parseFloat(string);
        } catch (NumberFormatException localNumberFormatException) {
        }
        return num;
    }

    /**
     * 去除字符串中的数字之外的字符
     */
    public static String extractDigits(String string) {
        // Null input throws; "a1b2" gives "12".
        char[] cha = string.toCharArray();
        String returnString = "";
        for (int i = 0; i < cha.length; i++) {
            // 判断是数字0-9
            if (cha[i] >= '0' && cha[i] <= '9') {
                returnString += cha[i];
            }
        }
        return returnString;
    }

    /**
     * 正则表达式来判断字符串中是否包含数字
     */
    public static boolean containsDigit(String str) {
        // DOTALL lets the dots match line breaks, so a digit on any line counts; \d matches only
        // ASCII digits by default.
        Pattern p = Pattern.compile(".*\\d+.*", Pattern.DOTALL);
        Matcher m = p.matcher(str);
        return m.matches();
    }
}
