/*
 * Reports that an entry was deleted. Only its string id is carried. getMessage returns that id as
 * it is, and createMessageDesc wraps it in the matching descriptor.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorCOREntryDeleted;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft Ltd. 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageCOREntryDeleted extends BTSMessage {

	public BTSMessageCOREntryDeleted(BTSClient client, String CORentryID) {
		super(client);
		this.CORentryID = CORentryID;
		this.setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}

	String CORentryID;
	
	@Override
	public String getMessage() {
		// No formatting is applied, so a null id passes through as null.
		return CORentryID;
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorCOREntryDeleted( CORentryID );
	}

}
