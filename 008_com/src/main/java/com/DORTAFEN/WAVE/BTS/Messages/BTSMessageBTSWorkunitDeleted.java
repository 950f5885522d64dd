/*
 * Reports that a workunit was deleted. Only the integer auto key is stored, because no workunit
 * object is kept. The key becomes the text from getMessage and the single argument to the
 * descriptor in createMessageDesc. The copy constructor rebuilds the message from the source's
 * client and key.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSWorkunitDeleted;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft Ltd. 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageBTSWorkunitDeleted extends BTSMessage {

	public BTSMessageBTSWorkunitDeleted(BTSClient client, int workunitAutoKey) {
		super(client);
		this.workunitAK = workunitAutoKey;
		this.setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}

	public BTSMessageBTSWorkunitDeleted(BTSMessageBTSWorkunitDeleted refMsg) {
		this(refMsg.getClient(), refMsg.getAutoKey());
	}

	int workunitAK;

	@Override
	public String getMessage() {
		// Joining the key to an empty string gives its decimal text; for example, 42 becomes "42".
		return "" + workunitAK;
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorBTSWorkunitDeleted(workunitAK);
	}

	public int getAutoKey() {
		return workunitAK;
	}
}
