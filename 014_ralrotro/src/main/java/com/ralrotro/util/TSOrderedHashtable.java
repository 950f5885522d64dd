package com.ralrotro.util;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.common.SizedHashtable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A hash table implementation that returns an iterator of its keys in insertion
 * order. This implementation also allows elements to be accessed and removed by
 * index position.
 */
public class TSOrderedHashtable implements Serializable, Map {

    // Constants ------------------------------------------------------------
    // |
    // |
    // --+---------------------------------------------------------------------

    private static final long serialVersionUID = 5700981745336578333L;

    // Attributes -----------------------------------------------------------
    // |
    // |
    // --+---------------------------------------------------------------------

    /**
     * The underlying map that stores and returns the attributes by name.
     */
    protected Map table;

    /**
     * The list object that maintains the order of keys and allows access by
     * index.
     */
    protected List keys;

    // Construction and Initialization --------------------------------------
    // |
    // |
    // --+---------------------------------------------------------------------

    /**
     * Default Constructor.
     * 
     * @tsalpha
     */
    public TSOrderedHashtable() {
        this(16);
    }

    /**
     * Initializes the attribute set to the specified capacity.
     * 
     * @param initialCapacity The initial number of buckets in the underlying hash
     *        table.
     * @tsalpha
     */
    public TSOrderedHashtable(int initialCapacity) {
        // table holds the mappings and keys holds insertion order. Every mutator must update both,
        // so that they contain the same keys.
        this.table = new SizedHashtable(initialCapacity);
        this.keys = new ExtendedLinkedList();
    }

    /**
     * Copies the contents of the specified <code>Map</code>.
     * 
     * @tsalpha
     */
    public TSOrderedHashtable(Map table) {
        // Keys are appended in the source map's iteration order. table is left null here so that
        // putAll creates it sized to the source.
        this.keys = new ExtendedLinkedList();
        if (table != null) {
            this.putAll(table);
        } else {
            this.table = new SizedHashtable();
        }
    }

    /**
     * Copies the contents of the specified <code>TSOrderedHashtable</code>,
     * keeping the order of its keys.
     * 
     * @tsalpha
     */
    public TSOrderedHashtable(TSOrderedHashtable table) {
        // copyFrom turns a null argument into an empty table.
        this.copyFrom(table);
    }

    // Operations -----------------------------------------------------------
    // |
    // |
    // --+---------------------------------------------------------------------

    /*
     * Copies the specified table such that both the underlying object mapping
     * and the key list are also copied.
     */
    private void copyFrom(TSOrderedHashtable table) {
        if (table == this) {
            return;
        }

        if (table != null) {
            // Values are put by the same references, so mutable values are shared between the two
            // tables.
            this.keys = new TSDList(table.keys);
            this.table = new SizedHashtable(table.size());
            Iterator i = this.keys.iterator();
            int size = this.keys.size();

            // Walks the copied keys in order, so the new map holds exactly the keys in the list.
            for (int index = 0; index < size; ++index) {
                Object element = i.next();
                this.table.put(element, table.table.get(element));
            }
        } else {
            this.table = new SizedHashtable(16);
            this.keys = new ExtendedLinkedList();
        }
    }

    /**
     * Removes the entire collection of <i>key-value</i> pairs from the hash
     * table.
     * 
     * @tsalpha
     */
    public void clear() {
        this.table.clear();
        this.keys.clear();
    }

    /**
     * Checks if the hash table is empty.
     * 
     * @return true if the hash table is empty, else false.
     * @tsalpha
     */
    public boolean isEmpty() {
        return this.keys.isEmpty();
    }

    /**
     * Returns true if the key is contained in this hash table i.e. the key is
     * mapped to a value in this hash table.
     *
     * @return true if the key is mapped to a value in this hash table, else
     *         false.
     * @tsalpha
     */
    public boolean containsKey(Object key) {
        return this.table.containsKey(key);
    }

    /**
     * Returns true if the specified value is present in this hash table, i.e.
     * the value maps to some key in this hash table.
     * 
     * @return true if this value exists in this hash table, else false.
     * @tsalpha
     */
    public boolean containsValue(Object value) {
        return this.table.containsValue(value);
    }

