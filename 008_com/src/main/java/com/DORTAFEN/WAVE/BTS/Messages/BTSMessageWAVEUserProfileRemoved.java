/*
 * Carries a notice that a user profile was removed, identified by object type and object ID.
 * getMessage and createMessageDesc both pair those two values with the client's user name, which
 * is read at call time. A null client makes either method throw NullPointerException.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorWAVEUserProfileRemoved;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSMessageWAVEUserProfileRemoved extends BTSMessage {
	
	String objectID;
	String objectType;
	public BTSMessageWAVEUserProfileRemoved(BTSClient client,
			String objectType, String objectID) {
		super(client);
		this.objectID=objectID;
		this.objectType=objectType;
		setNotificationLevel(1);
	}

	@Override
	public String getMessage() {
		// Yields three fields, user;type;ID. For example, "ADMIN;P;7".
		return client.getWAVEUserName()+";"+objectType+";"+objectID;
	}

	@Override
	public void createMessageDesc() {
		this.msgDesc =new BTSMessageDescriptorWAVEUserProfileRemoved(client.getWAVEUserName(), objectType, objectID);	
	}
	public String getProfileID(){
		return objectID;
	}
}
