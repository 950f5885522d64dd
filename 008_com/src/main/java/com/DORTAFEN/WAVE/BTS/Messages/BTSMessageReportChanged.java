/*
 * Reports that a report changed by storing its type and ID and exposing them both as "type;ID"
 * text and as a descriptor.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorReportChanged;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * message when report is modified.
 */
@Copyright(
		value = {"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		          "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		          "Schedule Contract with IBM Corp."})
public class BTSMessageReportChanged extends BTSMessage {

	String objectID;
	String objectType;
	public BTSMessageReportChanged(BTSClient client, String objectType, String objectID) {
		// Arguments arrive type first but are stored ID first; the order of the assignments has no
		// effect.
		super(client);
		this.objectID = objectID;
		this.objectType = objectType;
		setNotificationLevel(1);
	}

	@Override
	public String getMessage() {
		// The separator is always present, so a null ID still yields a two-part text such as
		// "R;null".
		return(objectType+";"+objectID);
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorReportChanged(objectType, objectID);
	}

}
