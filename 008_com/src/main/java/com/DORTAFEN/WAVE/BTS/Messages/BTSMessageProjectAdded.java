/*
 * Packs the type and ID of a newly added project into a client message. The constructor stores
 * both plus a scope flag; getMessage joins only type and ID into text, while createMessageDesc
 * passes all three to a new descriptor.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorProjectAdded;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Message send when a new project is created.
 */
@Copyright(
		value = {"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		          "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		          "Schedule Contract with IBM Corp."})
public class BTSMessageProjectAdded extends BTSMessage {
	String objectID;
	String objectType;
	boolean isScopeRelevant;
	
	public BTSMessageProjectAdded(BTSClient client, String objectType, String objectID, boolean isScopeRelevant) {
		super(client);
		this.objectID = objectID;
		this.objectType = objectType;
		this.isScopeRelevant = isScopeRelevant;

		setNotificationLevel(1);
	}

	@Override
	public String getMessage() {
		// Example: type "PRJ" and ID "p1" give "PRJ;p1"; a null field appears as the text "null".
		return(objectType+";"+objectID);
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorProjectAdded(objectType, objectID, isScopeRelevant);
	}

	public String getProjectName() {
		return(objectID);
	}

}
