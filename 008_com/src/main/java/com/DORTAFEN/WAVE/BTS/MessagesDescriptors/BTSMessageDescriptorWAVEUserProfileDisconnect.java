/*
 * Describes a WAVE user profile disconnect event by user, object type, object ID and a connect ID.
 * The constructor records the BTSMessageWAVEUserProfileDisconnect class name in the inherited
 * msgClassName. getMessage renders the four values as "user;type;id;connectID". This is the same
 * layout as the connect descriptor, so only msgClassName tells the two apart.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserProfileDisconnect;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Vendor " +
	   "5648-AE1 (c) Copyright Acme Vendor 2014" +
	   ".  All Rights Reserved. US Government Users Restricted Rights"+
	   " - Use, duplication or disclosure restricted by GSA ADP Schedule"+
	   " Contract with Acme Vendor."
           )
public class BTSMessageDescriptorWAVEUserProfileDisconnect extends
        BTSMessageDescriptor {
	private static final long serialVersionUID = 1L;
	String objectType;
	String objectID;
	String connectID;
	String waveUser;
	
	@SuppressWarnings("rawtypes")
	public BTSMessageDescriptorWAVEUserProfileDisconnect(String waveUser, String objectType, String objectID, String connectID) {
		// Stores BTSMessageWAVEUserProfileDisconnect's fully qualified class name from its class
		// literal.
		this.msgClassName = BTSMessageWAVEUserProfileDisconnect.class.getName();
		this.waveUser = waveUser;
		this.objectID = objectID;
		this.objectType = objectType;
		this.connectID = connectID;
	}

	@Override
	public String getMessage()
	{
		
		// Joined with no escaping; "u", "T", "7", "c" give "u;T;7;c", and a ';' inside any value
		// adds a field.
		return waveUser + ";" + this.objectType+";"+this.objectID + ";" + connectID;

	}
}
