/*
 * Message for the deletion of several workunits. It is sent at BTSRequest.NOTIFICATION_LEVEL_ALL
 * and stores no data of its own; createMessageDesc attaches a descriptor built with no arguments.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSMultipleWorkunitsDeleted;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 " +
		"(c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract with " +
		"Examplesoft Corp.")

public class BTSMessageBTSMultipleWorkunitsDeleted extends BTSMessage {

	public BTSMessageBTSMultipleWorkunitsDeleted(BTSClient client)
	{
		super(client);
		setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}
	
	@Override
	public String getMessage()
	{
		// Always the empty string, so getMessage gives callers no detail about the deletion.
		return "";
	}

	public void createMessageDesc()
	{
		// Each call replaces msgDesc. The priority stays at the base default of 100.
		msgDesc = new BTSMessageDescriptorBTSMultipleWorkunitsDeleted();
	}

}
