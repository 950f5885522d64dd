/*
 * Receives message descriptors and, in this class, only logs them at debug level. It also holds a
 * client ID and a forwarding flag, which callers set and read through the accessors.
 */
package com.DORTAFEN.WAVE.BTS.Listeners;

import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs")
public class BTSOutputListener {

	String clientID;
	/**
	 * Starts as false, so forwarding stays off until setContinueForwarding(true) is called.
	 */
	boolean continueForwarding = false;

	public BTSOutputListener() {
	}

	public void printOutput(BTSMessageDescriptor output) {

		// Logs the descriptor's runtime class name and work unit ID. A null output throws
		// NullPointerException here.
		WAVEDebug.debugMsg(getClass().getName(), output.getClass().getName() + " " + output.getBTSWUID(), WAVEDebug.DEBUG_LVL_DEBUG);

	}

	public boolean isContinueForwarding() {
		return continueForwarding;
	}

	public void setContinueForwarding(boolean continueForwarding)
	{
		this.continueForwarding = continueForwarding;
	}

	public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}
}
