package com.ralrotro.util;

import com.ralrotro.common.DoubleEndedQueue;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.RandomAccess;

/**
 * A double-linked list implementation. Each element of the list is stored in
 * a cell of the list. Cells hold hard references to their objects, so the
 * elements stay reachable for as long as they are contained in the list.
 */
public class TSDList implements DoubleEndedQueue {

	/** The UID used when this object is serialized. */
	private static final long serialVersionUID = -7200162307550586172L;

	/**
	 * The number of elements in this list.
	 */
	int count;

	/**
	 * The first cell in the list, null if empty.
	 */
	TSDListCell head;

	/**
	 * The last cell in the list, null if empty.
	 */
	TSDListCell tail;

	/** Number of modification operations. */
	long modCount;

	/**
	 * Constructs an empty list.
	 */
	public TSDList() {
	}

	/**
	 * Constructs a list that is populated from the given collection.
	 * 
	 * @param collection The Java collection to populate the list.
	 */
	public TSDList(Collection collection) {
		// Delegates to the empty constructor first so that any field setup there runs before the
		// elements are added.
		this();
		// A null collection leaves the list empty, because addAll returns false on null without
		// throwing.
		addAll(collection);
	}

	/**
	 * An OwnedCell is a list cell that references to its owner list.
	 */
	protected class OwnedCell extends TSDListCell {
		/**
		 * The UID used when this object is serialized as part of a serialized
		 * session.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Creates an owned cell initialized with the given object.
		 * 
		 * @param object The initializing object.
		 */
		public OwnedCell(Object object) {
			super(object);
		}

		/**
		 * Creates an owned cell initialized with the given cell.
		 * 
		 * @param other The initializing cell.
		 */
		public OwnedCell(TSDListCell other) {
			// The copied cell also takes the other cell's previous and next links, so insertCell
			// must overwrite both links after wrapping.
			super(other);
		}

		/*
		 * (non-Javadoc)
		 * @see com.ralrotro.util.TSDListCell#getOwnerList()
		 */
		@Override
		public TSDList getOwnerList() {
			// insertCell compares this value with the list itself to decide whether a cell can be
			// linked in directly or must be wrapped first.
			return TSDList.this;
		}
	}

	/**
	 * Returns the first object in the list.
	 * 
	 * @return The first object in the list.
	 * @exception NoSuchElementException if the list is empty.
	 */
	public Object getFirst() {
		// An empty list has a null head, so this check keeps head.getObject() from being reached.
		if (count <= 0) {
			throw new NoSuchElementException();
		} else {
			return head.getObject();
		}
	}

	/**
	 * Returns the last object in the list.
	 * 
	 * @return The last object in the list.
	 * @exception NoSuchElementException if the list is empty.
	 */
	public Object getLast() {
		if (count <= 0) {
			throw new NoSuchElementException();
		} else {
			return tail.getObject();
		}
	}

	/**
	 * Pass-through method to inherit Java Interface List.
	 * 
	 * Adds the object to the end of the list, default position.
	 * 
	 * @param object The object to be added.
	 * @return true.
	 */
	public boolean add(Object object) {
		// Inserting after a null tail puts the cell at the head, so this also works on an empty
		// list. insertCell never returns null, so this always returns true.
		return insertCell(tail, new OwnedCell(object)) != null;
	}

	/**
	 * Pass-through method to inherit Java Interface List.
	 * 
	 * Adds the object at the given position in the list.
	 * 
	 * @param index The index to place the object.
	 * @param object The object to be added.
	 */
	public void add(int index, Object object) {
		if (index < 0 || index > size()) {
			throw new IndexOutOfBoundsException(Integer.toString(index));
		}
		// Index 0 inserts after nothing, which means at the head. Any other index inserts after
		// the cell at index - 1. For example, index 2 in a four-element list goes after cell 1.
		if (index == 0) {
			insertObject(null, object);
		} else if (index == size()) {
			// Appending uses the tail directly, which avoids walking the list.
			insertObject(lastCell(), object);
		} else {
			insertObject(cellInPosition(index - 1), object);
		}
	}

