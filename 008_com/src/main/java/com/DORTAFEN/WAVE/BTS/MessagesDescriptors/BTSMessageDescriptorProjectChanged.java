/*
 * Describes a project changed event by an object type and an object ID. The constructor records
 * the BTSMessageProjectChanged class name in the inherited msgClassName. getMessage renders
 * "type;id". The text format matches the project added and removed descriptors.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageProjectChanged;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Vendor " +
	   "5648-AE1 (c) Copyright Acme Vendor 2014" +
	   ".  All Rights Reserved. US Government Users Restricted Rights"+
	   " - Use, duplication or disclosure restricted by GSA ADP Schedule"+
	   " Contract with Acme Vendor."
           )
public class BTSMessageDescriptorProjectChanged extends BTSMessageDescriptor {
	private static final long serialVersionUID = 1L;
	String objectID;
	String objectType;

	@SuppressWarnings("rawtypes")
	public BTSMessageDescriptorProjectChanged(String objectType, String objectID, boolean isScopeRelevant) {
		// The stored name is BTSMessageProjectChanged's fully qualified class name, taken from the
		// class literal so a rename keeps it in step.
		this.msgClassName = BTSMessageProjectChanged.class.getName();
		this.objectID = objectID;
		this.objectType = objectType;
		
	}

	@Override
	public String getMessage()
	{
				
		// Type then ID, joined by one ';' with no escaping; for example, "T" and "7" give "T;7".
		return this.objectType+";"+this.objectID;

	}

}
