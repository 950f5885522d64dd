package com.ralrotro.service;

import com.ralrotro.common.CapacityList;
import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.common.ObjectArrayList;
import com.ralrotro.common.SizedHashSet;
import com.ralrotro.util.TSHashMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Container with capabilities to remove objects with memory, and to re-insert
 * them, hence implementing temporary removal.
 * 
 */
public class TSAddRemoveInsertList implements ObjectArrayList, Serializable {
    private static final long serialVersionUID = -6984301380244366074L;

    /**
     * Implements the method from <code>List</code>.
     */
    public int size() {
        return list.size();
    }

    /**
     * Implements the method from <code>List</code>.
     */
    public boolean isEmpty() {
        return list.isEmpty();
    }

    /**
     * Implements the method from <code>List</code>.
     */
    public boolean contains(Object o) {
        // Membership is answered from the members set rather than by scanning the list, so every
        // method that adds or removes elements has to keep that set in step.
        return members.contains(o);
    }

    /**
     * Implements the method from <code>List</code>.
     */
    public Iterator iterator() {
        return list.iterator();
    }

    /**
     * Implements the method from <code>List</code>.
     */
    public Object[] toArray() {
        return list.toArray();
    }

    /**
     * Implements the method from <code>List</code>.
     */
    public Object[] toArray(Object[] a) {
        return list.toArray(a);

    }

    /**
     * Implements the method from <code>List</code>.
     */
    public boolean add(Object o) {
        // The set is updated before the list, so contains() and the list agree once this call
        // returns.
        members.add(o);
        return list.add(o);
    }

    /**
     * <b> Operation Not Supported </b>!
     * 
     * @throws UnsupportedOperationException
     *             This operation is not supported by this list!
     */
    public boolean addAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    /**
     * <b> Operation Not Supported </b>!
     * 
     * @throws UnsupportedOperationException
     *             This operation is not supported by this list!
     */
    public boolean addAll(int index, Collection c) {
        throw new UnsupportedOperationException();
    }

    /**
     * Implements the method from <code>List</code>.
     */
    public void add(int index, Object o) {
        list.add(index, o);
        members.add(o);
    }

    /**
     * Implements the method from <code>List</code> with added features.
     * Removes the specified element from this list. Additionally stores the
     * index of the removed object for later re-insertion.
     * 
     * @param o
     *            The object to remove from this list.
     * @return <code>true</code> if the object was removed from this list;
     *         <code>false</code> if the object was not in the list.
     * 
     * @see #insert(Object)
     */
    public boolean remove(Object o) {
        // Only the first occurrence is located, and its position before removal is what gets
        // remembered.
        int i = list.indexOf(o);
        if (i == -1) {
            return false;
        }
        // The stored index is the position at removal time. For example, removing b from [a, b, c]
        // stores 1, and a later insert(b) puts it back at index 1. Earlier removals or insertions
        // of other elements may shift what that index refers to.
        removedIndices.put(o, new Integer(i));
        boolean removed = list.remove(o);
        forgetIfGone(o);
        return removed;
    }

    /**
     * Inserts the specified element back into this list at the position at
     * which it was removed. If it wasn't there before, appends it. Should the
     * list have grown too small for this index, the object is simply appended
     * at the end.
     * 
     * @param o
     *            Object to insert into this list.
     * 
     */

    public void insert(Object o) {
        // The remembered index is kept after re-insertion, so wasRemoved() still reports true
        // until discard() is called.
        Integer i = (Integer) removedIndices.get(o);
        if (i == null) {
            add(o);
        } else {
            // The index is clamped to 0..size. For example, a stored index of 5 with a current
            // size of 3 gives min(3, 5) = 3, which appends at the end.
            add(Math.max(0, Math.min(list.size(), i.intValue())), o);
        }
    }

    /**
     * Removes the element from list, and resets the remembered remove
     * position.
     * 
     * @param o
     *            Object to discard from the object list.
     * 
     * @return Was the object actually in the list?
     */
    public boolean discard(Object o) {
        // Dropping the remembered index means a later insert() of this object appends it instead
        // of restoring its old position.
        removedIndices.remove(o);
        boolean removed = list.remove(o);
        forgetIfGone(o);
        return removed;
    }

    /**
     * Checks if the given object was removed from the list.
     * 
     * @param o
     *            Object to check for removal.
     * 
     * @return <code>true</code> if the object was removed; <code>false</code>
     *         otherwise.
     */
    public boolean wasRemoved(Object o) {
        // Stored values are always non-null Integers, so a non-null lookup means remove(Object)
        // recorded a position.
        return removedIndices.get(o) != null;
    }

    /**
     * Implements method from <code>List</code>.
     */
    public boolean containsAll(Collection c) {
        return list.containsAll(c);
    }

