package com.ralrotro.util;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

/**
 * This class implements an iterator for the <code>TSOrderedHashtable</code>
 * specifically for the keys. Upon construction it obtains the key list from
 * the ordered hashtable and provides convenience methods to iterator through
 * them.
 */
class TSOrderedHashtableKeyIterator implements Iterator {
    /**
     * The reference to the table backing this iterator.
     */
    private Map table;
    /**
     * The list iterator used to access the keys of the ordered hashtable
     * with which this iterator is associated.
     */
    private ListIterator keyListIterator;
    /**
     * This attribute stores the reference to the last key that was accessed by
     * this iterator.
     */
    private Object currentKey;
    /**
     * This constructor initializes a <code>TSOrderedHashtableKeyIterator</code>
     * attached to the provided ordered hashtable.
     *
     * @param orderedHashtable The <code>TSOrderedHashtable</code> attached to
     *        this key iterator.
     */
    public TSOrderedHashtableKeyIterator(TSOrderedHashtable orderedHashtable) {
        // Shares the table's live key list and map rather than copies, so remove here changes the
        // table itself.
        this.keyListIterator = orderedHashtable.keys.listIterator();
        this.table = orderedHashtable.table;
    }

    /**
     * Returns <code>true</code> if there is a next key to access, <code>
     * false</code> if not and at the end of the key list.
     *
     * @return <code>true</code> if there is a next key to access and
     *         <code>false</code> if not and at end of the key list.
     */
    public boolean hasNext() {
        return this.keyListIterator.hasNext();
    }

    /**
     * This method returns a reference to the next element in the key list.
     *
     * @return The reference to the next key.
     */
    public Object next() {
        currentKey = this.keyListIterator.next();
        return currentKey;
    }

    /**
     * This method removes the last accessed key and value from the underlying
     * <code>TSOrderedHashtable</code>.
     */
    public void remove() {
        // The map entry is removed by key and the list entry through the iterator, so both stay in
        // step. currentKey is not cleared, so a second remove without next passes the same key to
        // the map again.
        this.table.remove(this.currentKey);
        this.keyListIterator.remove();
    }
}
