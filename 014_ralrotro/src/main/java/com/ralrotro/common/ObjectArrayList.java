package com.ralrotro.common;

import java.io.Serializable;
import java.util.List;

/**
 *	A serializable, cloneable list that can also be filled from arrays of objects.
 */
public interface ObjectArrayList extends Serializable, Cloneable, List {

	//##################################################
	//	Public methods
	//##################################################

	/**
	 * Clones this instance of this class.
	 */
	public Object clone() throws CloneNotSupportedException;

	
	/**
	 * Appends an array of objects to this list.
	 * 
	 * @param objects an array of objects to be added to this list.
	 */
	public void add(Object[] objects);

	
	/**
	 * Initializes this list with the objects in the array objects.
	 *
	 * @param objectArray an array of objects.
	 */
	public void assignFromArray(Object[] objectArray);

	
	/**
	 * Gets an unmodifiable view of this list.
	 * 
	 * This method is similar to {@link java.util.Collections#unmodifiableList}
	 * 
	 *@return an unmodifiable list
	 */
	List unmodifiableList();
	
}
