// Stand-in: plain replacement for the graph library's missing iterator over a list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class ListElementIterator implements Iterator {
    private final List list;

    private int next;

    private int last = -1;

    public ListElementIterator(List list) {
        this.list = list;
    }

    public boolean hasNext() {
        return this.next < this.list.size();
    }

    public Object next() {
        if (this.next >= this.list.size()) {
            throw new NoSuchElementException();
        }
        this.last = this.next++;
        return this.list.get(this.last);
    }

    public void remove() {
        if (this.last < 0) {
            throw new IllegalStateException();
        }
        this.list.remove(this.last);
        this.next = this.last;
        this.last = -1;
    }
}
