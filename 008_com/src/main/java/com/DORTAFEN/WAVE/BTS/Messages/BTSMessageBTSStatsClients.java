/*
 * Statistics message about connected clients, sent at BTSRequest.NOTIFICATION_LEVEL_REQUESTOR with
 * MSG_PRIORITY_STATS. The constructor stores the workunit client ID, the BTS version, the client
 * count and the per-client entries. getMessage and createMessageDesc both read those same fields.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSStatsClients;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.List;

/**
 * message disclosure:
 * 	- clients statistics
 * 
 *
 */

@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 " +
		"(c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract with " +
		"Examplesoft Corp.")

public class BTSMessageBTSStatsClients extends BTSMessage{

	String btsVersion = "";
	String nClients = "";
	/**
	 * The constructor replaces this empty default with the caller's list, so the two share one
	 * list object.
	 */
	List<String> clientSpecific = new ArrayList<String>();
	String currWorkunitClientID = "";
	
	public BTSMessageBTSStatsClients(String clientWorkunitID, String btsVersion, String nClients, List<String> clientSpecific, BTSClient client)
	{
		super(client);
		this.btsVersion = btsVersion;
		this.nClients = nClients;
		this.clientSpecific = clientSpecific;
		this.currWorkunitClientID = clientWorkunitID;
		setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_REQUESTOR);
	}
	
	@Override
	public String getMessage()
	{
		// The three scalar fields are joined with ";", followed by the per-client list passed
		// through WAVEstr.listStringToString with "#SEP#". For example, ID "c1", version "2" and
		// count "3" give "c1;2;3;" plus that joined text.
		return this.currWorkunitClientID + ";" + this.btsVersion + ";" + this.nClients + ";" + WAVEstr.listStringToString(clientSpecific, "#SEP#");
	}

	public void createMessageDesc()
	{
		// The descriptor receives the same list object held by this message.
		msgDesc = new BTSMessageDescriptorBTSStatsClients(this.currWorkunitClientID, this.btsVersion, this.nClients, this.clientSpecific);
	}
	

	/**
	 * Overrides the base priority of 100.
	 */
	public Integer getPriority()
	{
		return MSG_PRIORITY_STATS;
	}

}
