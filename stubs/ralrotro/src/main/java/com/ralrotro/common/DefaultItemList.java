// Stand-in: plain replacement for the graph library's missing linked list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Collection;

public class DefaultItemList extends ItemList {
    private static final long serialVersionUID = 1L;

    public DefaultItemList() {
        super();
    }

    public DefaultItemList(Collection c) {
        super(c);
    }
}
