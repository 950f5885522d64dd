package com.ralrotro.util;

import com.ralrotro.common.CapacityList;

import java.util.Enumeration;

/**
 * Extension to the standard Java List class.
 *
 */
public interface TSVectorInterface extends CapacityList {

	// Implementation methods

	/**
	 * Removes all the elements from this Vector.  The Vector will
	 * be empty after this call returns (unless it throws an
	 * exception).
	 */
	void removeAllElements();

	/**
	 * Removes the first occurrence of the argument from this
	 * Vector.  If the object is found in this Vector, each
	 * component in the vector with an index greater or equal to
	 * the object's index is shifted downward to have an index one
	 * smaller than the value it had previously.
	 */
	boolean removeElement( Object obj);

	/**
	 * Deletes the component at the specified index.  Each component
	 * in this vector with an index greater or equal to the
	 * specified <code>index</code> is shifted downward to have an
	 * index one smaller than the value it had previously.
	 * The size of this vector is decreased by <tt>1</tt>.
	 */
	void removeElementAt(int index);

	/**
	 * Sets the component at the specified <code>index</code> of
	 * this vector to be the specified object. The previous component at
	 * that position is discarded.
	 */
	void setElementAt( Object obj,int index);

	/**
	 * Sets the size of this vector. If the new size is greater
	 * than the current size, new <code>null</code> items are added
	 * to the end of the vector.  If the new size is less than the
	 * current size, all components at index <code>newSize</code> and
	 * greater are discarded.
	 *
	 * @param   newSize   the new size of this vector.
	 *
	 * @exception  ArrayIndexOutOfBoundsException if the new size is
	 *             negative.
	 *
	 * @see #size()
	 */
	void setSize(int newSize);

	/**
	 * Trims the capacity of this vector to be the vector's current
	 * size. If the capacity of this vector is larger than its current
	 * size, then the capacity is changed to equal the current size by
	 * replacing its internal data array, kept in the field
	 * <code>elementData</code>, with a smaller one. An application can
	 * use this operation to minimize the storage of a vector.
	 *
	 * @see #size()
	 */
	void trimToSize();

	/**
	 * Adds the specified component to the end of this vector,
	 * increasing its size by one. The capacity of this vector is
	 * increased by one, if necessary.
	 *
	 * @param   obj   the component to be added.
	 */
	void addElement( Object obj);

	/**
	 * Returns the current capacity of this vector.
	 *
	 * @return  the current capacity of this vector.
	 */
	int capacity();

	/**
	 * Copies the components of this vector into the specified
	 * array.
	 */
	void copyInto( Object[]anArray);

	/**
	 * Returns the component at the specified index.
	 *
	 * @param      index   an index into this vector.
	 * @return     the component at the specified index.
	 *
	 * @exception ArrayIndexOutOfBoundsException if the index is out of range.
	 */
	Object elementAt(int index);

	/**
	 * Returns an enumeration of the components of this vector.
	 */
	Enumeration elements();

	/**
	 * Increases the capacity of this vector, if necessary, to ensure
	 * that it can hold at least the number of components specified by
	 * the minimum capacity argument.
	 */
	void ensureCapacity(int minCapacity);

	/**
	 * Returns the first component of this vector.
	 */
	Object firstElement();

	/**
	 * Searches for the first occurence of the given argument, beginning
	 * the search at <code>index</code>, and testing for equality
	 * using the <code>equals</code> method.
	 */
	int indexOf( Object elem,
		 int index);

	/**
	 * Inserts the specified object as a component in this vector at
	 * the specified <code>index</code>. Each component in this vector
	 * with an index greater or equal to the specified
	 * <code>index</code> is shifted upward to have an index one
	 * greater than the value it had previously.
	 */
	void insertElementAt( Object obj,int index);

	/**
	 * Returns the last component of this Vector.
	 */
	Object lastElement();

	/**
	 * Searches for the first occurence of the given argument,
	 * beginning the search at <code>index</code>, and testing for
	 * equality using the <code>equals</code> method. The list
	 * is searched backwards starting at the <code>index</code>
	 * position.
	 */
	int lastIndexOf( Object elem,
		 int index);

}
