/*
 * Reports a rotation to a new system entry, carrying only the new entry's string id. getMessage
 * returns that id unchanged, and createMessageDesc passes it to the descriptor as its only
 * argument.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorCORSystemEntryRotate;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft Ltd. 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageCORSystemEntryRotate extends BTSMessage {

	public BTSMessageCORSystemEntryRotate(BTSClient client, String newCORsystemID) {
		super(client);
		this.newCORSystemEntryID = newCORsystemID;
		this.setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}

	String newCORSystemEntryID;
	
	@Override
	public String getMessage() {
		// Returns the stored id as it is, with no added separators, so a null id gives a null
		// message.
		return newCORSystemEntryID;
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorCORSystemEntryRotate( newCORSystemEntryID );
	}

}
