/*
 * Reports a modified profile to clients, prefixing the profile's type and ID with the client's
 * current WAVE user name in both the ';'-joined text and the descriptor.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorWAVEUserProfileChanged;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * message when profile is modified.
 */
@Copyright(
		value = {"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		          "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		          "Schedule Contract with IBM Corp."})
public class BTSMessageWAVEUserProfileChanged extends BTSMessage {

	String objectID;
	String objectType;
	public BTSMessageWAVEUserProfileChanged(BTSClient client, String objectType, String objectID) {
		super(client);
		this.objectID = objectID;
		this.objectType = objectType;
		setNotificationLevel(1);
	}

	@Override
	public String getMessage() {
		// Three fields with the user first; if the client's user name changes between calls, the
		// text and the descriptor can differ.
		return(client.getWAVEUserName()+";"+objectType+";"+objectID);
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorWAVEUserProfileChanged(client.getWAVEUserName(), objectType, objectID);
	}

	// The profile ID is the stored objectID, the third field of getMessage.
	public String getProfileID() {
		return(objectID);
	}

}
