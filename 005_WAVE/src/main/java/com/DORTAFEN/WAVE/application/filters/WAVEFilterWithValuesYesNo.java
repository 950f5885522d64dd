package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.")
/**
 * Abstract class used by all boolean filters (values: not set, yes, no).  
 */
public abstract class WAVEFilterWithValuesYesNo  extends WAVEFilterWithValues {
	
  /** The value for the filter used to not set the filter value. (filter is not set)*/
	public static final String VALUE_NOT_SET="Not Set"; 
  /** The value for the filter used to set the filter value to be true. (filter set to yes)*/
	public static final String VALUE_YES="Yes";
  /** The value for the filter used to set the filter value to be false. (filter set to no)*/
	public static final String VALUE_NO="No";
	
	/**
	 * Creates a Instance of the WAVEFilterWithValuesYesNo.
	 * @param filterName The name of the filter. It is used as the title of the filter tab.
	 */
	public WAVEFilterWithValuesYesNo(String filterName) {
		// The initial pattern is taken from index 0 of the value list after "Not Set", "Yes" and
		// "No" have been added.
		super(filterName);
		addDefaultValue(VALUE_NOT_SET);
		addValue(VALUE_YES);
		addValue(VALUE_NO);
		this.pattern = possibleValues.get(0);		
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
	}

	@Override
	public boolean isMatch(Object objectToMatch) {
		// The subclasses shown call this first. true means the filter is off and every object
		// passes; false leaves the decision to the subclass.
		if (pattern.equals(VALUE_NOT_SET)) {
			return true;
		}
		return false;
	}

	@Override
	public void registerForEvents() {
	}

	@Override
	public void unregisterForEvents() {
	}

}
