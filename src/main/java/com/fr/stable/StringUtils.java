/*
 * Null-tolerant string checks plus a joiner; isBlank also treats whitespace-only text as empty.
 */
package com.fr.stable;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * The separator goes only between elements, so "," with {a, b, c} gives a,b,c. A null element
     * appears as null, and a null array throws.
     */
    public static String join(String separator, String[] array) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            sb.append(i == 0 ? "" : separator).append(array[i]);
        }
        return sb.toString();
    }
}
