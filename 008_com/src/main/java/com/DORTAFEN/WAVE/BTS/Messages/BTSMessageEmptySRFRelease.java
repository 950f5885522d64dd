/*
 * Reports an empty release for one id. getMessage returns a fixed text, the id goes only to the
 * descriptor built in createMessageDesc, and the message overrides getPriority to return the
 * inherited MSG_PRIORITY_SRF_RETDATA.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorEmptySRFRelease;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft Ltd. 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageEmptySRFRelease extends BTSMessage {

	public BTSMessageEmptySRFRelease(BTSClient client, String btsWUID) {
		super( client );
		this.btsWUID = btsWUID;
		this.setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}

	int workunitAK;
	String btsWUID;

	@Override
	public String getMessage() {
		// Always the literal "empty", whatever btsWUID holds.
		return "empty";
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorEmptySRFRelease( btsWUID );
	}
	
	/**
	 * Among the messages here, only this one overrides getPriority; it returns that constant on
	 * every call.
	 */
	@Override
	public Integer getPriority() {
		return MSG_PRIORITY_SRF_RETDATA;
	}
}
