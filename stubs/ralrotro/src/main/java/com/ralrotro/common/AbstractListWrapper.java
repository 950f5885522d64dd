// Stand-in: plain replacement for the graph library's missing list that forwards to a delegate list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class AbstractListWrapper extends AbstractList implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    protected List delegate;

    protected AbstractListWrapper() {
        this.delegate = createList(10);
    }

    protected AbstractListWrapper(int capacity) {
        this.delegate = createList(capacity);
    }

    protected AbstractListWrapper(Collection collection) {
        this.delegate = createList(collection != null ? collection.size() : 10);
        if (collection != null) {
            addAll(collection);
        }
    }

    protected abstract List createList(int capacity);

    public Object get(int index) {
        return this.delegate.get(index);
    }

    public Object set(int index, Object element) {
        return this.delegate.set(index, element);
    }

    public void add(int index, Object element) {
        this.delegate.add(index, element);
    }

    public boolean add(Object element) {
        return this.delegate.add(element);
    }

    public Object remove(int index) {
        return this.delegate.remove(index);
    }

    public boolean remove(Object element) {
        return this.delegate.remove(element);
    }

    public int size() {
        return this.delegate.size();
    }

    public void clear() {
        this.delegate.clear();
    }

    public boolean contains(Object element) {
        return this.delegate.contains(element);
    }

    public int indexOf(Object element) {
        return this.delegate.indexOf(element);
    }

    public Iterator iterator() {
        return this.delegate.iterator();
    }

    public ListIterator listIterator(int index) {
        return this.delegate.listIterator(index);
    }

    public List subList(int fromIndex, int toIndex) {
        return this.delegate.subList(fromIndex, toIndex);
    }

    public void add(Object[] objects) {
        for (int i = 0; i < objects.length; i++) {
            add(objects[i]);
        }
    }

    public void assignFromArray(Object[] objects) {
        clear();
        add(objects);
    }

    public void ensureCapacity(int minCapacity) {
        if (this.delegate instanceof CapacityList) {
            ((CapacityList) this.delegate).ensureCapacity(minCapacity);
        }
        else if (this.delegate instanceof ArrayList) {
            ((ArrayList) this.delegate).ensureCapacity(minCapacity);
        }
    }

    public List unmodifiableList() {
        return Collections.unmodifiableList(this);
    }

    public Object clone() throws CloneNotSupportedException {
        AbstractListWrapper copy = (AbstractListWrapper) super.clone();
        copy.delegate = createList(size());
        copy.delegate.addAll(this.delegate);
        return copy;
    }
}
