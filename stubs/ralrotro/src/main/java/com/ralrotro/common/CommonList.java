// Stand-in: plain replacement for the graph library's missing array list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.ArrayList;
import java.util.Collection;

public class CommonList extends ArrayList implements CommonCollection {
    private static final long serialVersionUID = 1L;

    public CommonList() {
        super();
    }

    public CommonList(int capacity) {
        super(capacity);
    }

    public CommonList(Collection c) {
        super(c);
    }
}
