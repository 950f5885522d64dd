/*
 * Gathers a runtime status snapshot and sends it to the requesting client as five queued messages,
 * in this order: connected clients, user workers, internal workers, scheduler entries and request
 * statistics. Every message carries the client ID and client of the request's workunit. For each
 * worker pool, the worker names are first marked "Idle". Entries for workers that are busy with a
 * request are then overwritten, and the pool's pending queue is listed. Schedule entries and
 * statistics descriptors are shown only when hasScopeForSchedule accepts their parameter string
 * for the requesting user. The client and worker sections are not filtered.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSStatsClients;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSStatsRequestsStats;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSStatsSchedule;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSStatsWorkers;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Executors.BTSQueueableRequestExecutor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Schedule.BTSScheduleEntry;
import com.DORTAFEN.WAVE.BTS.Schedule.executor.BTSSchedulableTaskExecutor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Services.BTSSchedulerService;
import com.DORTAFEN.WAVE.BTS.Statistics.BTSStatisticsManager;
import com.DORTAFEN.WAVE.BTS.Statistics.RequestStatisticsDescriptor;
import com.DORTAFEN.WAVE.BTS.Threads.BTSHeartbeatManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSAdministrativeRequestGetStatisticsProcessor extends BTSAdministrativeRequestProcessor {

	@Override
	protected void process() {
		// Used only by the scope checks on schedule entries and statistics descriptors further
		// down.
		WaveUser loggedInUser = new WaveUser(this.getRequestor());

		// No pattern is given, so timestamps use the default locale pattern. The same formatter
		// serves every start and queue time in this call.
		SimpleDateFormat dateFormat = new SimpleDateFormat();
		//BTS
		String btsVersion = "BTS Version: " + WAVEParametersManager.getInstance().getParameter("BTS_PARM_Version");
		
		//clients
		String numOfClients = "Number of connected clients: " + String.valueOf(BTSMasterService.getInstance().getClientMap().size());
		// Each line packs the user name, IP, connect time, queue size, last heartbeat, and written
		// and read bytes, separated by commas.
		List<String> clientSpecific = new ArrayList<>();
		Iterator<BTSClient> clientI = BTSMasterService.getInstance().getClientMap().keySet().iterator(); 
		while (clientI.hasNext()){
			BTSClient tmpClient = clientI.next();
			clientSpecific.add(" Client: " + tmpClient.getWAVEUserName() + ", connected from " + tmpClient.getConnectedFromIP() + ", at: " + tmpClient.getConnectTime() + " " + "," + BTSMasterService.getInstance().getQueueSizeForClient(tmpClient) + "," + BTSHeartbeatManager.getInstance().getLastHeartbeatForClient(tmpClient) + "," + tmpClient.getWrittenBytes() + "," + tmpClient.getReadBytes());
		}
		
		BTSMessageBTSStatsClients clientsMessage = new BTSMessageBTSStatsClients(this.getRequest().getBTSWorkunit().getClientID(), btsVersion, numOfClients, clientSpecific, this.getRequest().getBTSWorkunit().getClient());
		BTSMasterService.getInstance().queueMessage(clientsMessage);
		
		//Workers. USER Thread Manager
		String workerNumber = "Number of user workers: " + BTSMasterService.getInstance().getNumberOfUserWorkers();
		// Every created worker starts as "Idle". Workers found in the stats map below replace that
		// value, so idle workers still appear in the list.
		List<String> threadNames = BTSMasterService.getInstance().getCreatedWorkerNamesForManager("User");
		HashMap<String,String> workerToRequestMap = new HashMap<>();
		Iterator<String> threadI = threadNames.iterator();
		while (threadI.hasNext()){
			workerToRequestMap.put(threadI.next(), "Idle");
		}
		// Maps each running request to the name of the worker handling it. That name is the key
		// used to overwrite the worker's "Idle" entry.
		ConcurrentHashMap<BTSRequest,String> reqIDPerWorkerMap = BTSMasterService.getInstance().getUserWorkerStats();
		Iterator<Entry<BTSRequest,String>> requestI = reqIDPerWorkerMap.entrySet().iterator();
		while (requestI.hasNext()){
			Entry<BTSRequest, String> entry = requestI.next();
			BTSRequest tmpReq = entry.getKey();
			HashMap<String,Object> reqParmMap = tmpReq.getRequestParameters();
			// Parameters are joined with " & " and the last separator is cut by two characters.
			// For example, {A=1, B=2} builds "A=1 & B=2 & ", which becomes "A=1 & B=2 " with a
			// trailing space. With no parameters nothing is cut.
			StringBuffer reqParms = new StringBuffer("");
			Iterator<Entry<String,Object>> parmI = reqParmMap.entrySet().iterator();
			while (parmI.hasNext()){
				Entry<String,Object> tmpEntry = parmI.next();
				String tmpKey = tmpEntry.getKey();
				
				reqParms.append(tmpKey + "=" + tmpEntry.getValue() + " & ");
			}
						
			if (reqParms.indexOf("& " ) != -1){
				reqParms.setLength(reqParms.length() - 2);
			}
			// A worker name missing from the created-names list is added here as a new entry
			// instead of replacing one.
			workerToRequestMap.put(entry.getValue(), "Working,Handling Workunit ID: "+tmpReq.getBTSWorkunit().getWorkunitBTSID()+ ","+"Request Number: "+ tmpReq.getRequestID() +  "," + "Request Type: " + tmpReq.getSimpleName() + "," + "Request Parms: " + reqParms.toString() + "," + "Started: " + dateFormat.format(new Date(tmpReq.getStartTime())));
		}
		// The status lines follow HashMap iteration order, not worker creation order.
		List<String> workersStatus = new ArrayList<>();
		Iterator<Entry<String, String>> workerI = workerToRequestMap.entrySet().iterator();
		while (workerI.hasNext()){
			Entry<String, String> workerEntry = workerI.next();
			String tmpWorker = workerEntry.getKey();
			workersStatus.add(" BTS Worker: " + tmpWorker + ", Status: " + workerEntry.getValue());
		}
		// The queued requests waiting for a user worker are listed with their parameters and the
		// time each was queued.
		String queueSize = "Worker Queue Size: " +  BTSMasterService.getInstance().getUserWorkerQueueSize();
		List<String> requestQueue = new ArrayList<>();
		Iterator<BTSQueueableRequestExecutor> procI = BTSMasterService.getInstance().getUserWorkerQueueElements().iterator();
		while (procI.hasNext()){
			BTSQueueableRequestExecutor tmpProc  = procI.next();
			HashMap<String,Object> reqParmMap = tmpProc.getBTSRequest().getRequestParameters();
			StringBuffer reqParms = new StringBuffer("");
			Iterator<Entry<String,Object>> parmI = reqParmMap.entrySet().iterator();
			while (parmI.hasNext()){
				Entry<String,Object> tmpRequestEntry = parmI.next();
				String tmpKey = tmpRequestEntry.getKey();
				
				// Queue entries use commas instead of " & ". Only the final comma is cut, so
				// "A=1,B=2," becomes "A=1,B=2".
				reqParms.append(tmpKey + "=" + tmpRequestEntry.getValue() + ",");
			}
						
			if (reqParms.indexOf("," ) != -1){
				reqParms.setLength(reqParms.length() - 1);
			}
			requestQueue.add(" Workunit ID: " + tmpProc.getBTSRequest().getBTSWorkunit().getWorkunitBTSID() + "," + "Request Number: " + tmpProc.getBTSRequest().getRequestID() + ","   + "Request Type: " + tmpProc.getBTSRequest().getSimpleName() + ","+ "Request Parms: " +
					reqParms.toString() + ","  + "Since: " + dateFormat.format(new Date(tmpProc.getBTSRequest().getQueueTime())));
		}
		
		// The worker message is built here and reused below for the internal pool, which keeps
		// both pools in the same format.
		BTSMessageBTSStatsWorkers workersMessage = new BTSMessageBTSStatsWorkers(this.getRequest().getBTSWorkunit().getClientID(), workerNumber, workersStatus, queueSize, requestQueue, this.getRequest().getBTSWorkunit().getClient());
		BTSMasterService.getInstance().queueMessage(workersMessage);
		
		//Workers. INTERNAL Manager
		String internalWorkerNumber = "Number of internal workers: " + BTSMasterService.getInstance().getNumberOfInternalWorkers();
		// Same steps as the user pool, applied to the "Internal" worker manager and its own stats
		// and queue.
		List<String> internalThreadNames = BTSMasterService.getInstance().getCreatedWorkerNamesForManager("Internal");
		HashMap<String,String> internalWorkerToRequestMap = new HashMap<>();
		Iterator<String> internalThreadI = internalThreadNames.iterator();
		while (internalThreadI.hasNext()){
			internalWorkerToRequestMap.put(internalThreadI.next(), "Idle");
		}
		ConcurrentHashMap<BTSRequest,String> interalReqIDPerWorkerMap = BTSMasterService.getInstance().getInternalWorkerStats();
		Iterator<Entry<BTSRequest,String>> internalRequestI = interalReqIDPerWorkerMap.entrySet().iterator();
		while (internalRequestI.hasNext()){
			Entry<BTSRequest, String> internalRequestEntry = internalRequestI.next();
			BTSRequest tmpReq = internalRequestEntry.getKey();
			
			HashMap<String,Object> reqParmMap = tmpReq.getRequestParameters();
			StringBuffer reqParms = new StringBuffer("");
			Iterator<Entry<String,Object>> parmI = reqParmMap.entrySet().iterator();
			while (parmI.hasNext()){
				Entry<String,Object> tmpReqEntry = parmI.next();
				reqParms.append(tmpReqEntry.getKey() + "=" + tmpReqEntry.getValue() + " & ");
			}
						
			if (reqParms.indexOf("& " ) != -1){
				reqParms.setLength(reqParms.length() - 2);
			}

			internalWorkerToRequestMap.put(internalRequestEntry.getValue(), "Working,Handling Workunit ID: "+tmpReq.getBTSWorkunit().getWorkunitBTSID()+ ","+"Request Number: "+ tmpReq.getRequestID() +  "," + "Request Type: " + tmpReq.getSimpleName() + "," + "Request Parms: " + reqParms.toString() + "," + "Started: " + dateFormat.format(new Date(tmpReq.getStartTime())));
		}
		List<String> internalWorkersStatus = new ArrayList<>();
		Iterator<Entry<String, String>> internalWorkerI = internalWorkerToRequestMap.entrySet().iterator();
		while (internalWorkerI.hasNext()){
			Entry<String, String> tmpWorkerEntry = internalWorkerI.next();
			internalWorkersStatus.add(" BTS Worker: " + tmpWorkerEntry.getKey() + ", Status: " + tmpWorkerEntry.getValue());
		}
		String internalQueueSize = "Worker Queue Size: " +  BTSMasterService.getInstance().getInternalWorkerQueueSize();
		List<String> internalRequestQueue = new ArrayList<>();
		
		Iterator<BTSQueueableRequestExecutor> internalProcI = BTSMasterService.getInstance().getInternalWorkerQueueElements().iterator();
		while (internalProcI.hasNext()){
			BTSQueueableRequestExecutor tmpProc  = internalProcI.next();
			HashMap<String,Object> reqParmMap = tmpProc.getBTSRequest().getRequestParameters();
			StringBuffer reqParms = new StringBuffer("");
			Iterator<Entry<String,Object>> parmI = reqParmMap.entrySet().iterator();
			while (parmI.hasNext()){
				Entry<String,Object> tmpEntry = parmI.next();
				
				reqParms.append(tmpEntry.getKey() + "=" + tmpEntry.getValue() + ",");
			}
						
			if (reqParms.indexOf("," ) != -1){
				reqParms.setLength(reqParms.length() - 1);
			}
			internalRequestQueue.add(" Workunit ID: " + tmpProc.getBTSRequest().getBTSWorkunit().getWorkunitBTSID() + "," + "Request Number: " + tmpProc.getBTSRequest().getRequestID()+ ","   + "Request Type: " + tmpProc.getBTSRequest().getSimpleName() + ","+
					"Request Parms: " + reqParms + ","   + "Since: " + dateFormat.format(new Date(tmpProc.getBTSRequest().getQueueTime())));
		}
		
		// Sent as a second workers message, after the user-pool one.
		BTSMessageBTSStatsWorkers internalWorkersMessage = new BTSMessageBTSStatsWorkers(this.getRequest().getBTSWorkunit().getClientID(), internalWorkerNumber, internalWorkersStatus, internalQueueSize, internalRequestQueue, this.getRequest().getBTSWorkunit().getClient());
		BTSMasterService.getInstance().queueMessage(internalWorkersMessage);
		
		//Scheduler
		BTSSchedulerService service = BTSMasterService.getInstance().getSchdulerService();
		// The count covers all entries in the map, while the list below is filtered, so the count
		// can be higher than the number of lines shown.
		String schedulerStatus = "Scheduler Service: " + service.getStatus() + ", Scheduled requests: " + service.getEntryMap().keySet().size();
		List<String> scheduleEntries = new ArrayList<>();
		ConcurrentHashMap<BTSScheduleEntry,BTSSchedulableTaskExecutor> schedMap = service.getEntryMap();
		Iterator<BTSScheduleEntry> entryI = schedMap.keySet().iterator();
		while(entryI.hasNext()){
			BTSScheduleEntry tmpEntry = entryI.next();
			// Entries with a null or blank request class are left out whatever the user's scope.
			if (tmpEntry.getEntryRequestClass() != null && tmpEntry.getEntryRequestClass().trim().length() > 0) {
				if (hasScopeForSchedule(loggedInUser, tmpEntry.getEntryRequestParameters())) {
					scheduleEntries.add(" Schedule Entry: " + tmpEntry.getEntryStatus() + " " + tmpEntry.getEntryRequestClass() + " for "
							+ tmpEntry.getEntryRequestParameters() + " " + tmpEntry.getEntryScheduleType() + " "
							+ tmpEntry.getEntryScheduleParms() + " " + tmpEntry.getEntryProperty("LastRun"));
				}
			}
		}
		
		BTSMessageBTSStatsSchedule scheduleMessage = new BTSMessageBTSStatsSchedule(this.getRequest().getBTSWorkunit().getClientID(), schedulerStatus, scheduleEntries, this.getRequest().getBTSWorkunit().getClient());
		BTSMasterService.getInstance().queueMessage(scheduleMessage);
		
		//Statistics
		
		final List<RequestStatisticsDescriptor> descList = new ArrayList<>(
				BTSStatisticsManager.getInstance().getDescMap().values());
		// Orders the descriptors by ascending statistics ID before the scope filter, so the
		// filtered list keeps that order.
		Collections.sort(descList, new Comparator<RequestStatisticsDescriptor>() {
			@Override
			public int compare(RequestStatisticsDescriptor o1, RequestStatisticsDescriptor o2) {
				return (int) (o1.getReqStatID() - o2.getReqStatID());
			}
		});
		
		// Filter scope and add entry if authorized
		List<RequestStatisticsDescriptor> scopedDescList = new ArrayList<>(); 
		for (RequestStatisticsDescriptor currDesc : descList) {
			String parms = currDesc.getReqStatParms();
			// Statistics descriptors use the same scope test as schedule entries, applied to their
			// parameter string.
			if (hasScopeForSchedule(loggedInUser, parms)) {
				scopedDescList.add(currDesc);
			}
		}
		
		// Only the descriptors that passed the scope test are sent.
		BTSMessageBTSStatsRequestsStats requestStatMessage = new BTSMessageBTSStatsRequestsStats(scopedDescList,
				this.getRequest().getBTSWorkunit().getClientID(), this.getRequest().getBTSWorkunit().getClient());
		BTSMasterService.getInstance().queueMessage(requestStatMessage);
	}

	/**
	 * Returns true when the parameters mention neither a system nor a directory. Otherwise the
	 * value after the key is checked against the user's scope. When both keys appear, both
	 * must be in scope.
	 */
	private boolean hasScopeForSchedule(WaveUser loggedInUser, String requestParameters) {

		// Starts true, so a parameter string that names neither key is always accepted.
		boolean shouldAdd = true;
		if (requestParameters.contains("SystemName")) {
			// Element 1 holds everything after the first "SystemName=" up to any second
			// occurrence, and only the text before the next comma is taken, so
			// "SystemName=SYS1,X=2" passes "SYS1". With nothing after the key, the name stays null.
			String[] sysVar = requestParameters.split("SystemName" + "=");
			String sysName = null;
			if (sysVar.length > 1) {
				sysName = sysVar[1].split(",", -1)[0];
			}
			// When the key is present with nothing after it, the user's system scope is checked
			// with a null name.
			shouldAdd = loggedInUser.hasScopeEntryForSystem(sysName);
		}

		if (requestParameters.contains("DirectoryID")) {
			// The split and comma cut work as for SystemName. For example, "DirectoryID=12,X=1"
			// gives "12", which is converted with str2int.
			String[] dirVar = requestParameters.split("DirectoryID" + "=");
			String directoryId = null;
			// Stays -1 when the key has no value after it, and that -1 is passed to the directory
			// scope check.
			int dirIdInt = -1;
			if (dirVar.length > 1) {
				directoryId = dirVar[1].split(",", -1)[0];
				dirIdInt = WAVEconv.str2int(directoryId);
			}
			// The && means a failed system check cannot be overridden by a matching directory.
			shouldAdd = shouldAdd && loggedInUser.hasScopeEntryForDirectoryID(dirIdInt);
		}
		return shouldAdd;
	}
}
