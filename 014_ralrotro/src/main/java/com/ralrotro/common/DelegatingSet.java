package com.ralrotro.common;

import com.ralrotro.util.TSSystem;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A set that delegates to a HashSet implementation.
 */
public class DelegatingSet implements Serializable, Cloneable, Set
{
    /**
     * 
     * Provides unique ids.
     *
     */
    private static class IdGenerator
    {
        /**
         * Returns next sequential id.
         * 
         * @return next id
         */
        synchronized long next()
        {
            // Synchronized so instances built on different threads never get the same id;
            // post-increment makes the first id 1.
            return counter++;
        }
        
        private long counter = 1;
    }
    
    /**
     * A constructor that creates a set using default capacity and load factor.
     */
    public DelegatingSet() {
        this(DEFAULT_CAPACITY, DEFAULT_LOAD_FACTOR);
    }
    
    /**
     * Constructs a new set that contains all of the elements of the specified collection.
     *
     * @param copy the Collection whose elements are to be placed into this Set.
     */
    public DelegatingSet(Collection copy)
    {
        // A null source falls back to the default capacity of 16; otherwise the set is sized to
        // the source's element count.
        this(copy != null ? copy.size() : DEFAULT_CAPACITY,
            DEFAULT_LOAD_FACTOR);

        // addAll is public and overridable, so a subclass override runs here before the subclass
        // constructor body.
        addAll(copy);
    }
    
    /**
     * A constructor that creates a set with the given initial capacity and load factor.
     * 
     * @param capacity 
     *        The initial capacity.
     * @param loadFactor
     *        The maximum load factor.
     */
    public DelegatingSet(int capacity, float loadFactor) {
        // createSet is overridable and called from the constructor, so an override sees only its
        // arguments, not subclass fields.
        delegate = createSet(capacity, loadFactor);
        // The requested capacity is stored separately from the delegate.
        this.capacity = capacity;
    }

    /**
     * A constructor that creates a set with the given initial capacity.
     * 
     * @param capacity 
     *        The initial capacity.
     */
    public DelegatingSet(int capacity)
    {
        this(capacity, DEFAULT_LOAD_FACTOR);
    }
    
    /**
     * Creates a new instance of the Set delegate.
     * 
     * @param capacity 
     *        The initial capacity.
     * @param loadFactor
     *        The maximum load factor.
     */
    protected HashSet createSet(int capacity, float loadFactor)
    {
        // HashSet throws IllegalArgumentException for a negative capacity or a load factor that is
        // not positive.
        return new HashSet(capacity, loadFactor);
    }
    
    
    /**
     * Clear all elements
     */
    public void clear()
    {
        delegate.clear();
    }

    /**
     * Returns true if the specified object is equal to this set, that is, if it is a set 
     * containing the same elements.
     * 
     * @param other
     *         An object to be compared with.
     * @return Returns true if <code>object</code> is equal to this set.
     */
    public boolean equals(Object other)
    {
        if( other == this )
        {
            return true;
        }
     
        // Comparison goes through the delegate, so this set equals any Set with the same elements,
        // and hashCode, the sum of element hashes, stays consistent with that.
        return delegate.equals( other );
    }
    
    /**
     * Returns the hash code value for this set. The hash code of a set is defined to be the sum of the 
     * hashcodes of each element in the set. 
     * 
     * @return Returns The hash code value for this set.
     */
    public int hashCode()
    {
        return delegate.hashCode();
    }
    
    /**
     * Checks if the set is empty.
     * 
     * @return Returns true if this collection contains no elements.
     */
    public boolean isEmpty()
    {
        return delegate.isEmpty();
    }

    /**
     * Gets the number of elements in the set.
     * 
     * @return Returns The number of elements in this collection.
     */
    public int size()
    {
        return delegate.size();
    }

    /**
     * Returns an array containing all of the elements in this collection. If the collection 
     * makes any guarantees as to what order its elements are returned by its iterator, 
     * this method must return the elements in the same order. The returned array will be "safe".
     * 
     * @return Returns an array containing all of the elements in this collection.
     */
    public Object[] toArray()
    {
        return delegate.toArray();
    }
    
