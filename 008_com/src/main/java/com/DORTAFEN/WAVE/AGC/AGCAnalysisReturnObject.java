package com.DORTAFEN.WAVE.AGC;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * The result of an AGC analysis. It indicates whether or not an AGC value was found and,
 * if one was, it holds it.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. "
						+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class AGCAnalysisReturnObject {
	
	/**
	 * Flag indicating whether or not an AGC was found in the text
	 */
	public boolean wasAGCValueFound = false;
	
	/**
	 * The AGC value found, empty if none was found
	 */
	public String value = "";

}
