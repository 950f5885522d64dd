/*
 * Tells users that a profile was connected to a group, carrying the profile type, profile ID and
 * the connect ID. Text and descriptor both start with the client's current WAVE user name, looked
 * up at call time.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorWAVEUserProfileConnect;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Message to inform users of a new group connection.
 */
@Copyright(
		value = {"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		          "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		          "Schedule Contract with IBM Corp."})
public class BTSMessageWAVEUserProfileConnect extends BTSMessage {
	String objectType;
	String objectID;
	String connectID;
	public BTSMessageWAVEUserProfileConnect(BTSClient client, String objectType, String objectID, String connectID) {
		super(client);
		this.objectID = objectID;
		this.objectType = objectType;
		this.connectID = connectID;
		setNotificationLevel(1);
	}

	@Override
	public String getMessage() {
		// Four fields: user, type, ID, connect ID, e.g. "u1;PROF;7;G2".
		return(client.getWAVEUserName()+";"+objectType+";"+objectID+";"+connectID);
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorWAVEUserProfileConnect(client.getWAVEUserName(), objectType, objectID, connectID);
	}

	public String getProfileID() {
		return(objectID);
	}

	// Returns connectID, the last field of getMessage.
	public String getGroup() {
		return(connectID);
	}

}