    /**
     * <b> Operation Not Supported </b>!
     * 
     * @throws UnsupportedOperationException
     *             This operation is not supported by this list!
     */
    public boolean removeAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    /**
     * <b> Operation Not Supported </b>!
     * 
     * @throws UnsupportedOperationException
     *             This operation is not supported by this list!
     */
    public boolean retainAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    /**
     * Implements method from <code>List</code>.
     */
    public void clear() {
        // Remembered removal indices are not cleared here, so insert() after clear() still uses
        // the old positions, clamped to the new size.
        list.clear();
        members.clear();
    }

    /**
     * Implements method from <code>List</code>.
     */
    public boolean equals(Object o) {
        return list.equals(o);
    }

    /**
     * Implements method from <code>List</code>.
     */
    public int hashCode() {
        return list.hashCode();
    }

    /**
     * Implements method from <code>List</code>.
     */
    public Object get(int index) {
        return list.get(index);
    }

    /**
     * Implements method from <code>List</code>.
     */
    public Object set(int index, Object element) {
        Object o = list.set(index, element);
        members.add(element);
        forgetIfGone(o);
        return o;
    }

    /**
     * Implements method from <code>List</code>.
     */
    public Object remove(int index) {
        // Removing by index records no position, so a later insert() of this object appends it.
        Object o = list.remove(index);
        forgetIfGone(o);
        return o;
    }

    /**
     * Drops the object from the membership set once no copy of it is left in the list, since the
     * list may hold duplicates.
     */
    private void forgetIfGone(Object o) {
        if (!list.contains(o)) {
            members.remove(o);
        }
    }

    /**
     * Implements method from <code>List</code>.
     */
    public int indexOf(Object o) {
        return list.indexOf(o);
    }

    /**
     * Implements method from <code>List</code>.
     */
    public int lastIndexOf(Object o) {
        return list.lastIndexOf(o);
    }

    /**
     * Implements method from <code>List</code>.
     */
    public ListIterator listIterator() {
        return list.listIterator();
    }

    /**
     * Implements method from <code>List</code>.
     */
    public ListIterator listIterator(int index) {
        return list.listIterator(index);
    }

    /**
     * Implements method from <code>List</code>.
     */
    public List subList(int fromIndex, int toIndex) {
        return list.subList(fromIndex, toIndex);
    }

    /**
     * Adds all the objects in the given array.
     * 
     * @param array
     *            Array of objects to add.
     */
    public void add(Object[] array) {
        if (array != null) {
            ensureCapacity(array.length);

            for (int i = 0; i < array.length; i++) {
                add(array[i]);
            }
        }
    }

    /**
     * Assigns the elements in the given array to this container.
     * 
     * @param array
     *            Array of objects to assign.
     */
    public void assignFromArray(Object[] array) {
        clear();
        add(array);
    }

    /**
     * Returns this container wrapped into an unmodifiable list.
     * 
     * @return Unmodifiable view of this list.
     */
    public List unmodifiableList() {
        // The view is backed by this container, so later changes show through it.
        return Collections.unmodifiableList(this);
    }

    /**
     * Assures that the underlying list will be able to hold at least the
     * specified number of elements without any resizing. Simply passes on the
     * request to the underlying list for implementations of
     * {@link CapacityList}, {@link java.util.ArrayList}, and
     * {@link java.util.Vector}.
     * 
     * 
     * @param minCapacity
     *            Minimum requested capacity of the underlying list.
     */
    public void ensureCapacity(int minCapacity) {
        // Any other list type ignores the request.
        if (list instanceof CapacityList) {
            ((CapacityList) list).ensureCapacity(minCapacity);
        } else if (list instanceof ArrayList) {
            ((ArrayList) list).ensureCapacity(minCapacity);
        } else if (list instanceof Vector) {
            ((Vector) list).ensureCapacity(minCapacity);
        }
    }

    /**
     * Creates a shallow copy of this container. The underlying list, map and
     * set are shared with the original.
     * 
     * @return Shallow copy of this object.
     * 
     * @throws CloneNotSupportedException
     *             if this object's class does not support the Cloneable
     *             interface.
     */
    public Object clone() throws CloneNotSupportedException {
        // The copy shares list, map and set with this instance, so a change made through either
        // one affects both.
        return super.clone();
    }

    /**
     * Contained list.
     */
    private List list;

    /**
     * Map storing the remove indexes by object.
     */
    private Map removedIndices;

    /**
     * Set for dealing with membership.
     */
    private Set members;

    /**
     * Creates a default instance of <code>TSAddRemoveInsertList</code>
     */
    public TSAddRemoveInsertList() {
        // The default backing list is an ExtendedLinkedList.
        list = new ExtendedLinkedList();

        removedIndices = new TSHashMap();

        members = new SizedHashSet();
    }
}
