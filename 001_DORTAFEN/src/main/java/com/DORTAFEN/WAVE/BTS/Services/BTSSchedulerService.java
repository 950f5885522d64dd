package com.DORTAFEN.WAVE.BTS.Services;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Factories.BTSRequestFactory;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateDASD;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateNetwork;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdatePrototypes;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateSystemStatus;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateUsers;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifierFactory;
import com.DORTAFEN.WAVE.BTS.Schedule.BTSScheduleEntry;
import com.DORTAFEN.WAVE.BTS.Schedule.BTSSchedulingNewDayProcess;
import com.DORTAFEN.WAVE.BTS.Schedule.BTSSchedulingRequestTimer;
import com.DORTAFEN.WAVE.BTS.Schedule.executor.BTSSchedulableTaskExecutor;
import com.DORTAFEN.WAVE.BTS.Schedule.executor.BTSSchedulableTaskExecutorDUMMY;
import com.DORTAFEN.WAVE.BTS.Schedule.executor.BTSSchedulableTaskExecutorFactory;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Threads.BTSWorkunitController;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.utils.WAVEdate;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTS;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.constant.WAVElimitBTSrequestDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.ibm.wave.verification.VerificationResponse;
import com.ibm.wave.verification.VerificationResponseRC;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/************************************************************************************************************************
 * BTS Scheduler Service is responsible for scheduling the tasks (requests) sent to the BTS.
 * BTS Scheduler Service also maintains the EntryMap (a map between scheduleEntries and scheduleExecuters).
 * When the service runs, it reads the BTS schedule entries from the DB and re-schedules the tasks
 * (registers them with relevant executors) according to the schedule entries records. 
 * The BTS Scheduler hands out workunit IDs in the form of hexadecimal numbers (up to 4 digits).
 * When the ID reaches 3000, it is reset to 1.  
 * 
 ***********************************************************************************************************************/
