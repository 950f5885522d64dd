package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Receives a timeout notice with no arguments; the implementer decides how to stop.
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface TimeoutListener {
	
	/**
	 * This method is called when a timeout has occurred. Classes implementing this interface
	 * will be notified and should stop their process gracefully.
	 */
	
	public void fireTimeout();

}
