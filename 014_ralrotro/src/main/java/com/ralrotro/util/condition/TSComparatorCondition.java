package com.ralrotro.util.condition;

import java.util.Comparator;

/**
 * Conditions that accept a comparator implement this interface.
 * 
 */
public interface TSComparatorCondition extends TSCondition {
	/**
	 * Sets a {@link Comparator} for the condition
	 * 
	 * @param c
	 * 		A {@link Comparator} to use to compare values in the condition
	 * 
	 */
	void setComparator(Comparator c);
	
	/**
	 * Returns the {@link Comparator} this condition is using for value
	 * comparison
	 * 
	 * @return {@link Comparator} used to compare values in the condition
	 * 
	 */
	Comparator getComparator();
}
