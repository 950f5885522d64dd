/*
 * Callback contract for objects told when a BTSRequest starts, ends or is aborted; each method
 * receives the request concerned.
 */
package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface BTSRequestStatusListener {
	
	public void requestStarted(BTSRequest Request);
	
	public void requestEnded(BTSRequest Request);
	
	/**
	 * Kept separate from requestEnded, so an implementer can tell an abort apart from a normal
	 * end.
	 */
	public void requestAborted(BTSRequest Request);
	
	
}
