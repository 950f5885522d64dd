// Stand-in: plain replacement for the graph library's missing linked list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Collection;

public class ItemList extends DequeList implements LinkedSequence {
    private static final long serialVersionUID = 1L;

    public ItemList() {
        super();
    }

    public ItemList(Collection c) {
        super(c);
    }
}
