/*
 * Announces a new profile as a message that names the client's current WAVE user along with the
 * profile's type and ID. The user name is fetched from the client on each call to getMessage or
 * createMessageDesc rather than stored.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorWAVEUserProfileAdded;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Message send when a new profile is created.
 */
@Copyright(
		value = {"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		          "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		          "Schedule Contract with IBM Corp."})
public class BTSMessageWAVEUserProfileAdded extends BTSMessage {
	String objectID;
	String objectType;
	public BTSMessageWAVEUserProfileAdded(BTSClient client, String objectType, String objectID) {
		super(client);
		this.objectID = objectID;
		this.objectType = objectType;
		setNotificationLevel(1);
	}

	@Override
	public String getMessage() {
		// E.g. user "u1", type "PROF", ID "7" gives "u1;PROF;7".
		return(client.getWAVEUserName()+";"+objectType+";"+objectID);
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorWAVEUserProfileAdded(client.getWAVEUserName(), objectType, objectID);
	}

}
