/*
 * Client message that reports version and build values. The four values are joined with ";" into
 * msg, and the request and client IDs are captured when the object is built so the descriptor can
 * be created from them later.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorClientBTSVersionMessage;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs")
public class BTSClientBTSVersionMessage extends BTSClientMessage
{
	String requestID;
	String clientID;

	public BTSClientBTSVersionMessage(BTSClient client, BTSRequest request, String BTSVersion, String BTSBuild, String BTSCommonVersion, String BTSCommonBuild)
	{
		super(client, request, BTSVersion + ";" + BTSBuild + ";" + BTSCommonVersion + ";" + BTSCommonBuild);
		// The IDs are read from the request once, here; createMessageDesc uses these copies.
		requestID = request.getRequestID();
		clientID = request.getBTSWorkunit().getClientID();
		msg = BTSVersion + ";" + BTSBuild + ";" + BTSCommonVersion + ";" + BTSCommonBuild;

	}

	public String getMessage()
	{
		// Reads the client ID from the request again rather than using the stored copy. For
		// example, "C1" with "2.0;b5;1.1;b3" gives "C1;2.0;b5;1.1;b3".
		return request.getBTSWorkunit().getClientID() + ";" + msg;
	}

	public void createMessageDesc()
	{
		msgDesc = new BTSMessageDescriptorClientBTSVersionMessage(clientID, requestID, msg);
	}

}
