// Stand-in: plain replacement for the graph library's missing linked list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Collection;

public class ArrayDequeList extends DequeList {
    private static final long serialVersionUID = 1L;

    public ArrayDequeList() {
        super();
    }

    public ArrayDequeList(Collection c) {
        super(c);
    }
}
