/*
 * Base message for client events, tied to a request. getMessage prefixes the text with the client,
 * work unit and request IDs when a request is present, and subclasses override both getMessage and
 * createMessageDesc.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorClientMessage;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs")
public class BTSClientMessage extends BTSMessage 
{
	public static final String CLIENT_MSG_AUTHENTICATED = "Client Authenticated"; 
	/**
	 * Protected so subclasses can rewrite it, as the error and warning messages do with their
	 * identity prefix.
	 */
	protected String msg;

	public BTSClientMessage(BTSClient client, BTSRequest request, String msg)
	{
		super(client, request);
		this.msg = msg;
	}

	public String getMessage()
	{
		String finalMsg = msg;

		// With no request, only the raw text is returned, so this path accepts a null request.
		if (request != null)
		{
			// For example, client "C1", work unit "W1", request "R1" and text "hi" give
			// "C1;W1;R1;hi".
			finalMsg = request.getBTSWorkunit().getClientID() + ";" + request.getBTSWorkunit().getWorkunitBTSID() + ";" +  request.getRequestID() + ";" + msg;
		}

		return finalMsg;
	}
	public void createMessageDesc()
	{
		// The descriptor always carries CLIENT_MSG_AUTHENTICATED, not msg, and unlike getMessage
		// this method needs a non-null request.
		msgDesc = new BTSMessageDescriptorClientMessage(request.getBTSWorkunit().getClientID(), request.getBTSWorkunit().getWorkunitBTSID(), request.getRequestID(), CLIENT_MSG_AUTHENTICATED);
	}
}
