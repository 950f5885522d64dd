/*
 * Describes an empty SRF release for one workunit, with BTSMessageEmptySRFRelease as the message
 * class. The workunit identifier goes into the inherited btsWUID field rather than into the
 * payload.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageEmptySRFRelease;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSMessageDescriptorEmptySRFRelease extends BTSMessageDescriptor {

	private static final long serialVersionUID = 1L;
	int workunitAK;

	/**
	 * Stores only the workunit identifier. Nothing else needs to be set before sending.
	 */
	public BTSMessageDescriptorEmptySRFRelease(String btsWUID) {
		this.msgClassName = BTSMessageEmptySRFRelease.class.getName();
		this.btsWUID = btsWUID;
	}

	/**
	 * Always the empty string; the workunit identity is carried in btsWUID instead.
	 */
	@Override
	public String getMessage() {
		return "";
	}
}
