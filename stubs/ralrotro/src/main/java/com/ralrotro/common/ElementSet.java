// Stand-in: plain replacement for the graph library's missing set; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Collection;
import java.util.LinkedHashSet;

public class ElementSet extends LinkedHashSet {
    private static final long serialVersionUID = 1L;

    public ElementSet() {
        super();
    }

    public ElementSet(int capacity) {
        super(capacity);
    }

    public ElementSet(Collection c) {
        super(c);
    }
}
