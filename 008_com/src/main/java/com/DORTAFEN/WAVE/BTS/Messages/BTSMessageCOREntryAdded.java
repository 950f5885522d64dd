/*
 * Reports a new entry tied to a workunit and a request. The three string ids are stored as given.
 * getMessage joins them with semicolons, and createMessageDesc passes them to the descriptor
 * separately, in the same order.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorCOREntryAdded;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft Ltd. 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageCOREntryAdded extends BTSMessage {

	String workunitID;
	String requestID;
	String CORentryID;
	
	public BTSMessageCOREntryAdded(BTSClient client, String workunitID, String requestID, String CORentryID) {
		super( client );
		this.workunitID = workunitID;
		this.requestID = requestID;
		this.CORentryID = CORentryID;
		this.setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}

	@Override
	public String getMessage() {
		// For example, ids "W1", "R7" and "C3" give "W1;R7;C3". A null id appears as "null".
		return workunitID + ";" + requestID + ";" + CORentryID;
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorCOREntryAdded( workunitID, requestID, CORentryID );
	}
}
