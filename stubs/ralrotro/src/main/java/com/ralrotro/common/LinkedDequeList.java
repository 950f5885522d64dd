// Stand-in: plain replacement for the graph library's missing linked list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Collection;

public class LinkedDequeList extends DequeList implements DequeCollection, BaseList {
    private static final long serialVersionUID = 1L;

    public LinkedDequeList() {
        super();
    }

    public LinkedDequeList(Collection c) {
        super(c);
    }
}
