/*
 * Notifies all clients, via NOTIFICATION_LEVEL_ALL, with one status string that serves as both the
 * text payload and the descriptor's only value.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorWAVEParametersChanged;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
		value = {"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		          "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		          "Schedule Contract with IBM Corp."})
public class BTSMessageWAVEParametersChanged extends BTSMessage {

	// The "" initializer is always overwritten by the constructor, so a null status stays null
	// here and getMessage then returns null.
	private String updateStatus = "";

	public BTSMessageWAVEParametersChanged(BTSClient client, String status) {
		super(client);
		updateStatus = status;
		setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}

	@Override
	public String getMessage() {
		return(updateStatus);
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorWAVEParametersChanged(updateStatus);
	}

}
