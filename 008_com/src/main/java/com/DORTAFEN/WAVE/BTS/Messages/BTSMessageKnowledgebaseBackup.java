/*
 * Carries a single text about a knowledgebase backup. getMessage returns it unchanged, and
 * createMessageDesc wraps the same string in its descriptor.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorKnowledgebaseBackup;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft Ltd. 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageKnowledgebaseBackup extends BTSMessage {

	private String message;
	
	public BTSMessageKnowledgebaseBackup( BTSClient client, String message ) {
		super( client );
		this.message = message;
		this.setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}

	@Override
	public String getMessage() {
		// Returns the stored text itself, so null stays null.
		return message;
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorKnowledgebaseBackup( message );
	}
}
