// Stand-in: plain replacement for the graph library's missing linked list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Collection;

public class LinkedElementDeque extends DequeList implements ElementDeque {
    private static final long serialVersionUID = 1L;

    public LinkedElementDeque() {
        super();
    }

    public LinkedElementDeque(Collection c) {
        super(c);
    }
}