	/**
	 * Appends all of the elements from the given collection to the end of
	 * this list.
	 * 
	 * @param collection The collection of objects to append.
	 * @return <code>true</code> if the list changed as a result of this
	 *         operation.
	 */
	public boolean addAll(Collection collection) {
		// check for invalid arguments
		if (collection == null) {
			// A null collection is ignored and the list stays unchanged.
			return false;
		}
		if (collection == this) {
			// Appending the list to itself reads from a snapshot of the current elements.
			collection = Arrays.asList(toArray());
		}

		// depending on the nature of the given collection object,
		// do processing in an optimal manner
		if (collection instanceof RandomAccess && collection instanceof List) {
			// Random-access lists are read by index, which avoids creating an iterator. The size
			// is read once, before the loop.
			List list = (List) collection;
			for (int i = 0, count = collection.size(); i < count; ++i) {
				insertObject(lastCell(), list.get(i));
			}
		} else {
			for (Iterator iter = collection.iterator(); iter.hasNext();) {
				insertObject(lastCell(), iter.next());
			}
		}

		return true;
	}

	/**
	 * Adds all the given objects to this list starting at position specified.
	 * 
	 * @param index The index in this list at which to add the collection of
	 *        elements.
	 * @param collection The collection of elements to be added to this list.
	 * @return <code>true</code> if this list changed as a result of this
	 *         operation, that is, if at least one element was added.
	 */
	public boolean addAll(int index, Collection collection) {
		// check for invalid arguments
		if (index < 0 || index > size()) {
			throw new IndexOutOfBoundsException(Integer.toString(index));
		}
		if (collection == null) {
			return false;
		}
		if (collection == this) {
			collection = Arrays.asList(toArray());
		}

		// obtain the position of the node in the list where insertion
		// will happen
		TSDListCell cell = null;
		if (index > 0) {
			// For index 0 the cell stays null, so the first new element goes to the head.
			cell = cellInPosition(index - 1);
		}

		// depending on the nature of the given collection object,
		// do processing in an optimal manner
		if (collection instanceof RandomAccess && collection instanceof List) {
			List list = (List) collection;
			for (int i = 0, count = collection.size(); i < count; ++i) {
				// Each new cell becomes the anchor for the next insertion, which keeps the source
				// order. For example, inserting [a, b] at 0 into [x] gives [a, x] and then [a, b,
				// x].
				cell = insertObject(cell, list.get(i));
			}
		} else {
			for (Iterator iter = collection.iterator(); iter.hasNext();) {
				cell = insertObject(cell, iter.next());
			}
		}

		return true;
	}

	/**
	 * Pass-through method to inherit Java Interface List.
	 * 
	 * Clears the list, resetting it to its initial state - i.e., removes and
	 * releases all its hard references.
	 */
	public void clear() {
		// Only the list's own references are dropped. The old cells keep their links to each
		// other, but the list can no longer reach them.
		head = null;
		tail = null;
		count = 0;
		// Bumping the count makes any open TSDListIterator fail its next modification check.
		++modCount;
	}

