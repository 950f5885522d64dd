// Stand-in: plain replacement for the graph library's missing linked list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Collection;

public class DefaultList extends DequeList implements BaseList {
    private static final long serialVersionUID = 1L;

    public DefaultList() {
        super();
    }

    public DefaultList(Collection c) {
        super(c);
    }
}
