/*
 * Message carrying per-request statistics for one client workunit. It is sent at
 * BTSRequest.NOTIFICATION_LEVEL_REQUESTOR with MSG_PRIORITY_STATS. getMessage flattens the
 * descriptor list into text, while createMessageDesc hands the same list and ID to a descriptor.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSStatsRequestsStats;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Statistics.RequestStatisticsDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * message disclosure:
 * 	- requests statistics
 *
 */

@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 " +
		"(c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract with " +
		"Examplesoft Corp.")

public class BTSMessageBTSStatsRequestsStats extends BTSMessage{

	List<RequestStatisticsDescriptor> requestStatsDescriptors = new ArrayList<RequestStatisticsDescriptor>();
	String clientWorkunitID;
	
	public BTSMessageBTSStatsRequestsStats(List<RequestStatisticsDescriptor> descList, String clientWorkunitID, BTSClient client)
	{
		super(client);
		// Keeps the caller's list in place of the empty default; a null list makes getMessage
		// throw.
		this.requestStatsDescriptors = descList;
		this.clientWorkunitID = clientWorkunitID;
		setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_REQUESTOR);
	}

	@Override
	public String getMessage()
	{
		String chain = "#SEP#";

		// Sizes the buffer at 35 characters per entry (30 plus the 5-character separator). This is
		// only an initial capacity; the buffer grows when needed.
		StringBuffer retBuf = new StringBuffer(requestStatsDescriptors.size() * ( 30 + chain.length() ) );
		
		Iterator<RequestStatisticsDescriptor> itrinbuf = requestStatsDescriptors.iterator();
		
		while( itrinbuf.hasNext() )
		{
			// The separator goes before each entry. For example, entries A and B give
			// "id;#SEP#A#SEP#B", and an empty list gives "id;".
			retBuf.append(chain);
			retBuf.append(itrinbuf.next().toString());
		}
			
		return this.clientWorkunitID + ";" + retBuf.toString();
	}
	
	public void createMessageDesc()
	{
		// Passes the same list object, not a copy.
		msgDesc = new BTSMessageDescriptorBTSStatsRequestsStats(this.requestStatsDescriptors, this.clientWorkunitID);
	}

	public Integer getPriority()
	{
		return MSG_PRIORITY_STATS;
	}

}
