package com.ralrotro.util;

import java.util.AbstractSequentialList;
import java.util.Collection;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * A Set implementation which uses a <code>TSDList</code> as backing store for
 * storing elements in the set and a <code>TSHashMap</code> to ensure that no
 * duplicates are added to the set.
 *
 * @tsalph
 */
public class TSNoDuplicateList extends AbstractSequentialList implements Set {

    /**
     * Keeps cellByElement in step with the backing list for changes made through an iterator.
     * AbstractSequentialList routes add, remove and set by index through this iterator.
     */
    private class NoDuplicateListIterator extends TSDListIterator {

        /**
         * This constructor should never be called explicitly.
         *
         * @param list
         * @param index
         *
         * @tsalph
         */
        public NoDuplicateListIterator(TSDList list, int index) {
            super(list, index);
        }

        @Override
        public void add(Object object) {
            // Adding an element that is already present is silently ignored, so add(index, object)
            // can leave the size unchanged.
            if(!TSNoDuplicateList.this.cellByElement.containsKey(object)) {
                super.add(object);
                // The map must hold the cell of the newly inserted element; it is read from
                // nextCell after super.add.
                TSNoDuplicateList.this.cellByElement.put(object, this.nextCell);
            }
        }

        @Override
        public void remove() {
            // The map entry is dropped before super.remove, while lastReturned still refers to the
            // cell being removed.
            TSNoDuplicateList.this.cellByElement.remove(this.lastReturned.getObject());
            super.remove();
        }

        @Override
        public void set(Object object) {
            // Setting the very same object again does nothing. An equal but distinct object falls
            // through and is rejected below as a duplicate.
            if(object == this.lastReturned.getObject()) {
                return;
            }

            if(TSNoDuplicateList.this.cellByElement.containsKey(object)) {
                throw new IllegalArgumentException("attempt to set an element which already exists in the list");
            }

            // Re-keys the same cell: the old element's entry goes, and the new element maps to
            // lastReturned.
            TSNoDuplicateList.this.cellByElement.remove(this.lastReturned.getObject());
            super.set(object);
            TSNoDuplicateList.this.cellByElement.put(object, this.lastReturned);
        }

    }

    /**
     * This is the serialVersion Unique Identifier for this class.
     * @alphasort
     * @tsalph
     */
    private static final long serialVersionUID = 1L;

    /**
     * A map between the elements of the list and the corresponding list
     * nodes ('cells') in the underlying list.
     * @alphasort
     * @tsalph
     */
    private Map cellByElement;

    /**
     * The underlying list that stores the elements of the set.
     * @alphasort
     * @tsalph
     */
    private TSDList cells = new TSDList();

    /**
     * Defines a <code>TSNoDuplicateList</code> with the default size.
     *
     * @tsalph
     */
    public TSNoDuplicateList() {
        this(16);
    }

    /**
     * Creates a non-duplicate list from the elements contained in the
     * <code>collection</code>.  The size of the constructed list is based
     * on the size of this <code>collection</code>.
     *
     * @param collection The collection that will be added into this set.
     *
     * @tsalph
     */
    public TSNoDuplicateList(Collection collection) {
        // A null collection gives an empty list with the map's default sizing.
        this.cellByElement = (collection != null) ? new TSHashMap(collection.size()) : new TSHashMap();
        if (collection != null) {
            this.addAll(collection);
        }
    }

    /**
     * Initializes a <code>TSNoDuplicateList</code> with the given size.
     *
     * @param numberOfBuckets the number of buckets to create in this list
     *
     * @tsalph
     */
    public TSNoDuplicateList(int numberOfBuckets) {
        this.cellByElement = new TSHashMap(numberOfBuckets);
    }

    /**
     * Tests whether the set is empty.
     *
     * @return <code>true</code>, if the set is empty;
     *         <code>false</code>, otherwise.
     *
     * @tsalph
     */
    @Override
    public boolean isEmpty() {
        return this.cells.isEmpty();
    }

    /**
     * Removes all members from the set.
     *
     * @tsalph
     */
    @Override
    public void clear() {
        this.cells.clear();
        this.cellByElement.clear();
    }

    /**
     * Returns the number of members in the set.
     *
     * @return the number of members in the set.
     *
     * @tsalph
     */
    @Override
    public int size() {
        return this.cells.size();
    }

    /**
     * Tests whether the specified <code>Object</code> is a member of the set.
     *
     * @param object
     * @return a boolean
     *
     * @tsalph
     */
    @Override
    public boolean contains(Object object) {
        // Membership is a key lookup in the map, not a scan of the list.
        return this.cellByElement.containsKey(object);
    }

    /**
     * Returns a <code>ListIterator</code> of the members of the set, starting
     * at the given index.
     *
     * @return the <code>ListIterator</code>
     *
     * @tsalph
     */
     @Override
     public ListIterator listIterator(int index) {
        return new NoDuplicateListIterator(this.cells, index);
     }

    /**
     * Adds an element to the set.  All objects added to the set must be
     * distinct (<code>equals</code> is used to determine this).
     *
     * @param object the object add as an element of the set.
     *
     * @return a boolean
     *
     * @tsalph
     */
    @Override
    public boolean add(Object object) {
        // A duplicate returns false and leaves the order unchanged, so an element keeps the
        // position of its first insertion.
        if (this.cellByElement.containsKey(object)) {
            return false;
        }

        this.cells.add(object);
        // New elements always go to the end, so lastCell is the cell just added.
        this.cellByElement.put(object, this.cells.lastCell());

        return true;
    }

    /**
     * Removes an element from this set.
     *
     * @param object The element to be removed
     *
     * @return a boolean
     *
     * @tsalph
     */
    @Override
    public boolean remove(Object object) {
        return this.removeCell((TSDListCell) this.cellByElement.get(object));
    }

    /**
     * A null cell means the element was absent, and the list is not touched.
     */
    private boolean removeCell(TSDListCell cell) {
        if (cell == null) {
            return false;
        }

        this.cellByElement.remove(cell.getObject());
        this.cells.removeCell(cell);

        return true;
    }

    public Object getFirst() {
        return this.cells.getFirst();
    }

    public Object getLast() {
        return this.cells.getLast();
    }

    /**
     * Returns null when removeCell reports that nothing was removed.
     */
    public Object removeFirst() {
        TSDListCell c = this.cells.firstCell();

        if (this.removeCell(c)) {
            return c.getObject();
        }

        return null;
    }

    public Object removeLast() {
        TSDListCell c = this.cells.lastCell();

        if (this.removeCell(c)) {
            return c.getObject();
        }

        return null;
    }

    @Override
    public boolean addAll(Collection collection) {
        // A null collection is treated as empty rather than throwing.
        if (collection == null) {
            return false;
        }

        return super.addAll(collection);
    }

    /**
     * List and Set both give a default; the list's ordered one is kept.
     */
    public java.util.Spliterator spliterator() {
        return java.util.Spliterators.spliterator(this, java.util.Spliterator.ORDERED);
    }

}
