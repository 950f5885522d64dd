package com.ralrotro.service.event;

import com.ralrotro.util.event.TSSingleEventData;

/**
 * This class represents the data for a <tt>TSConstraintChangeEvent</tt>.
 * 
 */
public class TSConstraintChangeEventData extends TSSingleEventData
{
	/**
	 * Creates an instance of a constraint mutation caused by the given owner.
	 * @param owner
	 * @param oldValue
	 * @param newValue
	 */
	public TSConstraintChangeEventData(Object owner, Object oldValue, Object newValue)
	{
		// The owner becomes the event source, and the base class keeps the old and new values.
		super(owner, oldValue, newValue);
	}

/**
 * Fixed serial version for compatibility with serialized instances.
 */
private static final long serialVersionUID = 7590085511617573120L;
}
