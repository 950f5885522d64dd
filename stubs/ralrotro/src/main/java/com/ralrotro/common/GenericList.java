// Stand-in: plain replacement for the graph library's missing array list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.ArrayList;
import java.util.Collection;

public class GenericList extends ArrayList {
    private static final long serialVersionUID = 1L;

    public GenericList() {
        super();
    }

    public GenericList(int capacity) {
        super(capacity);
    }

    public GenericList(Collection c) {
        super(c);
    }
}
