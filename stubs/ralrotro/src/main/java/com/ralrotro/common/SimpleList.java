// Stand-in: plain replacement for the graph library's missing array list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.ArrayList;
import java.util.Collection;

public class SimpleList extends ArrayList {
    private static final long serialVersionUID = 1L;

    public SimpleList() {
        super();
    }

    public SimpleList(int capacity) {
        super(capacity);
    }

    public SimpleList(Collection c) {
        super(c);
    }
}
