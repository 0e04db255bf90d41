/*
 * Null-tolerant string checks: emptiness, content equality across any CharSequence types, and
 * detection of Chinese characters.
 */
package com.easy.common.commonutils;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 按内容比较, 两个都为 null 时相等
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        // Different lengths fail fast; otherwise contentEquals compares char by char, so a String
        // and a StringBuilder holding the same text are equal.
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        return a.toString().contentEquals(b);
    }

    /**
     * 是否含有汉字
     */
    public static boolean isContainChinese(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Only chars from U+4E00 to U+9FA5 count, so ideographs outside that range are not
            // detected.
            if (c >= '\u4e00' && c <= '\u9fa5') {
                return true;
            }
        }
        return false;
    }
}
