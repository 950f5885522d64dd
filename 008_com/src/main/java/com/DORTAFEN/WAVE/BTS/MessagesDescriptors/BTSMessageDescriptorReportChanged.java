/*
 * Describes a report changed event by an object type and an object ID. The constructor records the
 * BTSMessageReportChanged class name in the inherited msgClassName. getMessage renders the pair as
 * "type;id". The layout is shared with the other report descriptors.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageReportChanged;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Vendor " +
	   "5648-AE1 (c) Copyright Acme Vendor 2014" +
	   ".  All Rights Reserved. US Government Users Restricted Rights"+
	   " - Use, duplication or disclosure restricted by GSA ADP Schedule"+
	   " Contract with Acme Vendor."
           )
public class BTSMessageDescriptorReportChanged extends BTSMessageDescriptor {
	private static final long serialVersionUID = 1L;
	String objectID;
	String objectType;

	@SuppressWarnings("rawtypes")
	public BTSMessageDescriptorReportChanged(String objectType, String objectID) {
		// Stores BTSMessageReportChanged's fully qualified class name, taken from its class
		// literal.
		this.msgClassName = BTSMessageReportChanged.class.getName();
		this.objectID = objectID;
		this.objectType = objectType;
	}

	@Override
	public String getMessage()
	{
		// Type first, then ID; for example, "T" and "7" give "T;7", and a null prints as "null".
		return this.objectType+";"+this.objectID;
	}

}
