package com.ralrotro.licensing.util;

/**
 * The licensing classes' name for the library's ordered hash table
 * ({@link com.ralrotro.util.TSOrderedHashtable}): keys iterate in insertion order.
 */
public class TSOrderedHashtable extends com.ralrotro.util.TSOrderedHashtable {

    private static final long serialVersionUID = 1L;

    public TSOrderedHashtable() {
        super();
    }
}
