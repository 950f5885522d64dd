package com.ralrotro.service;

import com.ralrotro.util.TSOrderedHashtable;
import com.ralrotro.util.option.TSOptionItemDescription;

/**
 * This is the base class for descriptions of service result items.
 * 
 */
@SuppressWarnings("rawtypes")
public class TSServiceResultDescription extends TSOptionItemDescription
{
	/**
	 * Constructor.
	 * @param name name of the option item.
	 * @param context context class name of the option item.
	 * @param type type class name of the option item.
	 * @param description text description of the option item.
	 * @param enumsList A map of enumeration or null.
	 * @param isExposed True if the property is to be exposed in the UI: <code>false</code> otherwise.
	 */
	public TSServiceResultDescription(String name, 
    										String context, 
    										String type, 
    										String description, 
    										TSOrderedHashtable enumsList,
                                            boolean isExposed) 
	{
		// Every result description passes false as the final argument of TSOptionItemDescription.
		// Only the first six values come from the caller.
		super(name, context, type, description, enumsList, isExposed, false);
	}
	
	/**
	 * Serialization version UID for this class.
	 */
	private static final long serialVersionUID = 1573246124435544673L;
}
