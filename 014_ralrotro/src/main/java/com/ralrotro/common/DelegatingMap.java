package com.ralrotro.common;

import com.ralrotro.util.TSSystem;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;

/**
 * Base class for map based containers that delegates to an implementation class.
 */
public abstract class DelegatingMap implements Serializable, Cloneable, Map 
{

    /**
     * Provides unique ids.
     */
    private static class IdGenerator
    {
        /**
         * Returns next sequential id.
         *
         * @return next id
         */
        long next()
        {
            // Post-increment returns the current value first, so the first id handed out is 1 and
            // each later one is one higher.
            return counter++;
        }

        private long counter = 1;
    }

    /**
     * A constructor that creates a map using default capacity and load factor.
     */
    protected DelegatingMap()
    {
        // Delegates with 16 as the requested capacity and 0.75 as the load factor; createMap
        // receives both unchanged.
        this(DEFAULT_CAPACITY, DEFAULT_LOAD_FACTOR);
    }

    /**
     * A constructor that creates a map with the given initial capacity and load factor.
     * 
     * @param capacity 
     *        The initial capacity.
     * @param loadFactor
     *        The maximum load factor.
     */
    protected DelegatingMap(int capacity, float loadFactor) {
        // createMap runs inside this constructor, before any subclass field initializers, so an
        // implementation must work from its two arguments alone.
        delegate = createMap(capacity, loadFactor);
        // The requested capacity is kept apart from the delegate so an empty copy of this map can
        // still be sized from it.
        this.capacity = capacity;
    }

    /**
     * A constructor that creates a map with the given initial capacity.
     * 
     * @param capacity 
     *        The initial capacity.
     */
    protected DelegatingMap(int capacity)
    {
        this(capacity, DEFAULT_LOAD_FACTOR);
    }
    
    /**
     * Picks the initial capacity for a copy: the source's size when it has entries, otherwise the
     * capacity remembered by an empty DelegatingMap, otherwise 0. A null source also gives 0.
     */
    private static int capacityOf(Map map)
    {
        if (map != null)
        {
            int size = map.size();
            if (size > 0)
            {
                return size;
            }
            // An empty map gives no size hint, so a DelegatingMap falls back to its remembered
            // capacity, which clear keeps at least as large as the size just before clearing.
            if (map instanceof DelegatingMap)
            {
                return ((DelegatingMap)map).capacity;
            }
        }
        return 0;
    }

    
    /**
     * Computes the desired map capacity based on specified capacity and load factor.
     * 
     * @param capacity 
     *        The initial capacity.
     * @param loadFactor
     *        The maximum load factor.
     * @return
     *        The map capacity.
     */

    public static int computeCapacity(int capacity, float loadFactor) {
        // Adds headroom for the unused share of the load factor. For capacity 16 and load factor
        // 0.75: (int)(16 * 0.25) = 4, giving 20; for 100 it gives 125. The cast truncates, and a
        // load factor above 1 makes the added term negative.
        return (int) (capacity * (1 - loadFactor)) + capacity;
    }
    
    /**
     * A constructor that creates a map from the given map.
     *
     * @param copy 
     *        The map to initialize from.
     */
    protected DelegatingMap(Map copy)
    {
        // The capacity is worked out before copying so the delegate is created at the needed size
        // once.
        this(capacityOf(copy));
        
        // putAll is overridable and runs before any subclass constructor body; it also records the
        // peak size of the copied contents.
        putAll(copy);
    }

    /**
     * Creates a new instance of the Map delegate.
     * 
     * @param capacity 
     *        The initial capacity.
     * @param loadFactor
     *        The maximum load factor.
     */
    protected abstract Map createMap(int capacity, float loadFactor);

        
    /**
     * Clears the contents.
     */
    public void clear()
    {
        // Must run before the delegate is cleared, because size() is 0 afterwards. The capacity
        // never shrinks, so a copy of the emptied map is sized for the largest of the initial
        // capacity and the sizes seen at each clear.
        capacity = Math.max(capacity, size());
        delegate.clear();
    }

