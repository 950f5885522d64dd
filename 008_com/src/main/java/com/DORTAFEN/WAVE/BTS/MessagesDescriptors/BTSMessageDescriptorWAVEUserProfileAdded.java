/*
 * Describes a WAVE user profile added event by user, object type and object ID. The constructor
 * records the BTSMessageWAVEUserProfileAdded class name in the inherited msgClassName. getMessage
 * joins the three values with ';' in the constructor's parameter order.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserProfileAdded;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Vendor " +
	   "5648-AE1 (c) Copyright Acme Vendor 2014" +
	   ".  All Rights Reserved. US Government Users Restricted Rights"+
	   " - Use, duplication or disclosure restricted by GSA ADP Schedule"+
	   " Contract with Acme Vendor."
           )
public class BTSMessageDescriptorWAVEUserProfileAdded extends
		BTSMessageDescriptor {
	private static final long serialVersionUID = 1L;
	String objectID;
	String objectType;
	String waveUser;

	@SuppressWarnings("rawtypes")
	public BTSMessageDescriptorWAVEUserProfileAdded(String waveUser, String objectType, String objectID) {
		// Stores BTSMessageWAVEUserProfileAdded's fully qualified class name from its class
		// literal.
		this.msgClassName = BTSMessageWAVEUserProfileAdded.class.getName();
		this.waveUser = waveUser;
		this.objectID = objectID;
		this.objectType = objectType;
	}

	@Override
	public String getMessage()
	{
		// User, type, ID with no escaping; "u", "T", "7" give "u;T;7", and a null part prints as
		// "null".
		return waveUser+";"+objectType+";"+objectID;
	}

}
