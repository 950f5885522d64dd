// Stand-in: plain replacement for the graph library's missing linked list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Collection;

public class LinkedObjectList extends DequeList implements DoubleEndedList, ObjectDeque {
    private static final long serialVersionUID = 1L;

    public LinkedObjectList() {
        super();
    }

    public LinkedObjectList(Collection c) {
        super(c);
    }
}
