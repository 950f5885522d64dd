package com.ralrotro.util;

import com.ralrotro.common.DelegatingMap;

import java.util.HashMap;
import java.util.Map;

/**
 * A HashMap whose size-based constructors derive the capacity through
 * DelegatingMap.computeCapacity.
 */
public class TSHashMap extends HashMap {

	protected static final int TS_DEFAULT_MAP_SIZE = 16;

	protected static final float TS_DEFAULT_LOAD_FACTOR = 0.75f;

	/**
	 * The UID used when this object is serialized as part of a serialized
	 * session.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a hash map with the default size and load factor.
	 */
	public TSHashMap() {
		// 16 and 0.75 are the same defaults java.util.HashMap uses.
		super(TS_DEFAULT_MAP_SIZE, TS_DEFAULT_LOAD_FACTOR);
	}

	/**
	 * Creates a hash map with the given size and load factor.
	 * 
	 * @param size The size of the hash map.
	 * @param loadFactor The load factor to allocate.
	 */
	public TSHashMap(int size, float loadFactor) {
		// The same load factor is used both to compute the capacity and to configure the map.
		super(DelegatingMap.computeCapacity(size, loadFactor), loadFactor);
	}

	/**
	 * Creates a hash map with the given size and default load factor.
	 * 
	 * @param size The size of the hash map.
	 */
	public TSHashMap(int size) {
		this(size, TS_DEFAULT_LOAD_FACTOR);
	}

	/**
	 * Constructs a hash map new entries equal to those contained in the given
	 * source map.
	 * 
	 * @param source The map whose entries are to be added to this map.
	 */
	public TSHashMap(Map source) {
		// Copying bypasses computeCapacity and uses HashMap's own sizing for the source.
		super(source);
	}
	
	/**
	 * Clones this object and returns a clone. This method uses the clone()
	 * method of HashMap.
	 *
	 * @return A clone as an Object.
	 */
	public Object clone() {
	    // HashMap.clone copies the entries but not the keys or values, and the result keeps this
	    // runtime class.
	    return super.clone();
	}
}
