/*
 * Client message for a finished request. It carries a request return code that appears in both the
 * rendered text and the descriptor.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorClientEndedMessage;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs")
public class BTSClientEndedMessage extends  BTSClientMessage {

	private int requestRC;	
	
	public BTSClientEndedMessage(BTSClient client, BTSRequest request, String msg, int requestRC)
	{
		super(client, request, msg);
		this.requestRC = requestRC;
	}
	
	public String getMessage() 
	{
		// For example, client "C1", RC 4 and text "done" give "C1;RC=4;done". The request and its
		// work unit must not be null.
		return request.getBTSWorkunit().getClientID() + ";RC=" + requestRC + ";" + msg;
	}
	
	public void createMessageDesc()
	{
		msgDesc = 	new BTSMessageDescriptorClientEndedMessage(request.getBTSWorkunit().getClientID(), msg, requestRC);
	}

}
