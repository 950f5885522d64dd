package com.ralrotro.util;

import java.util.ConcurrentModificationException;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * An implementation of the Java interface ListIterator that walks a
 * TSDList.
 */
public class TSDListIterator implements ListIterator {

	/**
	 * A single shared empty list backs every iterator created for a null list.
	 */
	private static final TSDList emptyList = new TSDList();

	long expectedModCount;

	static final String NO_CALL_MESSAGE = "No next() or previous() calls were made after the iterator initialization or remove() operations";

	TSDList list;

	TSDListCell nextCell;

	TSDListCell prevCell;

	TSDListCell lastReturned;

	/**
	 * The position of the element next() would return, kept in the range 0 to size.
	 */
	int index;

	/**
	 * Creates an empty list iterator.
	 */
	public TSDListIterator() {
		this(null, 0);
	}

	/**
	 * Creates a list iterator from the list and an index 0.
	 * 
	 * @param list The list to iterate through.
	 */
	public TSDListIterator(TSDList list) {
		this(list, 0);
	}

	/**
	 * Creates a list iterator from the list and an index.
	 * 
	 * @param list The list to iterate through.
	 * @param index The index to start iterating on.
	 */
	public TSDListIterator(TSDList list, int index) {
		if (list != null) {
			// starting at the head needs no position lookup
			if (index == 0) {
				// This fast path leaves index at 0 and prevCell null, which matches a cursor
				// before the head.
				this.list = list;
				expectedModCount = this.list.changeCount();
				nextCell = this.list.firstCell();
			} else {
				init(list, index);
			}
		} else {
			init(emptyList, 0);
		}
	}

	/**
	 * Initializes the instance of this class.
	 * 
	 * @param list The list to iterate through; an empty list is used if null.
	 * @param index The index to start iterating on.
	 */
	protected void init(TSDList list, int index) {
		this.list = list;

		if (list == null) {
			this.list = emptyList;
			this.index = 0;
		} else {
			// check for invalid indices
			if (index < 0 || index > list.size()) {
				throw new IndexOutOfBoundsException(Integer.toString(index));
			}
			this.index = index;

			// A cursor at the end has no next cell, and its previous cell is the tail. This also
			// covers index 0 on an empty list.
			if (this.index == list.size()) {
				nextCell = null;
				prevCell = list.lastCell();
			} else if (index == 0) {
				nextCell = this.list.firstCell();
				prevCell = null;
			} else {
				nextCell = this.list.cellInPosition(index);
				prevCell = nextCell.getPrevious();
			}

			expectedModCount = list.changeCount();
		}

		lastReturned = null;
	}

	/**
	 * Pass-through method to inherit Java Interface ListIterator.
	 * 
	 * Returns the next element.
	 * 
	 * @return The next element.
	 */
	public Object next() {
		// The bound comes from the list's current size, and this method makes no modification
		// check of its own.
		if (index >= list.size()) {
			throw new NoSuchElementException();
		}
		prevCell = nextCell;
		nextCell = nextCell.getNext();
		index++;
		// After next(), lastReturned equals prevCell. remove relies on this to know which way the
		// cursor moved.
		lastReturned = prevCell;
		return lastReturned.getObject();
	}

	/**
	 * Pass-through method to inherit Java Interface ListIterator.
	 * 
	 * Returns the previous element.
	 * 
	 * @return The previous element.
	 */
	public Object previous() {
		checkForComodification();
		if (!hasPrevious()) {
			throw new NoSuchElementException();
		}
		nextCell = prevCell;
		prevCell = prevCell.getPrevious();
		index--;
		// After previous(), lastReturned equals nextCell.
		lastReturned = nextCell;
		return lastReturned.getObject();
	}

	/**
	 * Pass-through method to inherit Java Interface ListIterator.
	 * 
	 * Returns <code>true</code> if next() would return another element.
	 * 
	 * @return <code>true</code> if next() returns an element.
	 */
	public boolean hasNext() {
		checkForComodification();
		return index < list.size();
	}

	/**
	 * Pass-through method to inherit Java Interface ListIterator.
	 * 
	 * Returns <code>true</code> if previous() would return another element.
	 * 
	 * @return <code>true</code> if previous() returns an element.
	 */
	public boolean hasPrevious() {
		checkForComodification();
		return index > 0;
	}

	/**
	 * Pass-through method to inherit Java Interface ListIterator.
	 * 
	 * Returns the index of the next() operation.
	 * 
	 * @return The index of the next() operation.
	 */
	public int nextIndex() {
		return index;
	}

	/**
	 * Pass-through method to inherit Java Interface ListIterator.
	 * 
	 * Returns the index of the previous() operation.
	 * 
	 * @return The index of the previous() operation.
	 */
	public int previousIndex() {
		return index - 1;
	}

	/**
	 * Pass-through method to inherit Java Interface ListIterator.
	 * 
	 * Adds the given object to the underlying list. The object is inserted
	 * before the element that next() would return, or at the head of the list
	 * if there is no previous element, and the new cell becomes the one that
	 * next() returns. A next() or previous() call must have been made before.
	 * 
	 * @param object The object to add.
	 */
	public void add(Object object) {
		checkForComodification();
		// A prior next() or previous() is required. add does not clear lastReturned, so several
		// adds may follow one move.
		if (lastReturned == null) {
			throw new IllegalStateException(NO_CALL_MESSAGE);
		}
		// The insert goes after prevCell, or at the head when prevCell is null. The new cell lands
		// before the old nextCell and becomes nextCell. index is unchanged, so next() then returns
		// the added object.
		nextCell = list.insertObject(prevCell, object);
		// insertCell raises modCount by exactly one, and this keeps the snapshot in step.
		expectedModCount++;
	}

	/**
	 * Pass-through method to inherit Java Interface ListIterator.
	 * 
	 * Removes from the list the object that was last returned by next()
	 * or previous().
	 */
	public void remove() {
		checkForComodification();
		if (lastReturned == null) {
			throw new IllegalStateException(NO_CALL_MESSAGE);
		}
		// After previous(), nextCell moves past the removed cell and index stays the same. After
		// next(), prevCell steps back and index drops by one.
		if (lastReturned == nextCell) {
			nextCell = nextCell.getNext();
		} else {
			prevCell = prevCell.getPrevious();
			index--;
		}
		list.removeCell(lastReturned);
		// removeCell raises modCount by exactly one, and this keeps the snapshot in step.
		expectedModCount++;
		lastReturned = null;
	}

	/**
	 * Pass-through method to inherit Java Interface ListIterator.
	 * 
	 * Replaces the object that was last returned by next() or previous(). This
	 * may only be called after a next() or previous() but not after a
	 * remove() operation.
	 * 
	 * @param object The object to replace.
	 */
	public void set(Object object) {
		checkForComodification();
		if (lastReturned == null) {
			throw new IllegalStateException(NO_CALL_MESSAGE);
		}
		// Replacing the object is not a structural change, so expectedModCount stays the same.
		lastReturned.setObject(object);
	}

	void checkForComodification() {
		if (expectedModCount != list.changeCount()) {
			throw new ConcurrentModificationException("Concurrent Modification Exception");
		}
	}
}
