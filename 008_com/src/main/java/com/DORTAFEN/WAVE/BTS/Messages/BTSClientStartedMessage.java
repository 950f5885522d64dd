/*
 * Client message for a started request. Its text is the raw message, while its descriptor is built
 * from the request IDs and the fixed authenticated text.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorClientStartedMessage;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs")
public class BTSClientStartedMessage extends BTSClientMessage {
	
	public BTSClientStartedMessage(BTSClient client, BTSRequest request, String msg)
	{
		super(client, request, msg);
	}

	public String getMessage()
	{
		// Skips the ID prefix that the parent's getMessage adds.
		return msg;
	}

	public void createMessageDesc()
	{
		// Sends CLIENT_MSG_AUTHENTICATED rather than msg, so the descriptor does not carry the
		// caller's text. The request must not be null.
		msgDesc = new BTSMessageDescriptorClientStartedMessage(request.getBTSWorkunit().getClientID(), request.getBTSWorkunit().getWorkunitBTSID(), request.getRequestID(),  CLIENT_MSG_AUTHENTICATED);
	}

}
