package com.DORTAFEN.WAVE.TestApp.CommTesters;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This interface should be implemented by all GUI elements having to display 
 * status messages coming from service machine tester communication procedures 
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public interface CommTesterStatusNotifier {

	/**
	 * This function will get a message from the connection tester and notify associated listener elements such as the GUI so they can display them as needed.
	 * @param message The notification string. One string per event
	 */
	public void notifyStatusChanged(String message);
}
