/*
 * Describes a WAVE user profile connect event by user, object type, object ID and a connect ID.
 * The constructor records the BTSMessageWAVEUserProfileConnect class name in the inherited
 * msgClassName. getMessage joins the four values with ';' in the constructor's parameter order.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserProfileConnect;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Vendor " +
	   "5648-AE1 (c) Copyright Acme Vendor 2014" +
	   ".  All Rights Reserved. US Government Users Restricted Rights"+
	   " - Use, duplication or disclosure restricted by GSA ADP Schedule"+
	   " Contract with Acme Vendor."
           )
public class BTSMessageDescriptorWAVEUserProfileConnect extends
		BTSMessageDescriptor {
	private static final long serialVersionUID = 1L;
    	String objectType;
	String objectID;
	String connectID;
	String waveUser;
	
	@SuppressWarnings("rawtypes")
	public BTSMessageDescriptorWAVEUserProfileConnect(String waveUser, String objectType, String objectID, String connectID) {
		// Stores BTSMessageWAVEUserProfileConnect's fully qualified class name from its class
		// literal.
		this.msgClassName = BTSMessageWAVEUserProfileConnect.class.getName();
		this.waveUser = waveUser;
		this.objectID = objectID;
		this.objectType = objectType;
		this.connectID = connectID;
	}

	@Override
	public String getMessage()
	{
		
		// User, type, ID, then connect ID; for example, "u", "T", "7", "c" gives "u;T;7;c", and a
		// null part prints as "null".
		return waveUser + ";" + this.objectType+";"+this.objectID + ";" + connectID;

	}

}
