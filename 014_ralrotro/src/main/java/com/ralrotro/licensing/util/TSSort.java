package com.ralrotro.licensing.util;

import java.util.Comparator;
import java.util.List;

/**
 * The licensing classes' entry to the library's stable merge sort
 * ({@link com.ralrotro.util.TSSort}).
 */
public final class TSSort {

    private TSSort() {
    }

    /**
     * Sorts a list by the natural ordering of its elements.
     *
     * @param list The list to sort.
     */
    public static void sort(List list) {
        com.ralrotro.util.TSSort.sort(list);
    }

    /**
     * Sorts a list in the order the comparator gives.
     *
     * @param list The list to sort.
     * @param comparator The comparison to use.
     */
    public static void sort(List list, Comparator comparator) {
        com.ralrotro.util.TSSort.sort(list, comparator);
    }
}
