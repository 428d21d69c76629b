/*
 * Converts loosely typed values into specific types, returning the caller's default when the value
 * is null or cannot be read. Number inputs are narrowed directly, while other values pass as
 * trimmed text through the shared parse helper, where a NumberFormatException becomes the default.
 * Array getters split a string and convert each part with a null default.
 * getSimpleTypePropertyGetMethodMap maps bean property names to getters of simple types.
 */
package com.melnelor.bdf.util.format;

import com.melnelor.bdf.util.string.StringUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 1.类名：Parse 2.功能：把Number、String等值转换成指定类型，转换不了时返回默认值；
 */
public class Parse {
    /**
     * Patterns are tried in this order and a match must use the whole text, so a value with hours
     * and minutes but no seconds fails the first pattern and matches the second.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * Wrapper and value types a getter may return; primitive return types are accepted separately.
     */
    private static final List<Class<?>> SIMPLE_TYPES = Arrays.<Class<?>>asList(Integer.class, Long.class,
            Short.class, Byte.class, Float.class, Double.class, Boolean.class, Character.class, String.class,
            BigDecimal.class, Date.class);

    private interface Parser<T> {
        T parse(String text);
    }

    /**
     * Parses the trimmed text of the value; null or a failed parse gives defaultValue.
     */
    private static <T> T parse(Object value, T defaultValue, Parser<T> parser) {
        if (value == null) {
            return defaultValue;
        }
        // Every parser handed to this helper signals bad text with NumberFormatException, so this
        // catch alone turns a failed parse into the default.
        try {
            return parser.parse(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String getString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    public static Integer getInteger(Object value, Integer defaultValue) {
        // A Number is narrowed with intValue, so a Double 3.9 gives 3, while the string "3.9"
        // fails Integer.valueOf and gives the default.
        return value instanceof Number ? Integer.valueOf(((Number) value).intValue())
                : parse(value, defaultValue, Integer::valueOf);
    }

    public static Long getLong(Object value, Long defaultValue) {
        return value instanceof Number ? Long.valueOf(((Number) value).longValue())
                : parse(value, defaultValue, Long::valueOf);
    }

    public static Float getFloat(Object value, Float defaultValue) {
        return value instanceof Number ? Float.valueOf(((Number) value).floatValue())
                : parse(value, defaultValue, Float::valueOf);
    }

    public static Double getDouble(Object value, Double defaultValue) {
        return value instanceof Number ? Double.valueOf(((Number) value).doubleValue())
                : parse(value, defaultValue, Double::valueOf);
    }

    public static BigDecimal getBigDecimal(Object value, BigDecimal defaultValue) {
        // Other Number types go through toString, so a Double 0.5 becomes BigDecimal 0.5 built
        // from its text.
        return value instanceof BigDecimal ? (BigDecimal) value : parse(value, defaultValue, BigDecimal::new);
    }

    /**
     * Reads "true" or "false" in any case.
     */
    public static Boolean getBoolean(Object value, Boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Text is trimmed first, so " TRUE " gives true while "1" or "yes" gives the default.
        String text = value == null ? null : value.toString().trim();
        if ("true".equalsIgnoreCase(text)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(text)) {
            return Boolean.FALSE;
        }
        return defaultValue;
    }

    public static Date getDate(Object value) {
        return getDate(value, null);
    }

    /**
     * A Date as it is, a Number as epoch milliseconds, a String as yyyy-MM-dd HH:mm:ss,
     * yyyy-MM-dd HH:mm or yyyy-MM-dd.
     */
    public static Date getDate(Object value, Date defaultValue) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        if (value != null) {
            String text = value.toString().trim();
            for (String pattern : DATE_PATTERNS) {
                // SimpleDateFormat keeps parse state, so each attempt gets its own formatter and
                // position.
                ParsePosition position = new ParsePosition(0);
                Date date = new SimpleDateFormat(pattern).parse(text, position);
                // The index check rejects text with trailing characters that a pattern would
                // otherwise accept as a parsed prefix.
                if (date != null && position.getIndex() == text.length()) {
                    return date;
                }
            }
        }
        return defaultValue;
    }

    /**
     * Splits the value on splitRegex (a comma when it is blank); a blank value gives null.
     */
    @SuppressWarnings("unchecked")
    private static <T> T[] split(String value, String splitRegex, Class<T> type, Parser<T> parser) {
        if (StringUtil.isBlank(value)) {
            return null;
        }
        // Parts are not trimmed here, and String.split drops trailing empty parts, so "1,2," gives
        // two elements.
        String[] parts = value.split(StringUtil.isBlank(splitRegex) ? "," : splitRegex);
        // Array.newInstance builds a real array of the element type, so the unchecked cast holds
        // at runtime.
        T[] result = (T[]) Array.newInstance(type, parts.length);
        for (int i = 0; i < parts.length; i++) {
            result[i] = parser.parse(parts[i]);
        }
        return result;
    }

    public static Integer[] getIntegerArray(String value, String splitRegex) {
        // A part that does not parse becomes a null element rather than failing the whole array;
        // for example "1;x" split on ";" gives {1, null}.
        return split(value, splitRegex, Integer.class, part -> getInteger(part, null));
    }

    public static Long[] getLongArray(String value, String splitRegex) {
        return split(value, splitRegex, Long.class, part -> getLong(part, null));
    }

    public static Float[] getFloatArray(String value, String splitRegex) {
        return split(value, splitRegex, Float.class, part -> getFloat(part, null));
    }

    public static Double[] getDoubleArray(String value, String splitRegex) {
        return split(value, splitRegex, Double.class, part -> getDouble(part, null));
    }

    public static String[] getStringArray(String value, String splitRegex) {
        // Parts are only trimmed, so "a,,b" keeps an empty string in the middle.
        return split(value, splitRegex, String.class, String::trim);
    }

    /**
     * 获取简单类型属性的get方法：属性名 -> getX/isX，类型为基本类型、包装类、String、BigDecimal或Date；
     */
    public static Map<String, Method> getSimpleTypePropertyGetMethodMap(Class<?> cls) {
        Map<String, Method> methods = new HashMap<String, Method>();
        for (Method method : cls.getMethods()) {
            Class<?> type = method.getReturnType();
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                    || method.getName().equals("getClass") || type == void.class
                    || !(type.isPrimitive() || SIMPLE_TYPES.contains(type))) {
                continue;
            }
            String name = method.getName();
            String property = null;
            if (name.startsWith("get") && name.length() > 3) {
                property = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2
                    && (type == boolean.class || type == Boolean.class)) {
                // isX counts only for boolean or Boolean returns, so an int-returning isCount is
                // ignored; a bare "get" or "is" is skipped by the length checks.
                property = name.substring(2);
            }
            if (property != null) {
                // Only the first letter is lowered: getName gives "name" and getURL gives "uRL".
                // When getX and isX both exist, the one getMethods lists later replaces the other,
                // and that order is not specified.
                methods.put(property.substring(0, 1).toLowerCase() + property.substring(1), method);
            }
        }
        return methods;
    }
}