    /**
     * Returns the value to which the specified key maps, else <code>null</code>
     * if the key does not map to any value.
     * 
     * @return the value to which the specified key maps, else <code>null</code>
     *         if the key does not map to any value.
     * @tsalpha
     */
    public Object get(Object key) {
        return this.table.get(key);
    }

    /**
     * Maps the specified key to the specified value, in this hash table and
     * returns the previous value corresponding to the key if it exists.
     * 
     * @return the previous old value mapped to the given key, or
     *         <code>null</code> if there was no earlier value mapped to the
     *         given key.
     * @tsalpha
     */
    public Object put(Object key, Object value) {
        // Only a new key is appended. Replacing the value of an existing key keeps the key's
        // original position.
        if (!this.table.containsKey(key)) {
            this.keys.add(key);
        }
        return this.table.put(key, value);
    }

    /**
     * Removes the mapping for the specified key if it is present in this hash
     * table and returns the value corresponding to this key, or
     * <code>null</code> if the key is not present in the hash table.
     * 
     * @return the value mapped to the given key, or <code>null</code> if there
     *         was no earlier mapping for this key.
     * @tsalpha
     */
    public Object remove(Object key) {
        if (this.table.containsKey(key)) {
            // Removal is guarded by containsKey, so a missing key leaves the list untouched and
            // returns null.
            this.keys.remove(key);
            return this.table.remove(key);
        }
        return null;
    }

    /**
     * Removes the <i>key-value</i> mapping associated with the
     * <code>index</code> and returns this associated value.
     * 
     * @return the associated value of the <i>key-value</i> mapping.
     * @tsalpha
     */
    public Object remove(int index) {
        // The index follows insertion order. An index out of range throws from the list before the
        // map is touched.
        return this.table.remove(this.keys.remove(index));
    }

    /**
     * Returns the number of elements in this hash table.
     * 
     * @return the number of elements in this hash table.
     * @tsalpha
     */
    public int size() {
        return this.table.size();
    }

    /**
     * Returns a collection-view of all the keys of this hash table.
     * 
     * @return a collection-view of all the keys of this hash table.
     * @tsalpha
     */
    public Set keySet() {
        // keySet, values and entrySet come from the hash table and follow its order, not insertion
        // order. Use keyIterator or getKeyList for ordered keys.
        return this.table.keySet();
    }

    /**
     * Returns a collection-view of all the values of this hash table.
     * 
     * @return a collection-view of all the values of this hash table.
     * @tsalpha
     */
    public Collection values() {
        return this.table.values();
    }

    /**
     * Returns a collection-view of all the <code>Map.Entry</code> instances of
     * this hash table.
     * 
     * @return a collection-view of all the <code>Map.Entry</code> instances of
     *         this hash table.
     * @tsalpha
     */
    public Set entrySet() {
        return this.table.entrySet();
    }

    /**
     * Maps all the <i>key-value</i> mappings from a <code>Map</code> to this
     * hash table.
     * 
     * @tsalpha
     */
    public void putAll(Map t) {
        if (t == null) {
            return;
        }

        // Note that && binds tighter than ||. A new map is made when none exists yet, as in the
        // Map constructor, or when this one is empty and the source has more than 16 entries. For
        // example, putAll of 100 entries into an empty table replaces the map with one sized for
        // 100.
        if (this.table == null || this.table.isEmpty() && t.size() > 16) {
            this.table = new SizedHashtable(t.size());
        }

        for (Iterator i = t.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            // Each entry goes through put, so the key list is kept in step.
            this.put(entry.getKey(), entry.getValue());
        }
    }

    /*
     * Creates and returns a new iterator based on the keys in the table.
     */
    public Iterator keyIterator() {
        // Yields keys in insertion order, and its remove also drops the mapping.
        return new TSOrderedHashtableKeyIterator(this);
    }

    public List getKeyList() {
        // Returns the live key list, not a copy, so editing it directly leaves it out of step with
        // the map.
        return this.keys;
    }

}
