package com.ralrotro.common;

import java.util.List;

/**
 *	Provides a cursor into a list. Use it to iterate from the end of the list to the beginning. After initialization
 *	the cursor index is set to the list data size.
 */
public class ListCursor {

	//##################################################
	//	Constructors and initializers
	//##################################################
	
	
	/**
	 * Constructs this cursor.
	 *
	 * @param list the list to which the cursor refers.
	 */
    public ListCursor(List list) {
    	this.list = list;
    	// A null list gives index -1, so hasMore() is false and previous() returns null without
    	// touching the list.
    	index = (this.list != null) ? this.list.size() : -1;
    }


	//##################################################
	//  Public methods
	//##################################################
	

	/**
	 * Reports whether the cursor has more objects.
	 *
	 * @return <code>true</code> if there are more objects.
	 */
	public boolean hasMore() {
		return index > 0;
	}


	/**
	 * Gets the previous element in the list, or <code>null</code>
	 * if there are no more elements.
	 *
	 * @return previous element in list, <code>null</code> if at
	 *		the beginning of the list.
	 */
	public Object previous() {
		// Pre-decrement: from index n this returns element n-1, and it returns null once index
		// reaches 0.
		return hasMore() ? getElement(--index) : null;
	}


	/**
	 * Removes the current element from the list.
	 */
	public void remove() {
		// Removes the element at the current index, which after previous() is the element it just
		// returned.
		list.remove(index);
	}


	/**
	 * Gets the element at the specified index.
	 */
	protected Object getElement(int index) {
		return list.get(index);
	}


	//##################################################
	//  Protected variables
	//##################################################
	protected List list;
	protected int index;
}
