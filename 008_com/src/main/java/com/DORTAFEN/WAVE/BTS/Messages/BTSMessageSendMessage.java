package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorSendMessage;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Message to be sent to target clients.
 *
 * Messages are either broadcasted to all users (if targetuser = *USERS*) or only to the users with the given names
 */
@Copyright(
		value = {"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		          "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		          "Schedule Contract with IBM Corp."})
public class BTSMessageSendMessage extends BTSMessage {

	String sourceUser;
	String targetUser;
	String message;
	
	// targetUser must not be null unless it equals "*USERS*". Otherwise split throws a
	// NullPointerException.
	public BTSMessageSendMessage(BTSClient client, String sourceUser, String targetUser, String message  ) {
		super(client);
		this.sourceUser = sourceUser;
		this.targetUser = targetUser;
		this.message = message;
		
		// This is an exact, case-sensitive match. The constant on the left keeps a null target
		// from failing here.
		if( "*USERS*".equals(targetUser) ) {  // broadcast message to all
			setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
		} else {
			//add the target message users to the message
			setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_USERS);
			// "a;b" adds users a and b. Trailing empty parts are dropped, but "" or a leading ';'
			// adds an empty name.
			String[] users = targetUser.split(";");
			for(int counter=0; counter<users.length; counter++) {
				addTragetMessgaeUsers(users[counter]);				
			}
		}
		
	}

	@Override
	public String getMessage() {
		return(sourceUser+";"+message);
	}
	
	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorSendMessage( sourceUser, targetUser, message );
	}

}
