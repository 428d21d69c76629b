package com.melnelor.bdf.util.string;

/**
 * 1.类名：StringUtil 2.功能：字符串判空；
 */
public class StringUtil {

    /**
     * True when the string is not null and has at least one character.
     */
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * True when the string is null or holds only whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
