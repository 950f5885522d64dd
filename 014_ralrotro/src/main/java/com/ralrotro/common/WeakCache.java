package com.ralrotro.common;

import java.util.WeakHashMap;

/**
 * A map whose keys are weakly referenced.
 */
public class WeakCache extends WeakHashMap {
    
    protected static final int DEFAULT_CAPACITY = 16;
    protected static final float DEFAULT_LOAD_FACTOR = 0.75f;
    
    /**
     * Cache with default settings.
     */
    public WeakCache() {
        // The default capacity is passed unchanged, without the padding the other constructor
        // adds.
        super(DEFAULT_CAPACITY, DEFAULT_LOAD_FACTOR);
    }
    
    /**
     * Constructor with initial capacity and load factor.
     * @param capacity  The capacity.
     * @param loadFactor    The load factor.
     */
    public WeakCache(int capacity, float loadFactor) {
        // The capacity is padded through computeCapacity, e.g. 16 at 0.75 requests 20.
        super(DelegatingMap.computeCapacity(capacity, loadFactor), loadFactor);
    }
    
    /**
     * Constructor with the initial capacity.
     * @param capacity  The capacity.
     */
    public WeakCache(int capacity) {
        this(capacity, DEFAULT_LOAD_FACTOR);
    }
    
    /**
     * Serialization UID.
     */
    private static final long serialVersionUID = 1L;

}
