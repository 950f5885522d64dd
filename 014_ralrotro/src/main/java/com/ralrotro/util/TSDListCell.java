package com.ralrotro.util;

import java.io.Serializable;

/**
 * A cell holds an object and pointers to the previous and next
 * cells. All cells in the DList have to make a concrete class extending
 * this class and implement proper getOwnerList method.
 */
abstract public class TSDListCell implements Serializable, Cloneable {

	/**
	 * The UID used when serializing this object as part of a serialized session.
	 */
	private static final long serialVersionUID = 865783090218133660L;

	/**
	 * Both links are null at the ends of the list and in a cell that has been removed.
	 */
	TSDListCell previous; // previous cell

	TSDListCell next; // next cell

	// cell object

	Object object;

	/**
	 * Creates a list cell.
	 * 
	 * @param object Object contained in the cell.
	 */
	protected TSDListCell(Object object) {
		this.object = object;
	}

	/**
	 * Creates a list cell with initial values the same as that of the given cell.
	 * 
	 * @param cell The initializing cell.
	 */
	protected TSDListCell(TSDListCell cell) {
		// store the object of the given cell in this cell
		object = cell.getObject();

		// set the next and previous links in this cell to mirror those
		// of the given cell, so that it can be used as a replacement in
		// the list
		setNext(cell.getNext());
		// These links are only placeholders. TSDList.insertCell replaces them when it links the
		// copy in.
		setPrevious(cell.getPrevious());
	}

	/**
	 * Get the next cell in the list or <code>null</code> if there is no
	 * next cell in the list.
	 * 
	 * @return The next list cell.
	 */
	public TSDListCell getNext() {
		return next;
	}

	/**
	 * Set the next cell in the list.
	 * 
	 * @param next The value of the next list cell.
	 */
	public void setNext(TSDListCell next) {
		// The guard skips writing a value that is already set. The effect is the same as a plain
		// assignment.
		if (this.next != next) {
			this.next = next;
		}
	}

	/**
	 * Get the Object in list cell.
	 * 
	 * @return The Object in list cell.
	 */
	public Object getObject() {
		return object;
	}

	/**
	 * Set the object in the list cell.
	 * 
	 * @param object The Object in list cell.
	 */
	public void setObject(Object object) {
		this.object = object;
	}

	/**
	 * Classes extending this class have to implement this method and return the
	 * reference to a list where this cell is contained.
	 * 
	 * @return The list where this cell is contained.
	 */
	public abstract TSDList getOwnerList();

	/**
	 * Get the previous cell in the list or <code>null</code> if there is no
	 * previous cell in the list.
	 * 
	 * @return The previous list cell.
	 */
	public TSDListCell getPrevious() {
		return previous;
	}

	/**
	 * Set the previous cell in the list.
	 * 
	 * @param previous The value of the previous list cell.
	 */
	public void setPrevious(TSDListCell previous) {
		if (this.previous != previous) {
			this.previous = previous;
		}
	}

	/**
	 * Returns this cell as a string value.
	 */
	public String toString() {
		String objStr = object != null ? object.toString() : "";
		// The capacity is the class name plus the object text plus 2 for the brackets. For
		// example, a 20-character name and the text "ab" give 24.
		StringBuffer strBuf = new StringBuffer(getClass().getName().length() + objStr.length() + 2);
		strBuf.append(getClass().getName());
		strBuf.append('[');
		strBuf.append(objStr);
		strBuf.append(']');

		return strBuf.toString();
	}
}
