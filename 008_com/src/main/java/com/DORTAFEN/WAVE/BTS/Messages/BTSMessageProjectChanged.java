/*
 * Reports a change to a project as a client message built from its type and ID. The scope flag
 * given to the constructor is left out of the ';'-joined text from getMessage and goes only into
 * the descriptor that createMessageDesc builds.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorProjectChanged;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * message when project is modified.
 */
@Copyright(
		value = {"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		          "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		          "Schedule Contract with IBM Corp."})
public class BTSMessageProjectChanged extends BTSMessage {

	String objectID;
	String objectType;
	boolean isScopeRelevant;
	
	public BTSMessageProjectChanged(BTSClient client, String objectType, String objectID, boolean isScopeRelevant) {
		super(client);
		this.objectID = objectID;
		this.objectType = objectType;
		this.isScopeRelevant = isScopeRelevant;
		setNotificationLevel(1);
	}

	@Override
	public String getMessage() {
		return(objectType+";"+objectID);
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorProjectChanged(objectType, objectID, isScopeRelevant);
	}

	public String getProjectName() {
		// The project name here is just the stored objectID, the same value that follows the ';'
		// in getMessage.
		return(objectID);
	}

}
