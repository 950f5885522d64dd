package com.ralrotro.util;

/**
 * Provides small utility methods.
 *
 */
public class TSUtils {

    // Equality tests

    // Convenience method, without an object allocation.
    public static boolean equal(Object o1, Object o2) {
        // Two nulls are equal, and equals is called only when both are non-null.
        return ((o1 == null && o2 == null) || (o1 != null && o2 != null && o1.equals(o2)));
    }

}
