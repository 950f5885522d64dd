package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This interface defines methods needed in java classes that "hear" when a remote BTS
 * Request changes status or has user input required.
 * @see BTSRequest
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface BTSRequestInterface {
	
	
	/**
	 * This method is called when the BTS Request has started to be processed
	 * on the remote BTS server
	 * @param r BTSRequest object that started
	 */
	public void requestStarted(BTSRequest r);

	/**
	 * This method is called when the BTS Request has its status or any user input is
	 * required.
	 * @param r BTSRequest oject that was updated
	 */
	public void requestUpdated(BTSRequest r);
	
	/**
	 * This method is called when the BTS Request ends processing remote BTS side
	 * @param r BTSRequest object that ended
	 */
	public void requestEnded(BTSRequest r);

}
