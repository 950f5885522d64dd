/*
 * Describes a WAVE system added event by a single status string. The constructor records the
 * BTSMessageWAVESystemAdded class name in the inherited msgClassName. getMessage returns that
 * status as is.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVESystemAdded;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Vendor " +
	   "5648-AE1 (c) Copyright Acme Vendor 2014" +
	   ".  All Rights Reserved. US Government Users Restricted Rights"+
	   " - Use, duplication or disclosure restricted by GSA ADP Schedule"+
	   " Contract with Acme Vendor."
           )
public class BTSMessageDescriptorWAVESystemAdded extends BTSMessageDescriptor {
	private static final long serialVersionUID = 1L;
	/**
	 * Two status strings published with the class; the constructor does not check that its
	 * argument is one of them.
	 */
	public static String SUCCESS = "success";
	public static String FAILED = "failed";
	private String updateStatus = "";
	

	@SuppressWarnings("rawtypes")
	public BTSMessageDescriptorWAVESystemAdded(String status) {
		this.msgClassName = BTSMessageWAVESystemAdded.class.getName();
		// Overwrites the "" default unconditionally, including with null.
		updateStatus = status;
	}

	@Override
	public String getMessage()
	{
		// Returned without formatting; with SUCCESS passed in, the text is "success".
		return updateStatus;
	}

}
