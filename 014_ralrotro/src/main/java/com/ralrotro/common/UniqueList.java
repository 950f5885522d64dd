package com.ralrotro.common;

import com.ralrotro.util.TSNoDuplicateList;

import java.util.Collection;
import java.util.Set;

/**
 * This class implements set behavior while providing all the services provided
 * by the {@link com.ralrotro.util.TSNoDuplicateList TSNoDuplicateList}.
 * You cannot add null elements or duplicate elements (based on the equals() method)
 * to the list.
 */
public class UniqueList extends TSNoDuplicateList implements Set {

	//##################################################
	//	Constructors and initializers
	//##################################################

	/**  @see com.ralrotro.util.TSNoDuplicateList#TSNoDuplicateList()  */
	public UniqueList(){
	}

	public UniqueList(Collection collection){
		super(collection);
	}

	public UniqueList(int cap){
		super(cap);
	}

	//##################################################
	//	Public methods
	//##################################################

	/**
	 * Overrides add to prevent the addition of
	 * null elements.  Calls the super class to test for duplicates.
	 * @see com.ralrotro.util.TSNoDuplicateList#add(java.lang.Object)
	 */
	@Override
	public boolean add(Object obj) {
		// Null is refused here, before the superclass checks for duplicates; returning false tells
		// the caller the list is unchanged, as Collection.add specifies.
		return (obj != null) ? super.add(obj) : false;
	}
}
