/*
 * Builds the client message for a newly added report from its type and ID, with no scope flag
 * unlike the project messages. Both the ';'-joined text and the descriptor take exactly these two
 * stored values.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorReportAdded;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Message send when a new report is created.
 */
@Copyright(
		value = {"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		          "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		          "Schedule Contract with IBM Corp."})
public class BTSMessageReportAdded extends BTSMessage {
	String objectID;
	String objectType;
	public BTSMessageReportAdded(BTSClient client, String objectType, String objectID) {
		super(client);
		this.objectID = objectID;
		this.objectType = objectType;
		setNotificationLevel(1);
	}

	@Override
	public String getMessage() {
		return(objectType+";"+objectID);
	}

	@Override
	public void createMessageDesc() {
		// Each call builds a new descriptor from the current fields and assigns it to the
		// inherited msgDesc.
		msgDesc = new BTSMessageDescriptorReportAdded(objectType, objectID);
	}

}
