// Stand-in: plain replacement for the graph library's missing array list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.ArrayList;
import java.util.Collection;

public class ObjectList extends ArrayList implements BaseObjectList {
    private static final long serialVersionUID = 1L;

    public ObjectList() {
        super();
    }

    public ObjectList(int capacity) {
        super(capacity);
    }

    public ObjectList(Collection c) {
        super(c);
    }
}
