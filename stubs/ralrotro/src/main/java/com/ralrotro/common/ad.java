// Stand-in: plain replacement for the graph library's missing array list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.ArrayList;
import java.util.Collection;

public class ad extends ArrayList {
    private static final long serialVersionUID = 1L;

    public ad() {
        super();
    }

    public ad(int capacity) {
        super(capacity);
    }

    public ad(Collection c) {
        super(c);
    }
}
