/*
 * Message reporting a new state of a statistics flag. It is sent at
 * BTSRequest.NOTIFICATION_LEVEL_ALL with MSG_PRIORITY_STATS, and both its text and its descriptor
 * come from the single stored Boolean.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSStatsFlagChanged;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * message disclosure:
 * 	- flag changed (true/false)
 *
 */

@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 " +
		"(c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract with " +
		"Examplesoft Corp.")

public class BTSMessageBTSStatsFlagChanged extends BTSMessage{

	/**
	 * A boxed Boolean, so null can be stored as well as true and false.
	 */
	Boolean newStatus;

	public BTSMessageBTSStatsFlagChanged(Boolean newFlagStatus, BTSClient client)
	{
		super(client);
		this.newStatus = newFlagStatus;
		setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}
	
	@Override
	public String getMessage()
	{
		// Gives "true" or "false", or "null" if the message was built with null.
		return String.valueOf(this.newStatus);
	}
	
	public void createMessageDesc()
	{
		// The descriptor gets the same Boolean value, null included.
		msgDesc = new BTSMessageDescriptorBTSStatsFlagChanged(this.newStatus);
	}

	public Integer getPriority()
	{
		return MSG_PRIORITY_STATS;
	}

}