    /**
     * Returns true if this map contains the given key. More formally, returns true if and only if this map contains 
     * a mapping for a key k such that (key==null ? k==null : key.equals(k)).
     * 
     * @param key
     *        The key to check.
     * @return
     *        True if this map contains a mapping for the given key.
     */
    public boolean containsKey(Object key)
    {
        return delegate.containsKey(key);
    }

    /**
     * Returns true if this map maps one or more keys to the given value. 
     * More formally, returns true if and only if this map contains at least one mapping - from a key k to a value v 
     * such that (value==null ? v==null : value.equals(v)).
     * 
     * @param value
     *        The value to check.
     * @return
     *        True if this map contains a mapping for the given value.
     */
    public boolean containsValue(Object value)
    {
        return delegate.containsValue(value);
    }

    /**
     * Returns a set view of the mappings contained in this map. Each element in the returned set is a Map.Entry. 
     * The Set is backed by the map, so changes to the map are reflected in the set, and vice-versa. 
     * If the map is modified while an iteration over the set is in progress, the results of the iteration are undefined. 
     * The set supports element removal, which automatically removes the corresponding mapping from the Map, 
     * via the Iterator.remove, Set.remove, removeAll, retainAll, and clear operations. It does not support the add or
     * addAll operations.
     * 
     * @return 
     *        A set view of the mappings contained in this map.
     */
    public Set entrySet()
    {
        return delegate.entrySet();
    }

    /**
     * Compares the specified object with this map for equality. 
     * Returns true if the given object is also a map and the two maps represent the same mappings. 
     * More formally, two maps t1 and t2 represent the same mappings if t1.entrySet().equals(t2.entrySet()). 
     * This ensures that the equals method works properly across different implementations of the Map interface.
     * 
     * @param object
     *        The object to be compared for equality with this map.
     * @return 
     *        True if the specified object is equal to this map.
     */
    public boolean equals(Object object)
    {
        if( object == this )
        {
            return true;
        }

        // Any other object, including another DelegatingMap, is compared through the delegate's
        // equals, so equality and hashCode follow the delegate's Map contract.
        return delegate.equals( object );
    }

    /**
     * Gets the value. Returns the value to which this map maps the specified key. 
     * Returns null if the map contains no mapping for this key. A return value of null does not necessarily 
     * indicate that the map contains no mapping for the key; it's also possible that the map explicitly maps 
     * the key to null. The containsKey operation may be used to distinguish these two cases. 
     * More formally, if this map contains a mapping from a key k to a value v such that 
     * (key==null ? k==null : key.equals(k)), then this method returns v; otherwise it returns null. 
     * (There can be at most one such mapping.)
     * 
     * @param key
     *        The key whose associated value is to be returned.
     * @return 
     *        The value to which this map maps the specified key, 
     *        or null if the map contains no mapping for this key.
     */
    public Object get(Object key)
    {
        return delegate.get(key);
    }

    /**
     * Returns the hash code value for this map. The hash code of a map is defined to be the sum of the hashcodes of 
     * each entry in the map's entrySet view. This ensures that t1.equals(t2) implies that t1.hashCode()==t2.hashCode() 
     * for any two maps t1 and t2, as required by the general contract of Object.hashCode.
     * 
     * @return 
     *        The hash code value for this map.
     */
    public int hashCode()
    {
        return delegate.hashCode();
    }

    /**
     * Returns true if this map contains no key-value mappings.
     * 
     * @return 
     *        True if this map contains no key-value mappings.
     */
    public boolean isEmpty()
    {
        return delegate.isEmpty();
    }

    /**
     * Returns a set view of the keys contained in this map. The set is backed by the map, 
     * so changes to the map are reflected in the set, and vice-versa. 
     * If the map is modified while an iteration over the set is in progress, the results of the iteration are undefined. 
     * The set supports element removal, which removes the corresponding mapping from the map, 
     * via the Iterator.remove, Set.remove, removeAll, retainAll, and clear operations. 
     * It does not support the add or addAll operations.
     * 
     * @return 
     *        A set view of the keys contained in this map.
     */
    public Set keySet()
    {
        return delegate.keySet();
    }

