package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.")
/**
 * Abstract class representing a filter where you can choose from predefined values. 
 */
public abstract class WAVEFilterWithValues extends WAVEFilter {

	/**
	 * Subclasses in this package read and seed this list directly. It keeps insertion order and
	 * allows duplicates, and subclasses take index 0 as the initial pattern.
	 */
	List<String> possibleValues = new ArrayList<String>();
	
	/**
	 * Creates a <code>WAVEFilterWithValues</code> instance. 
	 * <br>The method <code>addValue(..)</code> needs to be used to fill the filter values. 
	 * @param name the name of the filter essentially a tab title.
	 */
	public WAVEFilterWithValues(String name) {
		super(name);
	}

	/**
	 * Creates a <code>WAVEFilterWithValues</code> instance.
	 * @param name the name of the filter essentially a tab title.
	 * @param values the different values that should be possible.
	 */
	public WAVEFilterWithValues(String name, String values) {
		super(name);

		// Values are separated by semicolons, not by the commas used in match patterns: "A;B;C"
		// gives three values. String.split drops trailing empty parts.
		String[] valueParts = values.split(";");
		for (int i = 0; i < valueParts.length; i++) {
			String tmpValue = valueParts[i];
			possibleValues.add(tmpValue);
		}
	}

	/**
	 * Creates a <code>WAVEFilterWithValues</code> instance.
	 * @param name the name of the filter essentially a tab title.
	 * @param values the different values that should be possible.
	 */
	public WAVEFilterWithValues(String name, String[] values) {
		super(name);
		for (int i = 0; i < values.length; i++) {
			String tmpValue = values[i];
			possibleValues.add(tmpValue);
		}
	}

	/**
	 * Creates a <code>WAVEFilterWithValues</code> instance.
	 * @param name the name of the filter essentially a tab title.
	 * @param values the different values that should be possible.
	 */
	public WAVEFilterWithValues(String name, List<String> values) {
		super(name);
		// values must be non-null. Its elements are copied, so later changes to that list do not
		// reach this filter.
		possibleValues.addAll(values);
	}
	
	/**
	 * Add a value to the list of possible filter values.
	 * @param value the value that should be added.
	 */
	public void addValue(String value) {
		// There is no duplicate check, so adding an existing value lists it twice.
		possibleValues.add(value);
	}
	
	/**
	 * Removes a value from the list of possible filters.
	 * @param value to be removed
	 * @return true if the value was there and removed successfully
	 */
	public boolean removeValue(String value) {
		// Removes only the first equal occurrence.
		return possibleValues.remove(value);
	}

	/**
	 * Gets a list of possible values for this filter.
	 * @return the list of values for this filter.
	 */
	public List<String> getPossibleValues() {
		// Returns the live list, so changes made by callers alter this filter's values.
		return possibleValues;
	}	
}
