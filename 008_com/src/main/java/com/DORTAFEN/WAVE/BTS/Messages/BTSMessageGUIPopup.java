/*
 * Carries the text for a popup dialog: the message, the title and an int dialog type. getMessage
 * joins all three with semicolons, and createMessageDesc passes that joined string, not the
 * separate fields, to the descriptor.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorGUIPopup;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft Ltd. 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageGUIPopup extends BTSMessage {

	public BTSMessageGUIPopup( BTSClient client, String message, String title, int msgDialogType ) {
		super( client );
		this.title=title;
		this.msgDialogType=msgDialogType;
		this.message=message;
		this.setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}

	private String message;
	private String title;
	private int msgDialogType;
	
	@Override
	public String getMessage() {
		// For example, "Saved", "Info" and 1 give "Saved;Info;1".
		return message + ";" + title + ";" + msgDialogType;
	}

	@Override
	public void createMessageDesc() {
		// Calls getMessage, so the descriptor gets the joined text and any change to its format
		// reaches the descriptor too.
		msgDesc = new BTSMessageDescriptorGUIPopup( getMessage() );
	}
}
