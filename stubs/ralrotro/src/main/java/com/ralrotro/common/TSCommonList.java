// Stand-in: plain replacement for the graph library's missing array list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.ArrayList;
import java.util.Collection;

public class TSCommonList extends ArrayList {
    private static final long serialVersionUID = 1L;

    public TSCommonList() {
        super();
    }

    public TSCommonList(int capacity) {
        super(capacity);
    }

    public TSCommonList(Collection c) {
        super(c);
    }
}
