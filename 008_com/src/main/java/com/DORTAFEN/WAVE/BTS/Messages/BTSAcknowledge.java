/*
 * Message that acknowledges a submitted work unit. It holds the submit return code, the work unit
 * ID and the client ID, renders them as a ";"-separated string, builds a matching descriptor and
 * reports the acknowledgement priority.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorAcknowledge;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs")
public class BTSAcknowledge extends BTSMessage
{
	int submitWorkunitRC = 0;
	String workunitBTSID;
	String clientID;

	public BTSAcknowledge(BTSClient client, int submitRC, String workunitBTSID, String clientID)
	{
		super(client);
		submitWorkunitRC = submitRC;
		this.workunitBTSID = workunitBTSID;
		this.clientID = clientID;
	}

	@Override
	public String getMessage()
	{
		// For example, RC 0, work unit "W1" and client "C1" give "Acknowledge Workunit ;0;W1;C1".
		// The field order is client-visible.
		String finalMsg = "Acknowledge Workunit ;" + submitWorkunitRC +";" + workunitBTSID + ";" + clientID;
		return finalMsg;
	}

	@Override
	public void createMessageDesc() {
		// Fills the inherited msgDesc from the same three values that getMessage uses.
		msgDesc = new BTSMessageDescriptorAcknowledge(submitWorkunitRC, workunitBTSID, clientID);
	}

	@Override
	public Integer getPriority()
	{
		// Uses the acknowledgement priority constant from BTSMessage instead of any default.
		return MSG_PRIORITY_ACK;
	}
}
