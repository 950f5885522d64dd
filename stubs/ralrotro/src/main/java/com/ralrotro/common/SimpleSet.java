// Stand-in: plain replacement for the graph library's missing set; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Collection;
import java.util.LinkedHashSet;

public class SimpleSet extends LinkedHashSet {
    private static final long serialVersionUID = 1L;

    public SimpleSet() {
        super();
    }

    public SimpleSet(int capacity) {
        super(capacity);
    }

    public SimpleSet(Collection c) {
        super(c);
    }
}
