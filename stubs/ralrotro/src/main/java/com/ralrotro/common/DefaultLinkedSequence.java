// Stand-in: plain replacement for the graph library's missing linked list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Collection;

public class DefaultLinkedSequence extends DequeList implements LinkedSequence {
    private static final long serialVersionUID = 1L;

    public DefaultLinkedSequence() {
        super();
    }

    public DefaultLinkedSequence(Collection c) {
        super(c);
    }
}
