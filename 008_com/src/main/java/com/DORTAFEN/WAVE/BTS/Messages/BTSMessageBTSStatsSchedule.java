/*
 * Message reporting the scheduler's status and schedule entries for one client workunit. It is
 * sent at BTSRequest.NOTIFICATION_LEVEL_REQUESTOR with MSG_PRIORITY_STATS, and getMessage and
 * createMessageDesc both read the three stored fields.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSStatsSchedule;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.List;

/**
 * message disclosure:
 * 	- scheduler status
 * 	- schedule entries list
 *
 */

@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 " +
		"(c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract with " +
		"Examplesoft Corp.")

public class BTSMessageBTSStatsSchedule extends BTSMessage{
	
	/**
	 * The constructor overwrites this default with the caller's list, so changes the caller makes
	 * later show up here.
	 */
	List<String> scheduleEntries = new ArrayList<String>();
	String schedulerStatus = "";
	String currWorkunitClientID = "";
	
	public BTSMessageBTSStatsSchedule(String clientWorkunitID, String schedulerStatus, List<String> scheduleEntries, BTSClient client)
	{
		super(client);
		this.scheduleEntries = scheduleEntries;
		this.schedulerStatus = schedulerStatus;
		this.currWorkunitClientID = clientWorkunitID;
		setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_REQUESTOR);
	}

	@Override
	public String getMessage()
	{
		// ID and status are joined with ";", then the entries follow via
		// WAVEstr.listStringToString with "#SEP#". For example, ID "w1" and status "on" give
		// "w1;on;" followed by the joined entries.
		return this.currWorkunitClientID + ";" + this.schedulerStatus + ";" + WAVEstr.listStringToString(scheduleEntries, "#SEP#");
	}

	public void createMessageDesc()
	{
		// The descriptor receives the same entries list object.
		msgDesc = new BTSMessageDescriptorBTSStatsSchedule(this.currWorkunitClientID, this.schedulerStatus, this.scheduleEntries);
	}
	

	/**
	 * Replaces the base priority of 100 with MSG_PRIORITY_STATS.
	 */
	public Integer getPriority()
	{
		return MSG_PRIORITY_STATS;
	}

}
