package com.ralrotro.util;

import com.ralrotro.common.RandomAccessList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;
import java.util.Vector;

/**
 * Extension of the standard Java Vector class.
 *
 */
public class TSVector extends Vector implements RandomAccessList, TSVectorInterface {

	// Constructors

    /**
	 * Convenience constructor. Constructs the vector with the specified
	 * capacity and capacityIncrement.
	 */
	public TSVector( int initialCapacity,int capacityIncrement) {
		super(initialCapacity,capacityIncrement);
	}
	
	/**
	 * Convenience constructor. Constructs the vector with the specified
	 * capacity and 0 as the capacityIncrement.
	 */
	public TSVector( int initialCapacity) {
	    super(initialCapacity);
	}
	
	/**
	 * Convenience constructor. Constructs the vector from the
	 * elements of the specified collection, in the order they are
	 * returned by the collection's iterator.
	 */
	public TSVector( Collection collection ) { 
		// A null collection yields an empty vector, since addAll returns false for null.
		this(collection != null ? collection.size() : 0);
		addAll( collection); 
	}

	/**
	 * Convenience constructor. Constructs an empty vector.
	 */
	public TSVector() { }

	// Modification methods

	// Convenience method allows pushing in arrays.
	public void add( Object[]a) {
		if ( a != null) { 
			// Growing once up front avoids repeated reallocation inside the loop.
			ensureCapacity(a.length +size());
			for ( int i=0;i<a.length;i++) { add(a[i]); }
		}
	}

	/**
	 * Returns an unmodifiable view of this vector.
	 */
	public List unmodifiableList() {
		return Collections.unmodifiableList( this);
	}

	/**
	 * Replaces the contents of this vector with the elements of the given array.
	 */
	public void assignFromArray(Object [] set) {
    	
    	//if this vector is larger than the array,
    	//clear it and begin afresh
    	if(this.size()>set.length) {
    		this.clear();
    	}
    	
    	this.ensureCapacity(set.length);
    	// setSize pads with nulls or truncates to set.length. The loop then overwrites every slot,
    	// so the contents match the array exactly.
    	this.setSize(set.length);
    	
    	for(int j=0;j<set.length;j++) {
    		this.set( j, set[j] );
    	}
	}

	// Implementation method overrides

	// Optimize addAll if a Vector or ArrayList.
	public synchronized boolean addAll( Collection c) {
		// Vector and ArrayList go through the standard addAll. A null argument is not an instance
		// of either, falls through, and returns false.
		if ( c instanceof ArrayList || c instanceof Vector) { return super.addAll( c); }
		if ( c != null) {
			int sz = c.size();
			if ( sz > 0) {
				ensureCapacity(sz +size());
				// Random-access lists are read by index instead of through an iterator. The method
				// returns true only when at least one element was added.
				if ( c instanceof RandomAccess &&c instanceof List) { for ( int i=0,n=sz;i<n;i++) { add(((List) c).get(i)); } }
				else {
					for ( Object obj:c) { add(obj); }
				}
				return true;
			}
		}
		return false;
	}

    private static final long serialVersionUID = 1L;
    
	public static final int defaultInitialSize = 10;
	public static final int defaultInitialCapacityIncrement = 10;

}