	/**
	 * Pass-through method to inherit Java Interface List.
	 * 
	 * Returns whether or not the specified object is in the list.
	 * 
	 * @param object The object in question.
	 * @return <code>true</code> if the object is in the list.
	 */
	public boolean contains(Object object) {
		return searchObject(object) != null;
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.List#containsAll(java.util.Collection)
	 */
	public boolean containsAll(Collection collection) {
		// check for trivial conditions
		if (collection == this) {
			return true;
		} else if (collection == null) {
			// A null collection is treated as an empty one, so it is always contained.
			return true;
		}

		// iterate through the given collection and ensure that
		// all objects are found inside this collection - if not,
		// stop immediately and return false
		for (Iterator iter = collection.iterator(); iter.hasNext();) {
			if (searchObject(iter.next()) == null) {
				return false;
			}
		}

		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.List#equals(java.lang.Object)
	 */
	public boolean equals(Object other) {
		// check trivial cases
		if (other == this) {
			return true;
		} else if (other == null || !(other instanceof List)) {
			// Only List instances can compare equal, regardless of their concrete class.
			return false;
		} else if (((List) other).size() != size()) {
			return false;
		}

		Iterator myIter = this.iterator();
		Iterator otherIter = ((List) other).iterator();

		while (myIter.hasNext()) {
			// The sizes match, so the other iterator has an element for every step unless the
			// other list changes during the loop.
			if (!TSSystem.equals(myIter.next(), otherIter.next())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Pass-through method to inherit Java Interface List.
	 * 
	 * Returns the ith element of the list.
	 * 
	 * @param index The index of the element to get.
	 * @return The ith element.
	 */
	public Object get(int index) throws IndexOutOfBoundsException {
		if (index < 0 || index >= count) {
			throw new IndexOutOfBoundsException(Integer.toString(index));
		}
		return cellInPosition(index).getObject();
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.List#hashCode()
	 */
	public int hashCode() {
		int hc = 1;

		// iterate through collection and compute hash code value
		TSDListCell cell = firstCell();
		while (cell != null) {
			// Uses the java.util.List hash formula, so equal lists of any List class produce equal
			// hashes. For example, [a] gives 31 + a.hashCode() and an empty list gives 1.
			hc = 31 * hc + (cell.getObject() != null ? cell.getObject().hashCode() : 0);
			cell = cell.getNext();
		}

		return hc;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// The capacity assumes roughly 32 characters per element. Elements are joined with no
		// separator, and null elements add nothing.
		StringBuilder strBuf = new StringBuilder(size() * 32);

		TSDListCell cell = firstCell();
		while (cell != null) {
			if (cell.getObject() != null) {
				strBuf.append(cell.getObject().toString());
			}
			cell = cell.getNext();
		}

		return strBuf.toString();
	}

	/**
	 * Pass-through method to inherit Java Interface List.
	 * 
	 * Returns the index of the given object, -1 if not found.
	 * 
	 * @param object The object whose index is to be obtained.
	 * @return The index of the the given object.
	 */
	public int indexOf(Object object) {
		int index = 0;
		TSDListCell cell = null;

		if (object != null) {
			cell = head;
			while (cell != null) {
				// Matching uses the argument's equals(). searchObject also accepts an identical
				// reference first.
				if (object.equals(cell.getObject())) {
					return index;
				}

				++index;
				cell = cell.getNext();
			}
		} else {
			cell = head;
			while (cell != null) {
				if (cell.getObject() == null) {
					return index;
				}
				++index;
				cell = cell.getNext();
			}
		}

		return -1;
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.List#lastIndexOf(java.lang.Object)
	 */
	public int lastIndexOf(Object object) {
		// The index starts at the last position and counts down as the walk moves backwards from
		// the tail.
		int index = count - 1;
		TSDListCell cell = null;

		if (object != null) {
			cell = tail;
			while (cell != null) {
				if (object.equals(cell.getObject())) {
					return index;
				}

				--index;
				cell = cell.getPrevious();
			}
		} else {
			cell = tail;
			while (cell != null) {
				if (cell.getObject() == null) {
					return index;
				}

				--index;
				cell = cell.getPrevious();
			}
		}

		return -1;
	}

	/**
	 * Pass-through method to inherit Java Interface List.
	 * 
	 * Returns <code>true</code> if the list has no elements.
	 * 
	 * @return <code>true</code> if list has no elements.
	 */
	public boolean isEmpty() {
		return count <= 0;
	}

	/**
	 * A CellIterator allows the iterative traversal of the list.
	 */
	protected class CellIterator implements Iterator {
		protected TSDListCell nextCell;
		protected TSDListCell lastReturned;

		/**
		 * Creates a new cell iterator to walk the list.
		 */
		public CellIterator() {
			// This iterator takes no modCount snapshot, so it never reports concurrent
			// modification.
			nextCell = head;
		}

		/*
		 * (non-Javadoc)
		 * @see java.util.Iterator#hasNext()
		 */
		public boolean hasNext() {
			return nextCell != null;
		}

		/*
		 * (non-Javadoc)
		 * @see java.util.Iterator#next()
		 */
		public Object next() {
			if (nextCell != null) {
				lastReturned = nextCell;
				nextCell = nextCell.getNext();
				return lastReturned.getObject();
			} else {
				throw new NoSuchElementException();
			}
		}

		/*
		 * (non-Javadoc)
		 * @see java.util.Iterator#remove()
		 */
		public void remove() {
			if (lastReturned == null) {
				// Calling remove twice without an intervening next() throws here, because
				// lastReturned is cleared after each removal.
				throw new NoSuchElementException();
			}
			// This keeps nextCell from being left on the cell that is about to be unlinked.
			if (lastReturned == nextCell) {
				nextCell = nextCell.getNext();
			}
			removeCell(lastReturned);
			lastReturned = null;
		}
	}

	/**
	 * Pass-through method to inherit Java Interface List.
	 * 
	 * Returns an iterator.
	 * 
	 * @return an iterator.
	 */
	public Iterator iterator() {
		return new CellIterator();
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.List#listIterator()
	 */
	public ListIterator listIterator() {
		return new TSDListIterator(this, 0);
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.List#listIterator(int)
	 */
	public ListIterator listIterator(int index) {
		if (index < 0 || index > count) {
			throw new IndexOutOfBoundsException(Integer.toString(index));
		}
		return new TSDListIterator(this, index);
	}

	/**
	 * Pass-through method to inherit Java Interface List.
	 * 
	 * Removes the object from the list.
	 * 
	 * @param object The object to be removed.
	 * @return <code>true</code> if the object was removed.
	 */
	public boolean remove(Object object) {
		TSDListCell cell = searchObject(object);
		if (cell == null) {
			return false;
		}
		// Only the first matching cell is removed.
		removeCell(cell);
		return true;
	}

	/**
	 * Removes the element at the ith position of this list.
	 * 
	 * @param index The index of the object to be removed.
	 * @return The element being removed.
	 * @exception IndexOutOfBoundsException If index is not within the range
	 *            [0, size()).
	 */
	public Object remove(int index) throws IndexOutOfBoundsException {
		if (index < 0 || index >= size()) {
			throw new IndexOutOfBoundsException(Integer.toString(index));
		}
		TSDListCell cell = cellInPosition(index);
		Object object = cell.getObject();
		removeCell(cell);
		return object;
	}

	/**
	 * Pass-through method to inherit Java Interface List.
	 * 
	 * Removes all objects found in the given collection.
	 * 
	 * @return Whether or not the operation changed the structure of the list.
	 */
	public boolean removeAll(Collection collect) {
		if (collect == null) {
			return false;
		}

		// Removing the list from itself clears it. The result is true exactly when the list was
		// non-empty.
		if (collect == this) {
			int sz = size();
			clear();
			return sz != size();
		} else {
			boolean changed = false;
			for (Iterator iterator = collect.iterator(); iterator.hasNext();) {
				// Every occurrence of each value in the collection is removed from this list.
				Object obj = iterator.next();
				while (remove(obj)) {
					changed = true;
				}
			}
			return changed;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.List#retainAll(java.util.Collection)
	 */
	public boolean retainAll(Collection collect) {
		TSDListCell cell;
		boolean changed = false;

		if (collect == null) {
			// A null collection retains nothing, so the list is cleared. The result reports
			// whether anything was there.
			changed = count > 0;
			clear();
		} else {
			cell = firstCell();
			TSDListCell next;
			while (cell != null) {
				if (!collect.contains(cell.getObject())) {
					// The successor is captured before removeCell runs, because removeCell nulls
					// the cell's links.
					next = cell.getNext();
					removeCell(cell);
					changed = true;
					cell = next;
				} else {
					cell = cell.getNext();
				}
			}
		}
		return changed;
	}

	/**
	 * Pass-through method to inherit Java Interface List.
	 * 
	 * Sets the ith element of the list.
	 * 
	 * @param index The index of where to put the object.
	 * @param object The object to be placed.
	 * @return The replaced object, which may be <code>null</code>.
	 */
	public Object set(int index, Object object) {
		if (index < 0 || index >= size()) {
			throw new IndexOutOfBoundsException(Integer.toString(index));
		}
		TSDListCell cell = cellInPosition(index);
		Object oldObject = cell.getObject();
		// Replacing an element does not change modCount, so open iterators stay valid.
		cell.setObject(object);
		return oldObject;
	}

	/**
	 * Pass-through method to inherit Java Interface List.
	 * 
	 * Returns the number of elements in this list.
	 * 
	 * @return The number of elements in this list.
	 */
	public int size() {
		return count;
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.List#subList(int, int)
	 */
	public List subList(int fromIndex, int toIndex) {
		if (fromIndex < 0 || fromIndex > toIndex || toIndex > size()) {
			throw new IndexOutOfBoundsException("[" + fromIndex + ", " + toIndex + "]");
		}

		TSDListIterator iter = new TSDListIterator(this, fromIndex);
		// The capacity is at least 1 even for an empty range. The result is a new list filled from
		// this one, so structural changes to it do not affect this list.
		int size = toIndex == fromIndex ? 1 : toIndex - fromIndex;
		List inList = new TSArrayList(size);
		int remaining = toIndex - fromIndex;

		while (iter.hasNext() && remaining > 0) {
			inList.add(iter.next());
			remaining--;
		}

		return inList;
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.List#toArray()
	 */
	public Object[] toArray() {
		// create return object with right size
		Object[] retVal = new Object[Math.max(0, size())];

		// populate return object with objects
		int index = 0;
		TSDListCell cell = firstCell();
		while (cell != null) {
			retVal[index++] = cell.getObject();
			cell = cell.getNext();
		}

		return retVal;
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.List#toArray(java.lang.Object[])
	 */
	public Object[] toArray(Object[] arr) {
		// create return object with right size if not provided
		int size = size();
		if (arr.length < size) {
			// A new array is built with the runtime component type of the argument, so the caller
			// gets back an array of the type it passed in.
			arr = (Object[]) Array.newInstance(arr.getClass().getComponentType(), size);
		}

		// populate return object with objects
		int index = 0;
		TSDListCell cell = firstCell();
		while (cell != null) {
			arr[index++] = cell.getObject();
			cell = cell.getNext();
		}

		// set the last element to null if size if greater than what is
		// needed without re-creation
		if (arr.length > size) {
			// When the array has room to spare, a null is placed right after the last element to
			// mark the end.
			arr[size] = null;
		}

		return arr;
	}

	/**
	 * Returns the number of actions that have modified this list.
	 * 
	 * @return The number of actions that have modified this list.
	 */
	public long changeCount() {
		return modCount;
	}

	/**
	 * Returns the the first cell in the list.
	 * 
	 * @return The first cell in the list.
	 */
	protected TSDListCell firstCell() {
		return head;
	}

	/**
	 * Defines a first cell for the list.
	 * 
	 * @param cell The new first cell.
	 * @return The new first cell.
	 */
	protected TSDListCell firstCell(TSDListCell cell) {
		// Returning the cell lets insertCell chain calls, as in lastCell(firstCell(newCell)).
		return head = cell;
	}

	/**
	 * Returns the last cell in the list.
	 * 
	 * @return The last cell in the list.
	 */
	protected TSDListCell lastCell() {
		return tail;
	}

	/**
	 * Defines a last cell for the list.
	 * 
	 * @param cell The new last cell.
	 * @return The new last cell.
	 */
	protected TSDListCell lastCell(TSDListCell cell) {
		return tail = cell;
	}

	/**
	 * Inserts the given object into the list after the given item.
	 * 
	 * @param after The cell after which to insert. If <code>null</code>, the
	 *        cell is inserted at the head of the list.
	 * @param object The object to insert.
	 * @return The list cell containing the newly inserted object.
	 */
	protected TSDListCell insertObject(TSDListCell after, Object object) {
		return insertCell(after, new OwnedCell(object));
	}

	/**
	 * Inserts a cell into the list after the given cell, null to place at the
	 * beginning.
	 * 
	 * @param after The cell to insert the new cell after.
	 * @param cell The cell to be inserted.
	 * @return The cell inserted into the list.
	 */
	protected synchronized TSDListCell insertCell(TSDListCell after, TSDListCell cell) {
		TSDListCell newCell;

		// if the cell being inserted is not owned by this list, create a
		// new cell implementation that is owned by this list
		if (cell.getOwnerList() != this) {
			// A cell from another list is wrapped in a new OwnedCell. The returned cell therefore
			// differs from the argument, and the argument stays untouched.
			newCell = new OwnedCell(cell);
		} else {
			newCell = cell;
		}

		if (after != null) {
			newCell.setPrevious(after);
			newCell.setNext(after.getNext());
			if (lastCell() == after) {
				// lastCell(newCell) returns newCell, so this both links the new cell and makes it
				// the tail.
				after.setNext(lastCell(newCell));
			} else {
				// Here after is not the tail, so its successor is non-null.
				after.getNext().setPrevious(newCell);
				after.setNext(newCell);
			}
			++count;
		} else {
			newCell.setPrevious(null);
			if (firstCell() == null) {
				// The new cell becomes both head and tail. Its next link is cleared because a
				// wrapped or reused cell may still carry an old link.
				lastCell(firstCell(newCell)).setNext(null);
				// The list was empty, so the count is set to 1 rather than incremented.
				count = 1;
			} else {
				// add cell in beginning of list
				firstCell().setPrevious(newCell);
				newCell.setNext(firstCell());
				firstCell(newCell);
				++count;
			}
		}
		++modCount;

		return newCell;
	}

	/**
	 * Removes the cell from the list.
	 * 
	 * @param cell The cell to be removed.
	 * @return The cell being removed, now disconnected from its list.
	 */
	protected synchronized TSDListCell removeCell(TSDListCell cell) {
		// A null cell is a no-op that returns null and leaves count and modCount unchanged.
		if (cell != null) {
			// Membership is not checked. The cell must belong to this list, or the head, tail and
			// count go out of step with the actual links.
			TSDListCell previous = cell.getPrevious();
			TSDListCell next = cell.getNext();

			if (previous != null) {
				previous.setNext(next);
			} else {
				firstCell(next);
			}
			if (next != null) {
				next.setPrevious(previous);
			} else {
				lastCell(previous);
			}

			// Clearing the links keeps a removed cell from holding its former neighbours.
			cell.setPrevious(null);
			cell.setNext(null);
			--count;
			++modCount;
		}
		return cell;
	}

	/**
	 * Returns whether or not the given cell is a member of this list.
	 * 
	 * @param cell The cell to check for.
	 * @return <code>true</code> if the cell is found in this list;
	 *         <code>false</code> otherwise.
	 */
	protected boolean contains(TSDListCell cell) {
		TSDListCell current = head;

		while (current != null) {
			if (current == cell) {
				return true;
			}
			current = current.getNext();
		}

		return false;
	}

	/**
	 * Returns the list cell containing the given object.
	 * 
	 * @param object The object being searched for.
	 * @return The list cell containing the object.
	 */
	protected TSDListCell searchObject(Object object) {
		TSDListCell cell = null;

		if (object != null) {
			cell = head;

			while (cell != null) {
				// The identity test runs before equals(), which skips the equals() call when the
				// same reference is stored.
				if (object == cell.getObject() || object.equals(cell.getObject())) {
					return cell;
				}
				cell = cell.getNext();
			}
		} else {
			cell = head;
			while (cell != null) {
				if (cell.getObject() == null) {
					return cell;
				}
				cell = cell.getNext();
			}
		}

		return null;
	}

	/**
	 * Returns the cell occupying the given position in the list. If the index
	 * is out of range, null is returned.
	 * 
	 * @param index The index of the cell to get.
	 * @return The cell occupying the index position; null if not found.
	 */
	protected TSDListCell cellInPosition(int index) {
		TSDListCell cell = null;
		if (0 > index || index >= size()) {
			cell = null;
		} else {
			// search forward or backward, whichever is needed

			if (2 * index + 1 > size()) {
				cell = lastCell();
				for (int i = size() - 1; i > index; --i) {
					cell = cell.getPrevious();
				}
			} else {
				cell = firstCell();
				for (int i = 0; i < index; ++i) {
					cell = cell.getNext();
				}
			}
		}

		return cell;
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.Deque#addFirst(java.lang.Object)
	 */
	public void addFirst(Object object) {
		add(0, object);
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.Deque#addLast(java.lang.Object)
	 */
	public void addLast(Object object) {
		add(object);
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.Queue#element()
	 */
	public Object element() {
		return getFirst();
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.Queue#offer(java.lang.Object)
	 */
	public boolean offer(Object object) {
		add(object);
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.Queue#peek()
	 */
	public Object peek() {
		// Returns null on an empty list, which callers cannot tell apart from a stored null
		// element.
		if (isEmpty()) {
			return null;
		} else {
			return getFirst();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.Queue#remove()
	 */
	public Object remove() {
		return removeFirst();
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.Deque#removeFirst()
	 */
	public Object removeFirst() {
		if (isEmpty()) {
			// Returns null on an empty list instead of throwing.
			return null;
		} else {
			return removeCell(head).getObject();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.Deque#removeLast()
	 */
	public Object removeLast() {
		if (isEmpty()) {
			return null;
		} else {
			return removeCell(tail).getObject();
		}
	}

	/**
	 * Appends all of the given objects to the end of this list.
	 * 
	 * @param objects the objects to be appended to this list.
	 */
	public void add(Object[] objects) {
		if (objects == null) {
			return;
		}

		for (int i = 0; i < objects.length; ++i) {
			add(objects[i]);
		}
	}

	/**
	 * Assigns the object from this array to the list. Note that the given array
	 * must be the same size as the list, else the list is overwritten with
	 * elements from the array.
	 * 
	 * @param array The array to assign from.
	 */
	public void assignFromArray(Object[] array) {
		int i = 0;
		TSDListCell cell = null;

		// When the sizes match, elements are overwritten in place without touching modCount.
		// Otherwise the list is rebuilt. A null array throws NullPointerException when its length
		// is read.
		if (size() == array.length) {
			i = 0;
			cell = firstCell();
			while (cell != null) {
				cell.setObject(array[i++]);
				cell = cell.getNext();
			}
		} else {
			clear();
			add(array);
		}
	}

	/**
	 * Removes the first element of the queue.
	 * 
	 * @return The first element of the queue, removing it.
	 */
	public Object poll() {
		return removeFirst();
	}

	/**
	 * Returns a shallow copy of this object made by Object.clone().
	 * 
	 * @return The newly cloned object.
	 */
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies the fields; the copy then gets its own cells holding the same
		// elements as this list.
		TSDList copy = (TSDList) super.clone();
		copy.head = null;
		copy.tail = null;
		copy.count = 0;
		copy.addAll(this);
		return copy;
	}

	/**
	 * Returns an unmodifiable List view of the wrapped List, which cannot be
	 * modified.
	 */
	public List unmodifiableList() {
		// The view reflects later changes made to this list.
		return Collections.unmodifiableList(this);
	}
}
