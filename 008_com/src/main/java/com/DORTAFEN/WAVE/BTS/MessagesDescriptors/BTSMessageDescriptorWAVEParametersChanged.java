/*
 * Describes a WAVE parameters changed event by a single status string. The constructor records the
 * BTSMessageWAVEParametersChanged class name in the inherited msgClassName. getMessage returns the
 * status unchanged.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEParametersChanged;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Vendor " +
	   "5648-AE1 (c) Copyright Acme Vendor 2014" +
	   ".  All Rights Reserved. US Government Users Restricted Rights"+
	   " - Use, duplication or disclosure restricted by GSA ADP Schedule"+
	   " Contract with Acme Vendor."
           )
public class BTSMessageDescriptorWAVEParametersChanged extends BTSMessageDescriptor {
	private static final long serialVersionUID = 1L;
	/**
	 * The "" default is always replaced in the constructor, even by a null status.
	 */
	private String updateStatus = "";

	@SuppressWarnings("rawtypes")
	public BTSMessageDescriptorWAVEParametersChanged(String status) {
		this.msgClassName = BTSMessageWAVEParametersChanged.class.getName();
		updateStatus = status;
	}

	@Override
	public String getMessage()
	{
		// Returned as stored, with no prefix; a null status gives null.
		return updateStatus;
	}
}
