/*
 * Reports that the system entry was updated, with no data besides the client. getMessage returns
 * an empty string, and createMessageDesc builds a descriptor with no arguments.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorCORSystemEntryUpdated;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft Ltd. 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageCORSystemEntryUpdated extends BTSMessage {

	public BTSMessageCORSystemEntryUpdated(BTSClient client) {
		super(client);
		this.setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}

	@Override
	public String getMessage() {
		// With no payload there is nothing to format, so the text is always empty.
		return "";
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorCORSystemEntryUpdated();
	}

}
