// Stand-in: plain replacement for the graph library's missing linked list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Collection;

public class ObjectLinkedList extends DequeList implements ObjectQueue {
    private static final long serialVersionUID = 1L;

    public ObjectLinkedList() {
        super();
    }

    public ObjectLinkedList(Collection c) {
        super(c);
    }
}