    /**
     * Associates the specified value with the specified key in this map (optional operation). 
     * If the map previously contained a mapping for this key, the old value is replaced.
     * 
     * @param key 
     *        key with which the specified value is to be associated.
     * @param value 
     *        value to be associated with the specified key.
     * @return 
     *        previous value associated with specified key, or null if there was no mapping for key. 
     *        (A null return can also indicate that the map previously associated null with the specified key, if the 
     *        implementation supports null values.)
     */
    public Object put(Object key, Object value)
    {
        return delegate.put(key, value);
    }

    /**
     * Copies all of the mappings from the specified map to this map (optional operation). 
     * The effect of this call is equivalent to that of calling put(k, v) on this map once for each mapping 
     * from key k to value v in the specified map. The behavior of this operation is undefined if the specified map 
     * is modified while the operation is in progress.
     * 
     * @param map
     *        Mappings to be stored in this map.
     */
    public void putAll(Map map)
    {
        delegate.putAll( map );
        // In this class peakSize changes only here; single put calls leave it as it was.
        peakSize = Math.max(size(), peakSize);
    }

    /**
     * Removes the mapping for this key from this map if it is present (optional operation). 
     * More formally, if this map contains a mapping from key k to value v such that 
     * (key==null ? k==null : key.equals(k)), that mapping is removed. 
     * (The map can contain at most one such mapping.)
     * Returns the value to which the map previously associated the key, or null if the map contained no mapping 
     * for this key. (A null return can also indicate that the map previously associated null with the specified key, 
     * if the implementation supports null values.) The map will not contain a mapping for the specified key once 
     * the call returns.
     * 
     * @param key
     *        key whose mapping is to be removed from the map.
     * @return 
     *        previous value associated with specified key, or null if there was no mapping for key.
     */
    public Object remove(Object key)
    {
        return delegate.remove(key);
    }

    /**
     * Returns the number of key-value mappings in this map. If the map contains more than Integer.MAX_VALUE elements, 
     * returns Integer.MAX_VALUE.
     * 
     * @return 
     *        The number of key-value mappings in this map.
     */
    public int size()
    {
        return delegate.size();
    }

    /**
     * Returns a collection view of the values contained in this map. The collection is backed by the map, 
     * so changes to the map are reflected in the collection, and vice-versa. 
     * If the map is modified while an iteration over the collection is in progress, the results of the iteration 
     * are undefined. The collection supports element removal, which removes the corresponding mapping from the map, 
     * via the Iterator.remove, Collection.remove, removeAll, retainAll and clear operations. 
     * It does not support the add or addAll operations.
     * 
     * @return 
     *        a collection view of the values contained in this map.
     */
    public Collection values()
    {
        return delegate.values();
    }

    /**
     * Returns an enumeration of the keys contained in this map.
     * 
     * @return 
     *        An enumeration of the keys contained in this map.
     */
    public Enumeration keys()
    {
        // The enumeration is built over keySet(), a view backed by this map rather than a
        // snapshot.
        return new IteratorEnumeration( keySet() );
    }

    /**
     * Clears the given map, along with any collections or maps stored as its values.
     * 
     * @param map 
     *        The map to clear.
     */
    public static void clearContents( Map map )
    {
        // Values that are collections or maps are emptied as well, one level deep, so any other
        // holder of those values sees them empty.
        CollectionUtilities.clearMap( map );
    }
    
    /**
     * Gets the id. Gets the id of this object, for debugging.
     * 
     * @return 
     *        The id.
     */
    private long getId() {
        return id;
    }

    @Override
	protected void finalize() throws Throwable {
		super.finalize();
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
     * The largest size of this map.
     */
    private int peakSize;
    
    /**
     * Static fields are set when the class loads, before any instance exists, so idGenerator is
     * ready here even though it is declared below.
     */
    private long id = idGenerator.next(); // debug trace
    private static IdGenerator idGenerator = new IdGenerator(); // debug trace
    
    /**
     * Serialization uid.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Minimum capacity.
     */
    private static int minCapacity = 4;

    /**
     * The Map implementation to delegate to.
     */
    private Map delegate;
    
}
