// Stand-in: plain replacement for the graph library's missing list queue; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Collection;

public class LinkedListDeque extends ListDeque {
    private static final long serialVersionUID = 1L;

    public LinkedListDeque() {
        super();
    }

    public LinkedListDeque(Collection c) {
        super(c);
    }
}
