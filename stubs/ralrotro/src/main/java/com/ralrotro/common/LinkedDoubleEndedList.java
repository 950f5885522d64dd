// Stand-in: plain replacement for the graph library's missing linked list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Collection;

public class LinkedDoubleEndedList extends DequeList implements DoubleEndedList {
    private static final long serialVersionUID = 1L;

    public LinkedDoubleEndedList() {
        super();
    }

    public LinkedDoubleEndedList(Collection c) {
        super(c);
    }
}
