// Stand-in: plain replacement for the graph library's missing linked list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Collection;

public class LinkedQueueList extends DequeList implements QueueList {
    private static final long serialVersionUID = 1L;

    public LinkedQueueList() {
        super();
    }

    public LinkedQueueList(Collection c) {
        super(c);
    }
}
