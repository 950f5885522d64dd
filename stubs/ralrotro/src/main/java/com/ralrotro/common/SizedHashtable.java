// Stand-in: plain replacement for the graph library's missing hash table; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.HashMap;

public class SizedHashtable extends HashMap {
    private static final long serialVersionUID = 1L;

    public SizedHashtable() {
        super();
    }

    public SizedHashtable(int capacity) {
        super(capacity);
    }
}
