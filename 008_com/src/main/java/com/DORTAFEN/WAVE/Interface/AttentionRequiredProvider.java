package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

/**
 * Implementers report flagged errors, separate lists of shown and ignored messages, a severity and
 * an ID.
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface AttentionRequiredProvider {

	public boolean isErrorFlagged();
	/**
	 * No return value, so callers read the result through getErrorList and getIgnoredErrorList
	 * afterwards.
	 */
	public void populateErrors();
	
	/**
	 * 
	 * Get the error list for current error set being displayed for this class instance. This
	 * returns the error strings for errors currently being displayed
	 * @return List<String> of error messages.
	 */
	public List<String> getErrorList();
	
	/**
	 * 
	 * Get the list of currently ignored errors. This returns the error strings for errors
	 * which are being ignored.
	 * @return List<String> of ignored error messages.
	 */
	public List<String> getIgnoredErrorList();
	
	/**
	 * This method is called when error notification for all errors is being turned on or off
	 * to check its severity, if needed.
	 * @return Integer of SEVERITY of currently flagged errors
	 */
	public Integer getSeverityForErrors();
	
	/**
	 * This method is used to return the ID used to identify the class instance.
	 * @return String of ID to identify this object.
	 */
	public String getID();
	
}
