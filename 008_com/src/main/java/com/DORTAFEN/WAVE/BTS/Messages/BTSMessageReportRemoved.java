/*
 * Announces a deleted report as a message built from its type and ID; the constructor stores both
 * and sets a fixed notification level of 1.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorReportRemoved;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * message when report is deleted.
 */
@Copyright(
		value = {"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		          "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		          "Schedule Contract with IBM Corp."})
public class BTSMessageReportRemoved extends BTSMessage {

	String objectID;
	String objectType;
	// No check is made on the arguments; whatever is passed, null included, flows into both the
	// text and the descriptor.
	public BTSMessageReportRemoved(BTSClient client, String objectType, String objectID) {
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
		// The descriptor gets the same two values as getMessage, in type then ID order.
		msgDesc = new BTSMessageDescriptorReportRemoved(objectType, objectID);
	}

}
