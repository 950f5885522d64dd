/*
 * Message announcing that an attention-required parameter changed. It is sent at
 * BTSRequest.NOTIFICATION_LEVEL_ALL, its text is the product short name plus a fixed suffix, and
 * createMessageDesc attaches the matching descriptor.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorAttentionRequiredParameterUpdated;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 " +
		"(c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract with " +
		"Examplesoft Corp.")

public class BTSMessageAttentionRequiredParameterUpdated extends BTSMessage {

	public BTSMessageAttentionRequiredParameterUpdated(BTSClient client)
	{
		super(client);
		setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}
	
	@Override
	public String getMessage()
	{
		// The product short name is read on each call rather than cached, so the text follows any
		// change to it.
		return GlobalProductName.productShortName + " Attention Required Parameter changed";
	}
	
	public void createMessageDesc()
	{
		// Each call overwrites msgDesc with a new descriptor. Without a getPriority override, the
		// base value of 100 applies.
		msgDesc = new BTSMessageDescriptorAttentionRequiredParameterUpdated();
	}

}
