/*
 * Tells one client's user about a message sent by another user, at requestor notification level.
 * The constructor stores sender, text, interruptUser and timestamp; the receiving user's name is
 * not stored but read from the client each time getMessage or createMessageDesc runs.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorWAVEUserMessageBroadcast;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Message from one wave client to another. used to inform wave clients about new incoming messages from other clients.
 */
@Copyright(
		value = {"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		          "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		          "Schedule Contract with IBM Corp."})
public class BTSMessageWAVEUserMessageBroadcast extends BTSMessage {

	String fromUserName;
	String currMessage;
	String interruptUser;
	long messageTimestamp;

	public BTSMessageWAVEUserMessageBroadcast(BTSClient client, String fromUserName, String message, String interruptUser, long messageTimestamp) {
		super(client);
		this.fromUserName = fromUserName;
		this.currMessage = message;
		this.interruptUser = interruptUser;
		this.messageTimestamp = messageTimestamp;
		setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_REQUESTOR);

	}

	@Override
	public String getMessage() {
		// Five fields: own user, timestamp, sender, interruptUser, message. The message text comes
		// last, so any ';' inside it only splits the tail, e.g. "me;170;bob;N;hi;there".
		return(client.getWAVEUserName()+";"+messageTimestamp+";"+fromUserName+";"+interruptUser+";"+currMessage);
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorWAVEUserMessageBroadcast(client.getWAVEUserName(), fromUserName, currMessage, interruptUser, messageTimestamp);
	}

}