    /**
     * Returns an array containing the elements in this collection; the runtime type of the returned 
     * array is that of the specified array. If the collection fits in the specified array, it is returned 
     * therein. Otherwise, a new array is allocated with the runtime type of the specified array and the 
     * size of this collection. If this collection fits in the specified array with room to spare 
     * (i.e., the array has more elements than this collection), the element in the array immediately 
     * following the end of the collection is set to null. This is useful in determining the length of this 
     * collection only if the caller knows that this collection does not contain any null elements.
     * 
     * @param array The array into which the elements of this collection are to be stored, if it is big enough; 
     *   otherwise, a new array of the same runtime type is allocated for this purpose.
     * @return Returns an array containing the elements in this set.
     */    
    public Object[] toArray( Object[] array )
    {
        return delegate.toArray( array );
    }
    
    /**
     * Returns an iterator over the elements in this collection.
     * 
     * @return Returns an iterator over the elements in this collection.
     */
    public Iterator iterator()
    {
        // The iterator comes straight from the delegate, so removing through it changes this set,
        // and changing the set by other means during iteration makes it fail fast.
        return delegate.iterator();
    }

    /**
     * Removes the given element from the set.
     * 
     * @param obj The element to be removed.
     * @return Returns true if the object was successfully removed.
     */    
    public boolean remove( Object obj )
    {
        return delegate.remove( obj );
    }

    /**
     * Removes all elements in the given collection. Compares the given collection with this set and
     * removes all elements that are also contained in this set.
     *
     * @param collection Selected elements to be removed from this set.
     * @return Returns true if any elements were successfully removed.
     */
    public boolean removeAll( Collection collection )
    {
        return delegate.removeAll( collection );
    }

    /**
     * Retains only the elements in this set that are contained in the specified collection. In other words, 
     * removes from this set all of its elements that are not contained in the specified collection. If the 
     * specified collection is also a set, this operation effectively modifies this set so that its value 
     * is the intersection of the two sets.
     * 
     * @param collection The elements to be retained in this set.
     * @return Returns true if any elements were successfully removed.
     */
    public boolean retainAll( Collection collection )
    {
        return delegate.retainAll( collection );
    }
    
    /**
     * Returns a string representation of this set, containing the String representation of each element.
     * 
     * @return Returns a string representation of this collection.
     */
    public String toString()
    {
        return delegate.toString();
    }

    /**
     * Checks if the given object is an element of this set.
     * 
     * @param obj The element to be checked.
     * @return True if the object is an element of this set.
     */
    public boolean contains( Object obj )
    {
        return delegate.contains( obj );
    }
    
    /**
     * Checks if all elements in the given collection are elements of this set.
     * 
     * @param collection The collection to be checked.
     * @return True if all elements are contained in this set.
     */    
    public boolean containsAll( Collection collection )
    {
        return delegate.containsAll( collection );
    }
    
    /**
     * Adds the given object to this set.
     *
     * @param obj The object to add.
     * @return True if the element was successfully added to the set.
     */    
    public boolean add( Object obj )
    {
        return delegate.add( obj ); 
    }
    
    /**
     * Adds all elements of the given collection to this set.
     * 
     * @param collection Collection of objects to add.
     * @return True if this set changed as a result of the call.
     */
    public boolean addAll( Collection collection )
    {
        return delegate.addAll( collection );
    }
    
    /**
     * Returns a shallow copy of this Set instance. (The elements themselves are not copied.)
     *
     * @return a shallow copy of this Set.
     */
    public Object clone()
    {
        // HashSet.clone copies only element references; the copy constructor then builds a fresh
        // delegate sized to that count with load factor 0.75, whatever the original used, and the
        // copy gets a new id.
        return new DelegatingSet((HashSet) delegate.clone());
    }

    /**
     * Debug flag.
     */
    protected static boolean debug = TSSystem.isDebugLevelOn( TSSystem.DEBUG_DEBUG );

    /**
     * Default capacity.
     */
    protected static final int DEFAULT_CAPACITY = 16;
    /**
     * 1 << 30 is 1073741824, the largest power of two a positive int can hold.
     */
    protected static final int MAXIMUM_CAPACITY = 1 << 30;

    /**
     * The default load factor.
     */
    protected static final float DEFAULT_LOAD_FACTOR = 0.75f;

    /** 
     * The desired capacity.
     */
    private int capacity;

    /** 
     * The largest size of this set.
     */
    private int peakSize;
    
    /**
     * Static fields are set when the class loads, so idGenerator exists before the first instance
     * takes an id.
     */
    private long id = idGenerator.next(); // debug trace
    private static IdGenerator idGenerator = new IdGenerator(); // debug trace
    
    /** The internal set implementation */
    
    private HashSet delegate;

    
    /**
     * Serialization uid.
     */
    private static final long serialVersionUID = 1L;
}