@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 "
		+"(c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. "
		+"US Government Users Restricted Rights - Use, duplication or disclosure restricted "
		+"by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSchedulerService extends BTSAbstractService
{
	//The main hash map - stores all the tasks (requests) created for the BTS. 
	private ConcurrentHashMap<BTSScheduleEntry,BTSSchedulableTaskExecutor> entryMap = new ConcurrentHashMap<BTSScheduleEntry,BTSSchedulableTaskExecutor>();
	//Dummy executer is used as a place-holder on entries that were unscheduled
	private BTSSchedulableTaskExecutor dummyExecuter = new BTSSchedulableTaskExecutorDUMMY();
	//The BTS client
	protected BTSClient client;
	/**
	 * Starting at 0 makes the first ID 1.
	 */
	private Integer currID = 0;
	private Object IDsyncObj = new Object();
	public static final String BTSCONTROLLER = "workunitController";
	public static final String VERIFICATION_RESPONSE = "verificationResponse";
	// The scheduling timer - handles scheduling services
	private BTSSchedulingRequestTimer schedulingTimer = new BTSSchedulingRequestTimer();

	protected String status;
	
	/**
	 * CTOR
	 * @param client
	 */
	public BTSSchedulerService(BTSClient client)
	{
		super("BTS Secheduler Service");
		this.client=client; 
		this.status="Inactive";		
		// The listener instance is not kept, so any effect comes from its constructor.
		new BTSSchedulerOutputListener();
	}
	
	
	//**********************************************************************************************************
	//The BTS scheduling service loops through all the existing (i.e. from the DB) schedule entries, and 
	//schedules each one.
	//An entry (a task, request) is made of the class name, request parameters, schedule type, and schedule interval.
	//Along with the request, there are also the workunit, which is the XML definitions of the entry; 
	//initiator - the WAVE user that generated the entry; entryStatus - a boolean value that is true if the
	//entry is active, false if not.
	//**********************************************************************************************************

	public void run() {
		// this service will create the initial scheduler, add all active requests to the scheduling executer
		WRS.getInstance().DEQowner("WAVEBTSScheduler", "Internal");
		//Service is ready
		status="Active";
		
		// add all scheduling entries from the db that are scheduled for every day
		BTSSchedulingNewDayProcess newDay = new BTSSchedulingNewDayProcess();
		Iterator<BTSScheduleEntry> schedI = newDay.getAllSchedType("EVERY").iterator();
		//Loop through the entries and re-schedule all
		while (schedI.hasNext())
		{
			BTSScheduleEntry tmpEntry = schedI.next();
			
			//If the entry is not activated, but should always be active
			if (tmpEntry.getEntryStatus()==false && WAVElimitBTSrequestDC.getAlwaysActiveClassNameList().contains(tmpEntry.getEntryRequestClass()))
			{
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Entry "+tmpEntry.getEntryRequestClass()+" found inactive - changed to active ",WAVEDebug.DEBUG_LVL_DEBUG);
				tmpEntry.setEntryStatus(true);
				this.updateEntryInDB(tmpEntry);
			}
				
			//If the entry is in limitRequestClass,
			if (WAVElimitBTSrequestDC.getlimitRequestClassNameList().contains(tmpEntry.getEntryRequestClass()))
			{
				boolean shouldUpdte=false;
				// Retrieve the system name from the entry request parameter
				String sysStatus = null;
				String requestParameters = tmpEntry.getEntryRequestParameters();
				// Parameters are read as comma-separated key=value pairs, e.g.
				// "SystemName=SYS1,Other=x". The first SystemName naming a known system wins, and
				// unknown names keep the scan going.
				if (requestParameters.length()>0)
				{			
					String[] requestParmsPairs = requestParameters.split(",");
					for (int i = 0; i< requestParmsPairs.length; i++)
					{
						String[] requestParms = requestParmsPairs[i].split("=");
						// should be pairs
						if ((requestParms.length >1) && requestParms[0].equals("SystemName"))
						{
							zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(requestParms[1]);
							if (tmpSys!=null)
							{
								sysStatus = tmpSys.getStatus();
								break;
							}
						}
					}
				}
				// If the system status is known and not active
				if (sysStatus!=null && !"Active".equals(sysStatus))
				{	
					//If system status is suspended - if the entry is active for it - deactivate it
					if ("Suspend".equals(sysStatus))
					{
						if (tmpEntry.getEntryStatus()==true)
						{
							WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Entry "+tmpEntry.getEntryRequestClass()+" found active - changed to inactive",WAVEDebug.DEBUG_LVL_DEBUG);
							tmpEntry.setEntryStatus(false);
							shouldUpdte=true;
						}	
					}
					//If system is not accessible - check exceptions - systemUpdate should be active
					else if ("Not Reachable".equals(sysStatus) || "Shutting Down".equals(sysStatus))
					{
						//Should be active always
						if (tmpEntry.getEntryRequestClass().equals(BTSQueueableRequestUpdateSystemStatus.class.getName()))
						{
							if (tmpEntry.getEntryStatus()==false)
							{
								WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Entry "+tmpEntry.getEntryRequestClass()+" found inactive - changed to active (system not reachable)",WAVEDebug.DEBUG_LVL_DEBUG);
								tmpEntry.setEntryStatus(true);
								shouldUpdte=true;
							}
						}
						else
						{
							if (tmpEntry.getEntryStatus()==true)
							{
								WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Entry "+tmpEntry.getEntryRequestClass()+" found active - changed to inactive (system not reachable)",WAVEDebug.DEBUG_LVL_DEBUG);
								tmpEntry.setEntryStatus(false);
								shouldUpdte=true;
							}
						}
							
					}

				}

				//If system status is not found OR if system status is active - 
				else // status active OR null
				{
					if (tmpEntry.getEntryStatus()==false)
					{
						WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Entry "+tmpEntry.getEntryRequestClass()+" found inactive - changed to active ",WAVEDebug.DEBUG_LVL_DEBUG);
						tmpEntry.setEntryStatus(true);
						shouldUpdte=true;
					}
				}
					
				// Max poll interval allowed is 5 minutes
				if (tmpEntry.getEntryScheduleParmsSeconds()>300)
				{
					WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Entry "+tmpEntry.getEntryRequestClass()+" has five minutes interval limit - changed to 1 minute ",WAVEDebug.DEBUG_LVL_DEBUG);
					tmpEntry.setEntryScheduleParms("60");
					shouldUpdte=true;
				}

				if (shouldUpdte){
					this.updateEntryInDB(tmpEntry);
				}
				
			}
			
			// Scheduling comes after normalisation so that the executor is built from the
			// corrected status and interval.
			if (scheduleEntry(tmpEntry))
			{
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Entry "+tmpEntry.getEntryRequestClass()+" active, scheduled ",WAVEDebug.DEBUG_LVL_DEBUG);
			}
			else 
			{
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Entry "+tmpEntry.getEntryRequestClass()+" is inactive, not scheduled",WAVEDebug.DEBUG_LVL_DEBUG);
			}
		}
		
		// Schedule the entries returned by the new day process
		Iterator<BTSScheduleEntry> todayI = newDay.newDayProcess().iterator();
		//Loop through all entries and attempt to schedule
		while (todayI.hasNext())
		{
			BTSScheduleEntry tmpEntry = todayI.next();
			if (scheduleEntry(tmpEntry))
			{
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Entry "+tmpEntry.getEntryRequestClass()+" active, scheduled ",WAVEDebug.DEBUG_LVL_DEBUG);
			}
			else 
			{
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Entry "+tmpEntry.getEntryRequestClass()+" is inactive, not scheduled",WAVEDebug.DEBUG_LVL_DEBUG);
			}
		}
			
	}
	
	/**
	 * If a request was run, make sure the information on the last run of this request will be updated 
	 * in the entry map. Searches for the schedule entry that responsible for the request (according to the request class, and parameters).
	 * If an entry is found, the lastRun is updated to the current time (in milliseconds).
	 * @param request - the request that was run.
	 */
	public void markLastRunForRequest(BTSRequest request)
	{
		Iterator<BTSScheduleEntry> entryI = entryMap.keySet().iterator();
		while (entryI.hasNext())
		{
			BTSScheduleEntry tmpEntry = entryI.next();
			// The dummy workunit only lets the factory build a request from the entry so its
			// parameters can be compared. Every matching entry is stamped, not just the first.
			BTSWorkunit dummyWorkunit = new BTSWorkunit("1","Dummy");
			if (request.getClass().getName().equals(tmpEntry.getEntryRequestClass()))
			{
				try {
					BTSRequest tmpRequest = BTSRequestFactory.getBTSRequestForSchedulingEntry(tmpEntry, dummyWorkunit);
					if (tmpRequest.getRequestParameters().equals(request.getRequestParameters()))
					{
						// Only the in-memory property changes here; the DB is not written.
						tmpEntry.setEntryProperty("LastRun", ""+(System.currentTimeMillis()));
					}
				}
				catch (Exception e){
					// A failure on one entry is logged and the scan continues with the rest.
					WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"",e,WAVEDebug.DEBUG_LVL_ERROR);
				}
			}
		}
	}
	
	/**************************************************************************************************************
	 * Sets the status of an entry to 'active' or 'inactive'. 
	 * Searches for the entry according to the class name, request parameters and schedule type.
	 * If the required entry was found, it is scheduled (when activated) or unscheduled (when deactivated),
	 * unless it already has the requested status. The entry is then updated in the DB.
	 *************************************************************************************************************/
	public boolean toggleEntryStatus(String entryClassName, String entryParameters, String entrySchedType, String entrySchedParms, boolean shouldBeActive)
	{
		BTSScheduleEntry tmpEntry = this.getScheduleEntryForParms(entryClassName, entryParameters, entrySchedType, entrySchedParms);

		// If an entry was found
		if (tmpEntry != null)
		{
			boolean oldStatus = tmpEntry.getEntryStatus();
			// The DB is written whenever a match is found, even when the status was already as
			// requested. True means a match was found, not that scheduling succeeded.
			if (shouldBeActive) {
				if (oldStatus==false) {
					//Set the new status
					tmpEntry.setEntryStatus(true);
					//Attempt to schedule the entry
					if (scheduleEntry(tmpEntry))
					{
						WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Changing status of scheduling entry "+entryClassName+" "+entryParameters+" "+entrySchedType+" "+entrySchedParms+" to Active",WAVEDebug.DEBUG_LVL_DEBUG);
					}
					else {
						WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Changing status of scheduling entry "+entryClassName+" "+entryParameters+" "+entrySchedType+" "+entrySchedParms+" to Active failed",WAVEDebug.DEBUG_LVL_DEBUG);
					}
				}
				else {
					WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Changing status of scheduling entry "+entryClassName+" "+entryParameters+" "+entrySchedType+" "+entrySchedParms+" to Active skipped, schedule entry is already Active",WAVEDebug.DEBUG_LVL_DEBUG);
				}
			}
			
			else if (oldStatus) {
				tmpEntry.setEntryStatus(false);
				// Unschedule the entry
				if (unScheculeEntry(tmpEntry))
				{
					WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Changing status of scheduling entry "+entryClassName+" "+entryParameters+" "+entrySchedType+" "+entrySchedParms+" to Inactive",WAVEDebug.DEBUG_LVL_DEBUG);
				}
				else {
					WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Changing status of scheduling entry "+entryClassName+" "+entryParameters+" "+entrySchedType+" "+entrySchedParms+" to Inactive failed",WAVEDebug.DEBUG_LVL_DEBUG);
				}
				
			}
			else {
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Changing status of scheduling entry "+entryClassName+" "+entryParameters+" "+entrySchedType+" "+entrySchedParms+" to Inactive skipped, schedule entry is already inactive",WAVEDebug.DEBUG_LVL_DEBUG);
			}

			
			// Update in db
			this.updateEntryInDB(tmpEntry);
			return true;
		}
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","No match found for the required entry with parameters: " + entryClassName + "," + entryParameters + "," + entrySchedType+ "," + entrySchedParms+".  Scheduler entries were not changed.",WAVEDebug.DEBUG_LVL_ERROR);
		return false;
	}
	
	/**************************************************************************************************************************
	 * Updates the scheduling interval of an entry to the interval new parms. 
	 * Searches for the entry according to the class name, request parameters and schedule type.
	 * If the required entry was found, and the new interval parameters is different from the existing one, the entry will be
	 * updated: the entry in the DB will be updated, and if that succeeds the entry will be unscheduled and scheduled
	 * again with the updated parameters.
	 **************************************************************************************************************************/
	public boolean updateScheduleParmsForEntry(String entryClassName, String entryParameters, String entrySchedType, String entrySchedParms, String newParms)
	{
		//Search entry
		BTSScheduleEntry tmpEntry = this.getScheduleEntryForParms(entryClassName, entryParameters, entrySchedType, entrySchedParms);
		if (tmpEntry != null)
		{
			// If a matching entry was found, the interval is compare to the current interval
			// Check the seconds form the old schedule parms, the newParms is converted to seconds so we compare the intervals in seconds
			int entryInterval = WAVEconv.convSecheduleIntervalToSeconds(tmpEntry.getEntryScheduleParms());
			int entryNewInterval = WAVEconv.convSecheduleIntervalToSeconds(newParms);
			// If the current interval is valid and equal to the new one, no reason to update
			if (entryInterval > -1)
				if (entryInterval==entryNewInterval)
				{
					WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","No change found for the required entry with parameters: " + entryClassName + "," + entryParameters + "," + entrySchedType+ "," + entrySchedParms+".  Scheduler entries were not changed.",WAVEDebug.DEBUG_LVL_ERROR);
					return false;
				}
				String tmpentryNewInterval = WAVEconv.convSecheduleIntervalFromSeconds(entryNewInterval);
				if (tmpentryNewInterval==null)
				{
					WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Error new interval found for: " + entryClassName + "," + entryParameters + "," + entrySchedType+ "," + entrySchedParms+".  new Interval is "+newParms,WAVEDebug.DEBUG_LVL_ERROR);
					return false;
				}
				// The in-memory entry changes before the DB write. If that write fails, the
				// executor is not rebuilt and true is still returned, so memory and the running
				// schedule can differ.
				tmpEntry.setEntryProperty("BTS_Schedule_Entry_Workunit_Schedule_Parms", tmpentryNewInterval.toUpperCase());
				// if the update is successful, we remove and reschedule, else drop update
				if (updateEntryInDB(tmpEntry))
					{
					// unScheculeEntry leaves the dummy in place, so scheduleEntry then builds a
					// fresh executor from the new parms without a second timer removal.
					unScheculeEntry(tmpEntry);
					scheduleEntry(tmpEntry);
					}
				return true;
			}
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","No match found for the required entry with parameters: " + entryClassName + "," + entryParameters + "," + entrySchedType+ "," + entrySchedParms+".  Scheduler entries were not changed.",WAVEDebug.DEBUG_LVL_ERROR);
		return false;
	}
	
	/************************************************************************************************************************************
	 * Attempts schedule an entry. Get the executer that responsible for entry (i.e. for that entry properties - the executer that will
	 * run according to these parameters).
	 * If there is already an executer for that entry's parameters, remove the executer from the scheduling timer.
	 * Build a new executer with the entry's parameters.
	 * Put the entry and its respective executer in the entryMap.
	 * If the entry's status is active, add its executer to the scheduling timer; otherwise it will not be added to the timer.
	 * Returns the entry's status.
	 ***********************************************************************************************************************************/
	public boolean scheduleEntry(BTSScheduleEntry tEntry)
	{
		// A typed null is needed because a bare null literal would be ambiguous between the
		// Connection and BTSWorkunit overloads.
		Connection tmpNull = null;
		return scheduleEntry(tEntry, tmpNull);
	}
	
	public boolean scheduleEntry(BTSScheduleEntry tEntry, Connection transactionConn)
	{
		// Using the key already stored in the map means status and parms are read from that
		// instance, not from the caller's equal copy. For an existing entry, the status of tEntry
		// itself is ignored.
		BTSScheduleEntry tmpEntry = GETentryMap(tEntry);
		if (tmpEntry==null)
		{
			tmpEntry = tEntry;
		}
		//Get the existing executer
		BTSSchedulableTaskExecutor currExecuter = this.GETentryMapValue(tmpEntry);
		//If an executer was found, remove from the timer (notice before removal has occurred, that the executer is not null)
		if (currExecuter != null && !dummyExecuter.equals(currExecuter)) 
		{
			schedulingTimer.removeExecutor(currExecuter);
		}
		// Build the executer and put it in the entryMap.
		BTSSchedulableTaskExecutor tmpExecuter = BTSSchedulableTaskExecutorFactory.buildBTSSchedulableTaskExecutor(tmpEntry,client, transactionConn);
		//Attempt to add to the entryMap and scheduling timer(if the entry's status is active)
		entryMap.put(tmpEntry, tmpExecuter);
		if (tmpEntry.getEntryStatus())
			{
			schedulingTimer.addExecutor(entryMap.get(tmpEntry));
			}
		// True means the new executor was added to the timer. False means it was built and mapped
		// but does not run until a later reschedule.
		return tmpEntry.getEntryStatus();
	}
	
	//**************************************************************************************************
	//Schedules an entry with an executer built from the given workunit.
	//**************************************************************************************************
	public boolean scheduleEntry(BTSScheduleEntry tEntry, BTSWorkunit workunit)
	{
		BTSScheduleEntry tmpEntry = GETentryMap(tEntry);
		if (tmpEntry==null)
		{
			tmpEntry = tEntry;
		}
		//Get the existing executer
		BTSSchedulableTaskExecutor currExecuter = this.GETentryMapValue(tmpEntry);
		//If an executer was found, remove from the timer (notice before removal has occurred, that the executer is not null)
		if (currExecuter != null && !dummyExecuter.equals(currExecuter)) 
		{
			schedulingTimer.removeExecutor(currExecuter);
		}
		// Build the executer and put it in the entryMap.
		BTSSchedulableTaskExecutor tmpExecuter = BTSSchedulableTaskExecutorFactory.buildBTSSchedulableTaskExecutor(tmpEntry,workunit);
		//Attempt to add to the entryMap and scheduling timer(if the entry's status is active)
		entryMap.put(tmpEntry, tmpExecuter);
		if (tmpEntry.getEntryStatus())
			{
			schedulingTimer.addExecutor(entryMap.get(tmpEntry));
			}
		return tmpEntry.getEntryStatus();
	}
	
	//Removes the entry's executer from the timer and replaces it with the dummy executer.
	//Returns true if an executer was removed, false otherwise.
	public boolean unScheculeEntry(BTSScheduleEntry tmpEntry)
	{
		if (tmpEntry==null)
		{
			return false;
		}
		
		BTSSchedulableTaskExecutor currExecutor = this.GETentryMapValue(tmpEntry);
		if (currExecutor != null && !dummyExecuter.equals(currExecutor)) 
		{
			schedulingTimer.removeExecutor(currExecutor);
			// The entry stays in the map with the dummy executor, so lookups by parameters still
			// find it and a later scheduleEntry can reactivate it. This returns false when the
			// entry is absent or already holds the dummy.
			entryMap.put(tmpEntry, dummyExecuter);
			return true;
		}
		return false;
		
	}
	
	//************************************************************************************
	//This method is responsible for creating new scheduling entry, unless the designated
	//schedule type is "NOW", in which case the current workunit passed along and created,
	//will be used to build a BTSWorkunit Controller.
	//The method does the following:
	//	1. Check the workunit initiator against the logged in user.
	//	2. Verify all the requests of the workunit.
	//	3. Either build a workunit controller ("NOW") or add a new scheduling entry.
	//***********************************************************************************
	
	public HashMap<String,Object> addNewSchedulingEntry(BTSWorkunit workunit, BTSClient client, WaveUser loggedInUser)
		{
		HashMap<String,Object> retMap = new HashMap<String,Object>();
		// entry stub holding the workunit XML
			BTSScheduleEntry schedEntry = new BTSScheduleEntry("","","","",workunit.getXmlString(),client.getWAVEUserName(),true);
			if (workunit.getSchedType()==null || workunit.getSchedType().length()==0)
				workunit.setSchedType("NOW");
			if (workunit.getSchedParm()==null)
				workunit.setSchedParm("");
			String workunitID = workunit.getWorkunitBTSID();				
			if (workunitID==null || workunitID.length()==0)
			{
				// This consumes a scheduler ID even if verification fails later.
				workunit.buildWorkunitBTSID(getCurrID());
			}
			else
			{
				workunitID = workunitID.trim();
				// Only the part after the last '.' is kept, e.g. "A.B.2f" gives "2f". Without a
				// '.' the whole trimmed ID is used.
				workunit.setCurrID(workunitID.substring(workunitID.lastIndexOf('.')+1));
			}
			workunit.setClient(client);
			VerificationResponse verificationResponse = new VerificationResponse();
			
			//Admin check:
			//workunit initiator set to userID but logged in different userID
			if (!loggedInUser.getName().equals(workunit.getInitiator())) {
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Client "+client.getWAVEUserName()+" sent invalid workunit - workunit initiator is different than the logged in user",WAVEDebug.DEBUG_LVL_ERROR);
				verificationResponse.setVerificationResponseRC(VerificationResponseRC.GENERIC_VERIFIER_FAILED);
				retMap.put(VERIFICATION_RESPONSE, verificationResponse);
				return retMap;
			}
			//Verification checks - includes both verification of a request and preconditions verification.
			//If at least one check fail, the map with all the verification errors that were recognized
			//are kept for logging and for sending a response back to the client.
			//The requests that failed verification will not be submitted for execution (this also
			//concerns successfully verified request, if at least one request didn't get verified, no
			//request will run).
			boolean areAllRequestsVerified = true;
			HashMap<BTSRequest,VerificationResponse> verifyErrorMap = new HashMap<BTSRequest, VerificationResponse>();
			// Every request is checked even after a failure, so all errors can be reported
			// together.
			for (Iterator<BTSRequest> it=workunit.getAllRequests().iterator(); it.hasNext(); )
			{
				BTSRequest tmpRequest = it.next();
				
				BTSRequestVerifier verifier = BTSRequestVerifierFactory.getVerfierForRequest(tmpRequest,loggedInUser);
				if (verifier==null) //NPE prevented
				{
					verificationResponse = new VerificationResponse();
					verificationResponse.setVerificationResponseRC(VerificationResponseRC.VERIFIER_NOT_FOUND);
					verifyErrorMap.put(tmpRequest,verificationResponse);
					areAllRequestsVerified = false;
					continue;
				}
				boolean canVerifyRequest = verifier.verifyRequest();
				if (!canVerifyRequest)
				{
					verificationResponse = verifier.getVerificationResponse();
					verificationResponse.setVerificationResponseRC(VerificationResponseRC.NOT_ACCEPTING);
					verifyErrorMap.put(tmpRequest,verificationResponse);
					areAllRequestsVerified = false;
					continue;
				}
				verificationResponse = verifier.verifyPreconditions();
				VerificationResponseRC verificationResponseRC = verificationResponse.getVerificationResponseRC();
				if (verificationResponseRC!=VerificationResponseRC.VERIFIED)
				{
					verifyErrorMap.put(tmpRequest,verificationResponse);
					areAllRequestsVerified = false;
				}
			}
			//If any of the requests has failed verification: no request will go through and
			//the adequate error messages will be sent to the client.
			if (!areAllRequestsVerified)
			{
				VerificationResponseRC firstVerifyError = null;
				StringBuffer finalMsg = new StringBuffer();
				Iterator<Map.Entry<BTSRequest, VerificationResponse>> errI = verifyErrorMap.entrySet().iterator();
				while(errI.hasNext())
				{
					Map.Entry<BTSRequest, VerificationResponse> tmpEnt = errI.next();
					String BTSRequestClass = tmpEnt.getKey().getClassName();
					String error = tmpEnt.getValue().getVerificationResponseRC().getUserMessage();
					finalMsg.append("["+BTSRequestClass+":"+error+"]");
					if (errI.hasNext())
						finalMsg.append(", ");
					if (firstVerifyError==null)
					{
						firstVerifyError = tmpEnt.getValue().getVerificationResponseRC();
					}
				}
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Client "+client.getWAVEUserName()+" sent unsupported workunit - workunit contains requests that could not be verified: "+finalMsg,WAVEDebug.DEBUG_LVL_ERROR);
				// This response is the object last assigned in the loop, with its RC overwritten.
				// firstVerifyError comes from HashMap iteration order, not from the order of
				// requests in the workunit.
				verificationResponse.setVerificationResponseRC(firstVerifyError);
				retMap.put(VERIFICATION_RESPONSE, verificationResponse);
				return retMap;
			}
			
			schedEntry.setEntryScheduleType(workunit.getSchedType());
			schedEntry.setEntryScheduleParms(workunit.getSchedParm());
			if ("NOW".equals(schedEntry.getEntryScheduleType()))
			{
				//The current workunit will be passed along and run immediately.
				BTSWorkunitController currWorkunitController = new BTSWorkunitController(workunit);
				
				verificationResponse.setWorkunitID(workunit.getWorkunitBTSID());
				
				// This object is the last preconditions response from the loop, whose RC was
				// VERIFIED.
				verificationResponse.getVerificationResponseRC().setVerificationRC(0);
				if (workunit.isWorkunitTypeAdministrator() || workunit.isWorkunitTypeSRF()) {
					currWorkunitController.setPriority(Thread.MAX_PRIORITY);
				}
				retMap.put("workunitController", currWorkunitController);
				retMap.put(VERIFICATION_RESPONSE, verificationResponse);
					return retMap;
			}
			else
			{
				// A failed DB insert is returned to the client as a failed response without a
				// workunit ID.
				if (addNewSchedulingEntry(schedEntry,workunit))
					{
						verificationResponse.setWorkunitID(workunit.getWorkunitBTSID());
					   
						verificationResponse.getVerificationResponseRC().setVerificationRC(0);
						retMap.put(VERIFICATION_RESPONSE, verificationResponse);
						return retMap;
					}
				else
					{
						WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Client "+client.getWAVEUserName()+" sent workunit that could not be stored as a scheduling entry",WAVEDebug.DEBUG_LVL_ERROR);
						
						verificationResponse.setVerificationResponseRC(VerificationResponseRC.GENERIC_VERIFIER_FAILED);
						retMap.put(VERIFICATION_RESPONSE, verificationResponse);
						return retMap;
					}
			}
		}
	
	//**************************************************************************************************
	// This method is responsible for adding a new schedule entry with the workunit (XML definitions).
	// The new entry will be added in the DB, and scheduled for the current day (if the schedule type 
	// allows it).
	//**************************************************************************************************
	public boolean addNewSchedulingEntry(BTSScheduleEntry tmpEntry, BTSWorkunit workunit)
	{
		boolean didUpdate=true;
		// Adding to the DB is relevant only in case this is not for running 'NOW'.
		if (!"NOW".equals(tmpEntry.getEntryScheduleType()))
		{
			didUpdate = (ConnectionToSQLBTS.getInstance().addSchedulingEntry(tmpEntry.getEntryRequestClass(), 
					tmpEntry.getEntryRequestParameters(),tmpEntry.getEntryWorkunitXML(),tmpEntry.getEntryScheduleType(),
					tmpEntry.getEntryScheduleParms(),tmpEntry.getEntryInitator(),tmpEntry.getEntryStatus()).getReturnData());
		}
		if (didUpdate && WAVEdate.isSchedToday(tmpEntry))
			{
			scheduleEntry(tmpEntry,workunit);
			}
			return didUpdate;
	}
	
	public boolean addNewSchedulingEntry(BTSScheduleEntry tmpEntry)
	{
		// A typed null is needed because a bare null literal would be ambiguous between the
		// BTSWorkunit and Connection overloads.
		Connection tmpNullConn = null;
		return addNewSchedulingEntry(tmpEntry, tmpNullConn);
	}
	
	public boolean addNewSchedulingEntry(BTSScheduleEntry tmpEntry, Connection transactionConn)
	{
		boolean didUpdate = (ConnectionToSQLBTS.getInstance().addSchedulingEntry(tmpEntry.getEntryRequestClass(), 
				tmpEntry.getEntryRequestParameters(),tmpEntry.getEntryWorkunitXML(),tmpEntry.getEntryScheduleType(),
				tmpEntry.getEntryScheduleParms(),tmpEntry.getEntryInitator(),tmpEntry.getEntryStatus(),transactionConn).getReturnData());
		// Unlike the workunit overload, there is no today check. Any successfully stored entry is
		// scheduled with the same transaction connection.
		if (didUpdate)
			{
			scheduleEntry(tmpEntry,transactionConn);
			}
			return didUpdate;
	}
	
	//******************************************************************************
	// Update relevant information about an entry. This method doesn't manipulate
	// entries in the entryMap, it only updates the DB (hence is called from other 
	// methods that handle the entryMap).
	//******************************************************************************
	public boolean updateEntryInDB(BTSScheduleEntry tmpEntry)
	{
		boolean didUpdate = (ConnectionToSQLBTS.getInstance().updateBTSScheduleEntry(tmpEntry.getEntryRequestClass(), 
				tmpEntry.getEntryRequestParameters(),tmpEntry.getEntryWorkunitXML(),tmpEntry.getEntryScheduleType(),
				tmpEntry.getEntryScheduleParms(),tmpEntry.getEntryStatus()).getReturnData());
		return didUpdate;
	}
	
	public boolean removeSchedulingEntryNoDB(BTSSchedulableTaskExecutor tmpExecuter)
	{
		// remove from the timer
		this.getSchedulingTimer().removeExecutor(tmpExecuter);
		// remove from the map
		BTSScheduleEntry tmpEntry = this.getScheduleFromExecuter(tmpExecuter);
		if (tmpEntry == null)
			return false;
		entryMap.remove(this.GETentryMap(tmpEntry));
		return true;
	}

	public boolean removeSchedulingEntry(BTSSchedulableTaskExecutor tmpExecuter)
	{
		// removal from the timer is done in removeSchedulingEntry(BTSScheduleEntry), since it can be done only
		// while the entry still exists in the entryMap
		BTSScheduleEntry tmpEntry = this.getScheduleFromExecuter(tmpExecuter);
		if (tmpEntry == null)
			return false;
		return this.removeSchedulingEntry(tmpEntry);
	}
	
	public boolean removeSchedulingEntry(BTSScheduleEntry tEntry)
	{
		//Get the real Key from the map 
		BTSScheduleEntry tmpEntry =GETentryMap(tEntry) ;
		if(tmpEntry==null)
		{
			tmpEntry = tEntry;
		}
		// remove from the DB
		boolean didUpdate = (ConnectionToSQLBTS.getInstance().removeBTSScheduleEntry(tmpEntry.getEntryRequestClass(), 
				tmpEntry.getEntryRequestParameters(),tmpEntry.getEntryWorkunitXML(),tmpEntry.getEntryScheduleType()).getReturnData());
		// The DB is removed first. On failure, the timer and map are left untouched.
		if (!didUpdate)
			return false;
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),"","Removing scheduling entry "+tmpEntry.getEntryRequestClass()+" "+tmpEntry.getEntryRequestParameters()+" "+tmpEntry.getEntryScheduleType(),WAVEDebug.DEBUG_LVL_DEBUG);
		
		BTSSchedulableTaskExecutor currExecutor = this.GETentryMapValue(tmpEntry);
		if (currExecutor != null && !currExecutor.equals(dummyExecuter) ) 
		{
			getSchedulingTimer().removeExecutor(currExecutor);
		}
		//Also need to be removed from the entryMap
		entryMap.remove(tmpEntry);
		return true;
	}
	

	//**************************************
	// Cancels all executers in the entryMap 
	//**************************************
	public void terminate() {
		// Executors, including the dummy, are cancelled but stay in the map and the timer.
		Iterator<BTSSchedulableTaskExecutor> handlerI = entryMap.values().iterator();
		while (handlerI.hasNext())
		{
			BTSSchedulableTaskExecutor tmpHandler = handlerI.next();
			tmpHandler.cancel();
		}
		

	}
	
	//***********************************************************************************************************
	// Updates the intervals of the Users, Network, Prototypes and DASD requests from the WAVE parameters.
	// Each entry is then updated in the DB and, if that succeeds, unscheduled and scheduled again.
	//***********************************************************************************************************
	public void updateSchedulingIntervals()
	{
		// ConcurrentHashMap iterators are weakly consistent, so the put done by rescheduling does
		// not break this loop.
		Iterator<BTSScheduleEntry> entryI = entryMap.keySet().iterator();
		// Go over all entries
		while (entryI.hasNext())
		{
			BTSScheduleEntry tmpEntry = entryI.next();
			// Get the relevant property from the WAVE parameters manager
			if (tmpEntry.getEntryRequestClass().equals(BTSQueueableRequestUpdateUsers.class.getName()))
			{
				tmpEntry.setEntryProperty("BTS_Schedule_Entry_Workunit_Schedule_Parms", WAVEParametersManager.getInstance().getParameter("USER_UPDATE_INTERVAL"));
			}
			else if (tmpEntry.getEntryRequestClass().equals(BTSQueueableRequestUpdateNetwork.class.getName()))
			{
				tmpEntry.setEntryProperty("BTS_Schedule_Entry_Workunit_Schedule_Parms", WAVEParametersManager.getInstance().getParameter("NETWORK_UPDATE_INTERVAL"));
			}
			else if (tmpEntry.getEntryRequestClass().equals(BTSQueueableRequestUpdatePrototypes.class.getName()))
			{
				tmpEntry.setEntryProperty("BTS_Schedule_Entry_Workunit_Schedule_Parms", WAVEParametersManager.getInstance().getParameter("PROTOTYPE_UPDATE_INTERVAL"));
			}
			else if (tmpEntry.getEntryRequestClass().equals(BTSQueueableRequestUpdateDASD.class.getName()))
			{
				tmpEntry.setEntryProperty("BTS_Schedule_Entry_Workunit_Schedule_Parms", WAVEParametersManager.getInstance().getParameter("DASD_UPDATE_INTERVAL"));
			}
			// Entries of other classes are also rewritten to the DB and rescheduled. Inactive ones
			// get a new executor but are not added to the timer.
			if (updateEntryInDB(tmpEntry))
			{
				this.unScheculeEntry(tmpEntry);
				this.scheduleEntry(tmpEntry);
			}
					
		}	
	}
	
	public String getStatus() {
		return status;
	}

	public BTSSchedulingRequestTimer getSchedulingTimer() {
		return schedulingTimer;
	}

	/**
	 * This is the live map; changes made through it alter scheduling directly.
	 */
	public ConcurrentHashMap<BTSScheduleEntry, BTSSchedulableTaskExecutor> getEntryMap() {
		return entryMap;
	}
	
	public boolean updateLastRun(BTSSchedulableTaskExecutor tmpExecuter)
	{
		if (tmpExecuter==null)
			return false;
		BTSScheduleEntry tmpEntry = this.getScheduleFromExecuter(tmpExecuter);
		return updateLastRun(tmpEntry);
	}
	
	public boolean updateLastRun(BTSScheduleEntry tmpEntry)
	{		
		if (tmpEntry==null)
			return false;
		// The in-memory LastRun is set before the DB call, and that call receives only the
		// identifying fields.
		tmpEntry.setEntryProperty("LastRun", ""+(System.currentTimeMillis()));
		boolean didUpdate = (ConnectionToSQLBTS.getInstance().updateBTSScheduleEntryLastRun(tmpEntry.getEntryRequestClass(), 
				tmpEntry.getEntryRequestParameters(),tmpEntry.getEntryWorkunitXML(),tmpEntry.getEntryScheduleType()).getReturnData());
		return didUpdate;
	}
	
	
	//*********************************************************************************************
	//Returns the next workunit ID as a hexadecimal string (up to 4 digits). When the ID reaches
	//3000 it wraps back to 1.
	//*********************************************************************************************
	public String getCurrID() {
		// The lock is a separate final-use object rather than currID, because currID++ replaces
		// the boxed Integer and a lock on it would change between callers. Holding this lock gives
		// every concurrent caller a distinct value.
		synchronized(IDsyncObj)
		{
			currID++;
			// IDs run from 1 to 2999 and 3000 itself is never returned: after 2999 (hex "bb7") the
			// next call yields 1. Integer.toHexString gives lower-case digits, so the largest
			// value is three characters long.
			if(currID==3000) //4096 (0-4095) is the max value for the 4 hexadecimals numbers
			{
				currID=1;
			}
			return WAVEstr.left(Integer.toHexString(currID), 4);
		}
	}
	
	//***********************************************************************************************
	//This method returns the schedule entry that was assigned to the given BTSSchedulableTaskExecutor
	//***********************************************************************************************	
	private BTSScheduleEntry getScheduleFromExecuter(BTSSchedulableTaskExecutor tmpExecuter)
	{
		if (tmpExecuter==null)
			return null;
		BTSScheduleEntry tmpEntry = null;
		if (!entryMap.containsValue(tmpExecuter))
			return null;
		Iterator<BTSScheduleEntry> iExecuter = entryMap.keySet().iterator();
		while (iExecuter.hasNext() && tmpEntry==null)
		{
			BTSScheduleEntry currEntry = iExecuter.next();
			if (tmpExecuter.equals(this.GETentryMapValue(currEntry)))
				tmpEntry = currEntry;
		}
		return tmpEntry;
	}
	
	//***********************************************************************************
	//This method returns the key in the entryMap that equals the given schedule entry
	//***********************************************************************************	
	public BTSScheduleEntry GETentryMap(BTSScheduleEntry tmpEntry) 
	  {  
		    Iterator<BTSScheduleEntry> iBtemp =entryMap . keySet() . iterator();
		    while(iBtemp.hasNext())
		    {
		      BTSScheduleEntry btemp=iBtemp.next();
		      if(btemp.equals(tmpEntry))
		    	  return btemp;
	    }
		    return null;
	  }
	
	//***********************************************************************************
	//This method returns the BTSSchedulableTaskExecutor that the given schedule entry is mapped to
	//***********************************************************************************	
	public BTSSchedulableTaskExecutor GETentryMapValue(BTSScheduleEntry tmpEntry) 
	  {  
		    Iterator<BTSScheduleEntry> iBtemp =entryMap . keySet() . iterator();
		    while(iBtemp.hasNext())
		    {
		      BTSScheduleEntry btemp=iBtemp.next();
		      if(btemp.equals(tmpEntry))
		    	  return entryMap.get(btemp);
	    }
		    return null;
	  } 
	
	//*************************************************************************************************
	//Returns the first scheduler entry matching the given class name, request parameters and schedule type.
	//*************************************************************************************************
	public BTSScheduleEntry getScheduleEntryForParms(String entryClassName, String entryParameters, String entrySchedType, String entrySchedParms)
	{
		entryClassName = entryClassName.trim();
		entryParameters = entryParameters.trim();
		entrySchedType = entrySchedType.trim();
		Iterator<BTSScheduleEntry> entryI = this.entryMap.keySet().iterator();
		while(entryI.hasNext())
		{
			BTSScheduleEntry tmpEntry = entryI.next();
			if (!entryClassName.equalsIgnoreCase(tmpEntry.getEntryRequestClass().trim()))
				continue;
			if (!entryParameters.equalsIgnoreCase(tmpEntry.getEntryRequestParameters().trim()))
				continue;
			if (!entrySchedType.equalsIgnoreCase(tmpEntry.getEntryScheduleType().trim()))
				continue;
			return tmpEntry;
		}
		return null;
	}

	
}
