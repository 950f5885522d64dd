/*
 * Message reporting worker statistics for one client workunit: the worker count, per-worker
 * status, queue size and request queue. It is sent at BTSRequest.NOTIFICATION_LEVEL_REQUESTOR with
 * MSG_PRIORITY_STATS. getMessage flattens the fields into text, and createMessageDesc passes the
 * same values to a descriptor.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSStatsWorkers;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.List;

/**
 * message disclosure:
 * 	- workers statistics
 *
 */

@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 " +
		"(c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract with " +
		"Examplesoft Corp.")

public class BTSMessageBTSStatsWorkers extends BTSMessage{

	String nWorkers = "";
	List<String> workersStatus = new ArrayList<String>();
	String workersQueueSize = "";
	List<String> requestQueue = new ArrayList<String>();
	String currWorkunitClientID = "";
	
	/**
	 * Both lists are stored as given, replacing the empty defaults, so they stay shared with the
	 * caller.
	 */
	public BTSMessageBTSStatsWorkers(String clientWorkunitID, String nWorkers, List<String> workersStatus, String workersQueueSize, List<String> requestQueue, BTSClient client)
	{
		super(client);
		this.nWorkers = nWorkers;
		this.workersStatus = workersStatus;
		this.workersQueueSize = workersQueueSize;
		this.requestQueue = requestQueue;
		this.currWorkunitClientID = clientWorkunitID;
		setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_REQUESTOR);
	}
	
	@Override
	public String getMessage()
	{
		// Five parts are joined with ";": ID, count, the status list, queue size and the request
		// queue, with each list passed through WAVEstr.listStringToString with "#SEP#". For
		// example, ID "w1", count "4" and size "2" give "w1;4;" plus statuses, then ";2;" plus the
		// queue.
		return this.currWorkunitClientID + ";" + this.nWorkers + ";"
					 + WAVEstr.listStringToString(workersStatus, "#SEP#") + ";" + this.workersQueueSize + ";" 
					 + WAVEstr.listStringToString(requestQueue, "#SEP#");
	}
	
	public void createMessageDesc()
	{
		// Argument order follows the constructor's field order, minus the client.
		msgDesc = new BTSMessageDescriptorBTSStatsWorkers(this.currWorkunitClientID, this.nWorkers, this.workersStatus, this.workersQueueSize, this.requestQueue);
	}
	

	/**
	 * Overrides the base priority of 100.
	 */
	public Integer getPriority()
	{
		return MSG_PRIORITY_STATS;
	}

}
