/*
 * Announces a removed project through a message holding its type, ID and a scope flag. getMessage
 * renders only "type;ID", while createMessageDesc hands all three fields to a fresh descriptor and
 * puts it in the inherited msgDesc.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorProjectRemoved;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * message when project is deleted.
 */
@Copyright(
		value = {"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		          "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		          "Schedule Contract with IBM Corp."})
public class BTSMessageProjectRemoved extends BTSMessage {

	String objectID;
	String objectType;
	boolean isScopeRelevant;
	
	public BTSMessageProjectRemoved(BTSClient client, String objectType, String objectID, boolean isScopeRelevant) {
		super(client);
		this.objectID = objectID;
		this.objectType = objectType;
		this.isScopeRelevant = isScopeRelevant;
		setNotificationLevel(1);
	}

	@Override
	public String getMessage() {
		// A ';' inside objectType adds a field, so a reader splitting on ';' could take the wrong
		// part as the ID.
		return(objectType+";"+objectID);
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorProjectRemoved(objectType, objectID, isScopeRelevant);
	}

	public String getProjectName() {
		return(objectID);
	}

}
