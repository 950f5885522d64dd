package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * No smarts in this class but it was made abstract because all general callback pointers should extend it to easily detect 
 * it was a general callback pointer that was returned from a function call.
 * This class is used in these cases so when the Map of parms is passed to methods they can detect it actually indeed 
 * was a general call back pointer object and process it accordingly.
 */
@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Ltd. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.")
public abstract class GeneralCallbackPointer {
	
	/**
	 * Each subclass resolves a parameter by its description string; what comes back for a
	 * description it does not know is left to that subclass.
	 */
	public abstract Object getParmMapItem(String parmDescr);

}
