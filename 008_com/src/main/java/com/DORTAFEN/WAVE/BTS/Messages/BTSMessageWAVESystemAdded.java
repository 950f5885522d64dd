/*
 * Tells every client the outcome of adding a system, carried as a single status string used for
 * both text and descriptor.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorWAVESystemAdded;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
		value = {"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		          "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		          "Schedule Contract with IBM Corp."})
public class BTSMessageWAVESystemAdded extends BTSMessage {
	
	// Two status values offered to callers; the constructor accepts any string, so these values
	// are not enforced.
	public static String SUCCESS = "success";
	public static String FAILED = "failed";
	// The initial "" is replaced in the constructor by whatever status is passed.
	private String updateStatus = "";

	public BTSMessageWAVESystemAdded(BTSClient client, String status) {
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
		msgDesc = new BTSMessageDescriptorWAVESystemAdded(updateStatus);
	}
	
}
