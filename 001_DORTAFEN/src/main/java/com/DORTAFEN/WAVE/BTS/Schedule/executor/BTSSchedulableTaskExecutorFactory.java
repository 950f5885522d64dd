package com.DORTAFEN.WAVE.BTS.Schedule.executor;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestNotSupported;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Factories.BTSRequestFactory;
import com.DORTAFEN.WAVE.BTS.Schedule.BTSScheduleEntry;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Statistics.BTSStatisticsManager;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class BTSSchedulableTaskExecutorFactory
{
	/**
	 * Builds a Task Executer  for a given schedule entry.
	 * The Task will include a workunit.
	 * 
	 * 
	 * @param entry
	 * @param client
	 * @return
	 */
	public static BTSSchedulableTaskExecutor buildBTSSchedulableTaskExecutor(BTSScheduleEntry entry, BTSClient client) {
		// No connection is passed for the statistics lookups.
		return buildBTSSchedulableTaskExecutor(entry, client, null);
	}
	
	/**
	 * Build a BTSSchedulableTaskExecutor from workunit which is composed of a client and a request. 
	 * The client is the one to call , the request is the the Action for the call
	 * @param entry
	 * @param client
	 * @return
	 */
	public static BTSSchedulableTaskExecutor buildBTSSchedulableTaskExecutor(BTSScheduleEntry entry, BTSClient client, Connection transactionConn ) {
		// The scheduler's current ID is read once and used both for the workunit ID and for its
		// rebuild.
		BTSWorkunit workunit = buildWorkunit(entry, client, BTSMasterService.getInstance().getSchdulerService().getCurrID());
		
		if (workunit == null) {
			return null;
		}
		
		// For requests of the scheduler user, look up the statistics ID of each request that has none set.
		
		if ("WAVEBTSScheduler".equals(workunit.getClient().getWAVEUserName())) {
			List<BTSRequest> lst = workunit.getAllRequests();
			if (lst != null) {
				
				Iterator<BTSRequest> it = lst.iterator();
				while (it.hasNext()) {
					BTSRequest req = it.next();
					// -1 marks a request with no statistics ID. Requests that already have one
					// keep it.
					if (req.getStatisticsID() == -1) {
						req.setStatisticsID(BTSStatisticsManager.getInstance().getStatIDForReqTypeAndParms(req.getClassName(), req.getParametersString(), transactionConn));
					}
				}
			}
		}
		
		return buildBTSSchedulableTaskExecutor(entry, workunit);
	}
	
	public static BTSSchedulableTaskExecutor buildBTSSchedulableTaskExecutor(BTSScheduleEntry entry, BTSWorkunit workunit) {
		if (entry == null) {
			return null;
		}
		
		if (workunit == null) {
			return null;
		}
		
		// Type matching is exact and case-sensitive.
		if ("EVERY".equals(entry.getEntryScheduleType())) {
			return new BTSSchedulableTaskExecutorEVEREY(entry.getEntryScheduleParms(), workunit);
		}
	
		if ("AT".equals(entry.getEntryScheduleType())) {
			return new BTSSchedulableTaskExecutorAT(entry.getEntryScheduleParms(), workunit);
		}
		
		if ("ATEVERY".equals(entry.getEntryScheduleType())) {
			return new BTSSchedulableTaskExecutorATEVERY(entry.getEntryScheduleParms(), workunit);
		}
		
		if ("NOW".equals(entry.getEntryScheduleType())) {
			return new BTSSchedulableTaskExecutorNOW(entry.getEntryScheduleParms(), workunit);
		}
		
		// An unknown type yields null, the same as a missing entry or workunit.
		return null;
	}
	
	/**
	 * Builds a workunit for a given schedule entry and client.
	 * The workunit will be created via a request(least one) created via a factory using RequestFactory  according to the type and requestParms at entry .
	 * 
	 * @param entry
	 * @param client
	 * @return
	 */
	public static BTSWorkunit buildWorkunit(BTSScheduleEntry entry, BTSClient client, String ID) {
		
		// Both paths below set the workunit to null on failure, so null is the only failure signal
		// returned.
		BTSWorkunit currWorkunit = new BTSWorkunit(client, "Schedule");
		
		// if workunit xml building provided it will override the other information.
		if (entry.getEntryWorkunitXML()!= null && entry.getEntryWorkunitXML().length()>0 ) {
			
			// Only BTSExceptionRequestNotSupported is caught here. Other exceptions from reading
			// or constructing reach the caller, unlike the entry path below.
			try {
			// build the workunit as usual and construct the request
			WAVExml xml = new WAVExml();
			xml.waveXMLread(entry.getEntryWorkunitXML());
			currWorkunit.setXml(xml);
			currWorkunit.constructWorkunit();
			
			// A workunit built from XML keeps its own ID. "S" plus the scheduler ID, e.g. "S12",
			// is used only when that ID is empty.
			String workunitID = currWorkunit.getWorkunitBTSID();
			if (workunitID == null || workunitID.length() == 0) {
				currWorkunit.buildWorkunitBTSID("S"+ID);
			}
			currWorkunit.reBuildWorkunit(ID);
			
			}catch (BTSExceptionRequestNotSupported e) {
				currWorkunit = null;
			}
		} else // building using schedule entry information
		
		{
		try {
				// The entry path always uses "S" plus the scheduler ID.
				currWorkunit.buildWorkunitBTSID("S"+ID);
				
				BTSRequest request  = BTSRequestFactory.getBTSRequestForSchedulingEntry(entry, currWorkunit);
				
				request.setBTSWorkunit(currWorkunit);
					
				// Keeps the text after the last dot, e.g. "a.b.Ping" gives "Ping". With no dot,
				// lastIndexOf is -1 and the whole name is kept.
				String className = request.getClassName().substring(request.getClassName().lastIndexOf(".")+1);
				
				// The first word of the parameters is dropped and the rest is appended after a
				// dot: "Ping" with "x host1" gives "Ping.host1", while a single word gives just
				// "Ping".
				String parm = entry.getEntryRequestParameters().trim() + " ";
				parm = parm.substring(parm.indexOf(" ")).trim();      
				if (parm.length() > 0)
					parm = "."+ parm;
				
				request.buildRequestID("#1#1");
									
				currWorkunit.setName(className + parm);
				currWorkunit.setCurrID(className+parm);
				currWorkunit.setXml(null);
				currWorkunit.addRequest(request);
				
				currWorkunit.reBuildWorkunit(ID);
					
		} catch (Exception e) {
			// Any failure, such as a null request or null parameters, is logged here and becomes a
			// null workunit.
			WAVEDebug.debugMsg(e);
			currWorkunit = null;
		}  // end of schedule entry exception handling
		}
		
		 return currWorkunit;
	}
	

}
