/*
 * Picks the smaller or larger of two values. Numbers of mixed types are compared by their double
 * values, and anything else through Comparable.
 */
package com.fr.base;

public class Utils {

    public static Object min(Object a, Object b) {
        // On a tie, both min and max return a.
        return compare(a, b) <= 0 ? a : b;
    }

    public static Object max(Object a, Object b) {
        return compare(a, b) >= 0 ? a : b;
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
