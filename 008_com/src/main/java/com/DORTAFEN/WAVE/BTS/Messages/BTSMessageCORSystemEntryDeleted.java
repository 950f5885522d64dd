/*
 * Reports that a system entry was deleted, carrying only that entry's string id. getMessage
 * returns the id unchanged, and createMessageDesc passes it to the descriptor as its only
 * argument.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorCORSystemEntryDeleted;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft Ltd. 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageCORSystemEntryDeleted extends BTSMessage {

	String CORSystemEntryID;
	
	/**
	 * The parameter is named newCORsystemID, but it is stored as the id of the deleted entry.
	 */
	public BTSMessageCORSystemEntryDeleted(BTSClient client, String newCORsystemID) {
		super(client);
		this.CORSystemEntryID = newCORsystemID;
		this.setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}

	@Override
	public String getMessage() {
		return CORSystemEntryID;
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorCORSystemEntryDeleted( CORSystemEntryID );
	}

}
