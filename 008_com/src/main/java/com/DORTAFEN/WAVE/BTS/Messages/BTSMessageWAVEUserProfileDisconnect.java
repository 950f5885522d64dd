/*
 * Carries a notice that a user profile was disconnected, built from the client plus an object
 * type, object ID and connect ID. getMessage joins the client's user name and these three values
 * with semicolons. createMessageDesc fills the inherited msgDesc with a descriptor holding the
 * same four values. Both methods read the user name from the client when they are called, not when
 * the message is constructed.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorWAVEUserProfileDisconnect;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSMessageWAVEUserProfileDisconnect extends BTSMessage 
{
	String objectType;
	String objectID;
	String connectID;
	
	public BTSMessageWAVEUserProfileDisconnect(BTSClient client,
			String objectType, String objectID, String connectID)
	{
		super(client);
		this.objectID=objectID;
		this.objectType=objectType;
		this.connectID=connectID;
		setNotificationLevel(1);
	}

	
	@Override
	public String getMessage() {
		// For example, user ADMIN, type P, ID 7 and connect ID G give "ADMIN;P;7;G". A null field
		// prints as the text null.
		return client.getWAVEUserName()+";"+objectType+";"+objectID+";"+connectID;
	}

	@Override
	public void createMessageDesc() {
		this.msgDesc =new BTSMessageDescriptorWAVEUserProfileDisconnect(client.getWAVEUserName(), objectType, objectID, connectID);
	}
	
	
	
	public String getProfileID(){
		return objectID;
	}
		
	/**
	 * The value returned under the name getGroup is the connectID passed to the constructor.
	 */
	public String getGroup(){
		return connectID;
	}
}
