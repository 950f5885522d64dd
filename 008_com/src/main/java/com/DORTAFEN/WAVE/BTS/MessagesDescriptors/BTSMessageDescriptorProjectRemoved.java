/*
 * Describes a project removed event by an object type and an object ID. The constructor records
 * the BTSMessageProjectRemoved class name in the inherited msgClassName. getMessage renders
 * "type;id". This is the same text layout as the added and changed project descriptors.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageProjectRemoved;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Vendor " +
	   "5648-AE1 (c) Copyright Acme Vendor 2014" +
	   ".  All Rights Reserved. US Government Users Restricted Rights"+
	   " - Use, duplication or disclosure restricted by GSA ADP Schedule"+
	   " Contract with Acme Vendor."
           )
public class BTSMessageDescriptorProjectRemoved extends BTSMessageDescriptor {
	private static final long serialVersionUID = 1L;
	String objectID;
	String objectType;

	@SuppressWarnings("rawtypes")
	public BTSMessageDescriptorProjectRemoved(String objectType, String objectID, boolean isScopeRelevant) {
		// Taken from the class literal, so the stored name follows any rename of
		// BTSMessageProjectRemoved.
		this.msgClassName = BTSMessageProjectRemoved.class.getName();
		this.objectID = objectID;
		this.objectType = objectType;
	}

	@Override
	public String getMessage()
	{
		// Type then ID; for example, "T" and "7" give "T;7", and a null part prints as "null".
		return this.objectType+";"+this.objectID;
	}

}
