package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Lets the Properties Viewer accept edits to attributes marked non-changeable. verifyValue returns
 * true to allow the edit.
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface PropertyValueChangeVerifier {
	
	/**
	 * This interface allows one to override certain values within the Properties Viewer,
	 * thereby allowing for changes to attributes reported as "non-changeable", but really
	 * can be changed under certain conditions.
	 */
	
	/**
	 * 
	 * This method will check if a value is allowed to be edited
	 * @return true if editing is allowed
	 */
	boolean verifyValue(Object Name, Object NewValue, int PreviousValue, int SingleRowSelected);
}
