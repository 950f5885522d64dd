// Stand-in: plain replacement for the graph library's missing array list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.ArrayList;
import java.util.Collection;

public class IndexedArrayList extends ArrayList implements IndexedList {
    private static final long serialVersionUID = 1L;

    public IndexedArrayList() {
        super();
    }

    public IndexedArrayList(int capacity) {
        super(capacity);
    }

    public IndexedArrayList(Collection c) {
        super(c);
    }
}
