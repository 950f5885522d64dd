// Stand-in: plain replacement for the graph library's missing array list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.ArrayList;
import java.util.Collection;

public class BasicList extends ArrayList {
    private static final long serialVersionUID = 1L;

    public BasicList() {
        super();
    }

    public BasicList(int capacity) {
        super(capacity);
    }

    public BasicList(Collection c) {
        super(c);
    }
}
