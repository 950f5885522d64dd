/*
 * Client message about a connection. It only changes how its descriptor is built, using the client
 * ID, the work unit ID, the request ID and the text.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorClientBTSConnection;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs")
public class BTSClientBTSConnection extends BTSClientMessage {

	public BTSClientBTSConnection(BTSClient client, BTSRequest request,	String msg) {
		super(client, request, msg);
	}

	public void createMessageDesc()
	{
		// Unlike getMessage in BTSClientMessage, this path needs a non-null request and work unit,
		// or it throws NullPointerException.
		msgDesc = new BTSMessageDescriptorClientBTSConnection(request.getBTSWorkunit().getClientID(), request.getBTSWorkunit().getWorkunitBTSID(), request.getRequestID(), msg);
	}

}
