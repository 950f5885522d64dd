package com.ralrotro.common;

import com.ralrotro.util.TSDLList;
import com.ralrotro.util.TSDListCell;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 *	An iterator for linked lists.
 */
public class LinkedListIterator implements Iterator {

	//##################################################
	//	Public methods
	//##################################################

	/**
	 * Constructs this iterator with the specified linked list.
	 *
	 * @param list the linked list to which the iterator refers.
	 */
	public LinkedListIterator(TSDLList list) {
		this.list = list;
		// The list must be non-null; a null cursor means iteration is finished, which is all
		// hasNext() tests.
		cursor = this.list.firstCell();
	}

	public boolean hasNext() {
		return cursor != null;
	}

	public Object next() {
		Object r;

		if (cursor != null) {
			r = cursor.getObject();
			lastReturned = cursor;
			cursor = cursor.getNext();
		} else {
			// Past the end this throws NoSuchElementException, as the Iterator contract requires,
			// rather than returning null.
			throw new NoSuchElementException();
		}

		return r;
	}

	/**
	 * Removes the cell last returned by next() from the list.
	 * Does nothing when there is no such cell.
	 */
	public void remove() {
		if (lastReturned != null) {
			list.removeCell(lastReturned);
			lastReturned = null;
		}
	}

	//##################################################
	//  Protected variables
	//##################################################
	protected TSDLList list;
	protected TSDListCell cursor;
	private TSDListCell lastReturned;
}
