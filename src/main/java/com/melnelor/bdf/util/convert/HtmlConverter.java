package com.melnelor.bdf.util.convert;

/**
 * 1.类名：HtmlConverter 2.功能：清除字符串中的HTML标签；
 */
public class HtmlConverter {

    /**
     * Removes every HTML tag from the text; null gives null.
     */
    public static String clear(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("<[^>]*>", "");
    }
}
