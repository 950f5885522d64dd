// Stand-in: plain replacement for the graph library's missing linked list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Collection;

public class LinkedItemList extends ItemList {
    private static final long serialVersionUID = 1L;

    public LinkedItemList() {
        super();
    }

    public LinkedItemList(Collection c) {
        super(c);
    }
}
