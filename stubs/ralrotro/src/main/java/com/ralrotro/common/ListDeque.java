// Stand-in: plain replacement for the graph library's missing list queue; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Collection;

public class ListDeque extends DequeList implements DoubleEndedList {
    private static final long serialVersionUID = 1L;

    public ListDeque() {
        super();
    }

    public ListDeque(Collection c) {
        super(c);
    }
}
