// Stand-in: plain replacement for the graph library's missing enumeration over an iterator; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class IteratorEnumeration implements Enumeration {
    private final Iterator iterator;

    public IteratorEnumeration(Collection collection) {
        this.iterator = collection.iterator();
    }

    public boolean hasMoreElements() {
        return this.iterator.hasNext();
    }

    public Object nextElement() {
        return this.iterator.next();
    }
}
