package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 *   <p/>
 *   This interface defines the methods required for classes that wish to
 *   "listen" for filter pattern changes being fired.
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface WAVEFilterPatternListener {
	
	/**
	 * This method is called when the filter pattern has been changed.
	 * @param OldPattern Previous filter pattern
	 * @param NewPattern New filter pattern
	 */
	public void filterPatternChanged(String OldPattern, String NewPattern);

}
