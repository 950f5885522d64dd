/*
 * Deletes old workunits and their log records from the knowledgebase, either for one statistics
 * group picked by a request parameter or in a general sweep. process() takes a named ENQ when the
 * scheduler started the request, then branches. The single-group path validates deleteAlgo,
 * deleteParameter and endedOK_Only and calls cleanSpecificBTSrequest with an end-status filter.
 * The general path runs cleanWorkunits, cleanOrphanCORs and cleanAuditLog in that order. Each step
 * leaves its database result in the shared retObj field and sets recordsDeleted when workunits
 * went, which process() checks at the end to queue one deletion message for clients.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSMultipleWorkunitsDeleted;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Statistics.BTSStatisticsManager;
import com.DORTAFEN.WAVE.BTS.Statistics.RequestStatisticsDescriptor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTS;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTSStats;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Overrides the request-processor hooks: process() does the cleaning, and the getAudit* methods
 * build audit codes and parameters from statisticRequest, so their output depends on which path
 * process() took.
 */
@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestCleanWorkunitProcessor extends BTSRequestProcessor{
	/**
	 * Passed as the internal flag to the SQL cleaners; cleanWorkunits passes !INTERNAL for its
	 * user-initiated pass.
	 */
	private boolean INTERNAL = true;

	@Override
	protected String getStartingMessage() {
		return "Started Cleaning old BTS Workunits and CORs";
	}

	@Override
	protected String getEndingMessage() {
		return "Done Cleaning old BTS Workunits and CORs";
	}
	
	//Used in User Initiated delete request
	private Long requestStatisticID = null;
	
	/**
	 * Set only by deleteSingleWorkunit from the statistics descriptor map, and updated there after
	 * deletions. It stays null on the general sweep, which makes the audit methods choose their
	 * other codes and an empty parameter list.
	 */
	private RequestStatisticsDescriptor statisticRequest = null;
	
	/**
	 * Selects how deleteParm is read: 0 means delete workunits older than deleteParm days
	 * (deleteParm must be at least 1), 1 means keep the newest deleteParm workunits, and 2 means
	 * use the keep days from the parameters manager. Negative values are rejected; nothing here
	 * rejects values above 2.
	 */
	private int deleteAlgo;
	/**
	 * Passed as the end-status filter argument of cleanSpecificBTSrequest and cleanBTSworkunits.
	 * deleteSingleWorkunit accepts only 0, 1 or 2 and forces 0 when deleteAlgo is 2.
	 */
	private int deleteLimit; //0 means All WU, 1 means EndedOK, 2 means EndedError
	/**
	 * Holds days for deleteAlgo 0. For deleteAlgo 1 it starts as the number to keep and is
	 * rewritten in place to the number to delete before the SQL call.
	 */
	private long deleteParm;	
	
	/**
	 * Keep days for user-initiated workunits; a configured value below 1 is replaced by
	 * DEFAULT_BTS_WU_DAYS.
	 */
	private int defaultWUDays;
	/**
	 * Keep days for internal ended-error workunits; values below 1 fall back to
	 * DEFAULT_BTS_INTERNAL_WU_DAYS.
	 */
	private int defaultWUDaysInternal;
	/**
	 * Keep days for internal ended-OK workunits; values below 1 also fall back to
	 * DEFAULT_BTS_INTERNAL_WU_DAYS, the same default as the ended-error setting.
	 */
	private int defaultWUDaysInternalEndedOK;
	
	/**
	 * Overwritten by every SQL call in turn; each step reads its status and compares the returned
	 * Integer with 0 before the next call replaces it.
	 */
	private UnifiedExternalReturnObject<Integer> retObj;
	
	//Determine if we need to notify clients of deleted records
	private boolean recordsDeleted = false;
	
	/**
	 * Runs the whole request, moving progress through 20, 40, 60, 80 and 100; cleanAuditLog
	 * reports inside the 60 to 80 band. A thrown BTSExceptionRequestProcessor stops the remaining
	 * steps, and no client message is queued in that case.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor{
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Cleaning workunits from knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		//We need to check if they specified specific request delete parms
		String tmpStr = (String)getRequest().getParameterValue("statisticRequestID");
		
		// Only the presence of statisticRequestID chooses the path; its value is checked later in
		// deleteSingleWorkunit.
		boolean individualDeleteRequest = (tmpStr != null);
		
		String requester = getRequest().getBTSWorkunit().getInitiator();
		
		//The ENQ only applies to the scheduler-initiated workunit delete
		if (requester.equals("WAVEBTSScheduler")){
			String serverName;
			
			//Global Enq for Multiple Workunit Delete
			String workunitDeleteName = "WAVE_WORKUNIT_CLEAN_ENQ";
			// ENQcheck returns the name of the server holding the ENQ; null or empty means no
			// holder. The ENQ call can still fail if another holder takes it between the check and
			// the request, which is why both outcomes throw.
			serverName = WRS.getInstance().ENQcheck(workunitDeleteName);
			if (serverName == null || serverName.length() == 0){
				if (!WRS.getInstance().ENQ(workunitDeleteName, requester, "Internal")){
					throw new BTSExceptionRequestProcessor("Cannot clean workunits. ENQ is held by another " + GlobalProductName.productShortName + " user");
				}
			} else {
				throw new BTSExceptionRequestProcessor("Cannot clean workunits. ENQ is held by " + serverName);
			}
		}
			
		// Registered with the processor for every initiator, not only on the scheduler path that
		// actually acquired it above.
		String workunitDeleteName = "WAVE_WORKUNIT_CLEAN_ENQ";
		this.addExsistingVolatileENQ(workunitDeleteName);
		
		// The single-group path skips orphan COR and audit log cleaning; only the general sweep
		// runs all three steps.
		if (individualDeleteRequest){
			deleteSingleWorkunit(tmpStr);
		} else {
			cleanWorkunits();
			// Progress 40 and 60 bracket cleanOrphanCORs, and 60 is also where cleanAuditLog's
			// delegated processor starts.
			this.updateProgress(40);
			
			cleanOrphanCORs();
			this.updateProgress(60);
			
			cleanAuditLog();
		}
		this.updateProgress(80);
		
		//Notify clients if there is any deleted workunit.
		if (recordsDeleted) {
			// One message, built with a null argument, is queued however many steps deleted rows;
			// clients get no count from it.
			BTSMessageBTSMultipleWorkunitsDeleted respMsg = new BTSMessageBTSMultipleWorkunitsDeleted(null);		
			BTSMasterService.getInstance().queueMessage(respMsg);
		}
		
		this.updateProgress(100);
	}

	/**
	 * Validates the delete parameters, then cleans one statistics group. The branch on deleteLimit
	 * (all, ended-OK or ended-error) chooses the status filter and which descriptor counters
	 * change afterwards. The keep-last-N mode (deleteAlgo 1) can end early without any SQL call
	 * when nothing is over the limit.
	 */
	private void deleteSingleWorkunit(String tmpStr) throws BTSExceptionRequestProcessor {
		//We need to convert the initial value to statistic descriptor ID
		requestStatisticID = WAVEconv.str2long(tmpStr);
		
		// Unboxes the Long from str2long and rejects zero and negative IDs.
		if (requestStatisticID < 1){
			throw new BTSExceptionRequestProcessor("Invalid delete request ID to clean " + tmpStr);
		}
		
		// The ID must match a descriptor already loaded in the statistics manager; an unknown ID
		// fails before anything is deleted.
		statisticRequest = BTSStatisticsManager.getInstance().getDescMap().get(requestStatisticID);
		
		if (statisticRequest == null){
			throw new BTSExceptionRequestProcessor("Could not find statistics record for request ID " + requestStatisticID);
		}
		tmpStr = (String)getRequest().getParameterValue("deleteAlgo");
		deleteAlgo = WAVEconv.str2int(tmpStr);
		
		if (deleteAlgo < 0){
			throw new BTSExceptionRequestProcessor("Invalid delete algorithm for cleaning: " + tmpStr);
		}
		
		// Only the days mode requires deleteParameter of at least 1. The keep-last-N mode allows
		// 0, which means keep none and delete every workunit of the group.
		if (deleteAlgo != 2){
			tmpStr = (String)getRequest().getParameterValue("deleteParameter");
			deleteParm = WAVEconv.str2long(tmpStr);
			
			if (deleteAlgo == 0 && deleteParm < 1){
				throw new BTSExceptionRequestProcessor("Invalid delete parameter for cleaning: " + tmpStr);
			}
			
			tmpStr = (String)getRequest().getParameterValue("endedOK_Only");
			deleteLimit = WAVEconv.str2int(tmpStr);
			
			// Both checks leave only 0, 1 and 2 as valid filters.
			if (deleteLimit < 0) {
				throw new BTSExceptionRequestProcessor("Invalid delete ended OK flag for cleaning: " + tmpStr);
			} else if (deleteLimit != 2 && deleteLimit != 1 && deleteLimit != 0) {
				throw new BTSExceptionRequestProcessor("Invalid delete ended OK flag for cleaning: " + deleteLimit);
			}
		} else {
			//With the default keep days deleteLimit is always ALL; ended-OK and ended-error
			//workunits are then cleaned separately, each with its own keep days.
			deleteLimit = 0;
			
			// deleteAlgo 2 needs both internal keep-day settings, because the all-status branch
			// below cleans ended-OK and ended-error workunits in two separate calls.
			defaultWUDaysInternal = WAVEParametersManager.getInstance().getParameterInt("BTS_WU_INTERNAL_SAVE_DAYS");
			if (defaultWUDaysInternal < 1) { defaultWUDaysInternal = WAVEParametersManager.DEFAULT_BTS_INTERNAL_WU_DAYS; }
			
			defaultWUDaysInternalEndedOK = WAVEParametersManager.getInstance().getParameterInt("BTS_WU_INTERNAL_ENDED_OK_SAVE_DAYS");
			if (defaultWUDaysInternalEndedOK < 1) { defaultWUDaysInternalEndedOK = WAVEParametersManager.DEFAULT_BTS_INTERNAL_WU_DAYS; }
		}
		
			
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Cleaning BTS workunits of type " + WAVEconv.convertBTSRequestTypeToHumanReadable(statisticRequest.getReqStatType()) + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		this.updateProgress(20);
		
		
		// Filter 0 covers every end status, so the keep-last-N arithmetic below uses the group's
		// total run count.
		if (deleteLimit == 0){	
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Cleaning BTS Workunits...", WAVEDebug.DEBUG_LVL_INFORMATION);
			long deletedWorkunitCount = 0;
			boolean deleteWasOK = false;
			
			if (deleteAlgo != 2){
				String cleanByStr = "Cleaning BTS Workunits older than " + deleteParm + (deleteParm == 1? " day" : " days") + "...";
				
				long totalExistingRequests;
				String message;
				
				//Keep the last N workunits: convert to the number of workunits to delete
				if (deleteAlgo == 1){
					totalExistingRequests = statisticRequest.getReqStatDBRunCount();
					if (deleteParm == 0) { cleanByStr = "Cleaning All BTS Workunits"; } else { cleanByStr = "Cleaning All BTS Workunits but the last " + deleteParm + " BTS Workunits"; }
					
					// Converts keep-N into delete-count. Example: 50 runs, keep 10, gives
					// deleteParm 40; keep 60 gives -10, so the method logs the count and returns
					// with nothing deleted and recordsDeleted unchanged.
					deleteParm = totalExistingRequests - deleteParm;
					if (deleteParm <= 0){
						if (totalExistingRequests > 1) { message = "There are already " + totalExistingRequests + " requests left in " + GlobalProductName.productShortName + " knowledgebase."; }
						else { message = "There is already " + totalExistingRequests + " request left in " + GlobalProductName.productShortName + " knowledgebase."; }
						
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), message, WAVEDebug.DEBUG_LVL_INFORMATION);
						return;
					}
				}
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), cleanByStr, WAVEDebug.DEBUG_LVL_INFORMATION);
				
				// In days mode deleteParm is passed as given; in keep-last-N mode it is now the
				// number of workunits to delete.
				retObj = ConnectionToSQLBTS.getInstance().cleanSpecificBTSrequest(statisticRequest.getReqStatType(), statisticRequest.getReqStatParms(), deleteAlgo, deleteParm, 0, INTERNAL);
				// This branch throws only on an explicit error status. A status that is neither
				// OK, warning nor error leaves deleteWasOK false and skips the statistics refresh
				// without failing.
				if (retObj.isEndedError()){
					throw new BTSExceptionRequestProcessor("SQL error cleaning BTS " + WAVEconv.convertBTSRequestTypeToHumanReadable(statisticRequest.getReqStatType()) + " workunits. RC: " + retObj.getRC() + ", RS: " + retObj.getRS());
				}
				deleteWasOK = retObj.isEndedOK() || retObj.isEndedWarning();
				deletedWorkunitCount = retObj.getReturnData();
			} else {
				//deleteAlgo 2: use the default keep days
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Cleaning Ended-OK using " + GlobalProductName.productShortName + " Parameters: " + defaultWUDaysInternalEndedOK + " " + (defaultWUDaysInternalEndedOK == 1? "day" : "days") +  " " + "for Ended-OK workunits...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// Ended-OK pass with filter 1 and the ended-OK keep days, run as a days-mode
				// (algorithm 0) delete.
				retObj = ConnectionToSQLBTS.getInstance().cleanSpecificBTSrequest(statisticRequest.getReqStatType(), statisticRequest.getReqStatParms(), 0, defaultWUDaysInternalEndedOK, 1, INTERNAL);
					
				if (retObj.isEndedError()){
					throw new BTSExceptionRequestProcessor("SQL error cleaning Ended-OK BTS " + WAVEconv.convertBTSRequestTypeToHumanReadable(statisticRequest.getReqStatType()) + " workunits. RC: " + retObj.getRC() + ", RS: " + retObj.getRS());
				}
				// Each pass overwrites deleteWasOK, so after both passes it reflects only the
				// ended-error call.
				deleteWasOK = retObj.isEndedOK() || retObj.isEndedWarning();		
				deletedWorkunitCount = retObj.getReturnData();
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Cleaning Ended-Error using " + GlobalProductName.productShortName + " Parameters: " + defaultWUDaysInternal + " " + (defaultWUDaysInternal == 1? "day" : "days") +  " " + "for Ended-Error Workunits...", WAVEDebug.DEBUG_LVL_INFORMATION);
				retObj = ConnectionToSQLBTS.getInstance().cleanSpecificBTSrequest(statisticRequest.getReqStatType(), statisticRequest.getReqStatParms(), 0, defaultWUDaysInternal, 2, INTERNAL);
				
				if (retObj.isEndedError()){
					throw new BTSExceptionRequestProcessor("SQL error cleaning Ended-Error BTS " + WAVEconv.convertBTSRequestTypeToHumanReadable(statisticRequest.getReqStatType()) + " workunits. RC: " + retObj.getRC() + ", RS: " + retObj.getRS());
				}
				deleteWasOK = retObj.isEndedOK() || retObj.isEndedWarning();		
				// The two passes add up; for example 3 ended-OK and 5 ended-error deletions give
				// 8.
				deletedWorkunitCount += retObj.getReturnData();
			}
				

			if (deleteWasOK == true){
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Sending notifications to clients (cleaned " + deletedWorkunitCount + " internal " + "\"" + WAVEconv.convertBTSRequestTypeToHumanReadable(statisticRequest.getReqStatType()) + "\"" + " workunits)", WAVEDebug.DEBUG_LVL_INFORMATION);
				
				//Refresh the statistic request (only if deleteSuccessful)
				if (deletedWorkunitCount > 0){
					// The counters are recounted from the database instead of decremented, because
					// this branch can remove both ended-OK and ended-error rows, so both the total
					// and the error count may change. If the recount does not end OK the
					// descriptor keeps its old numbers, yet recordsDeleted is still set.
					UnifiedExternalReturnObject<HashMap<String, Object>> newCountRet = ConnectionToSQLBTSStats.getInstance().getInternalBTSWorkunitEndStatusMapUsingGroupBY(statisticRequest.getReqStatType(), statisticRequest.getReqStatParms());
					if (newCountRet.isEndedOK()){
						long totEntriesDB = (Long)newCountRet.getReturnData().get("RequestStatTotDBRun");
						long totErrorsDB = (Long)newCountRet.getReturnData().get("RequestStatTotDBErr");
					
						statisticRequest.setDBTotalCount(totEntriesDB);
						statisticRequest.setDBErrorCount(totErrorsDB); 
					}
					recordsDeleted = true;
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "No eligible internal " + "\"" + WAVEconv.convertBTSRequestTypeToHumanReadable(statisticRequest.getReqStatType()) + "\"" + " workunits for delete were found.", WAVEDebug.DEBUG_LVL_INFORMATION);
				}
			}
		} else if (deleteLimit == 1) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Cleaning Ended-OK BTS Workunits...", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			if (deleteAlgo != 2){
				String cleanByStr = "Cleaning BTS Workunits older than " + deleteParm + (deleteParm == 1? " day" : " days") + "...";
				
				long totalExistingRequests, totalErrorExistingReq, totalEndedOKReq;
				String message;
				
				//Keep the last N workunits: convert to the number of workunits to delete
				if (deleteAlgo == 1){			
					totalExistingRequests = statisticRequest.getReqStatDBRunCount();
					totalErrorExistingReq = statisticRequest.getReqStatDBErrCount();
					
					// Ended-OK count is total minus errors. Example: 50 runs and 8 errors give 42.
					// Keeping 10 deletes 32, and keeping 45 returns early.
					totalEndedOKReq = totalExistingRequests - totalErrorExistingReq;
					
					if (deleteParm == 0) { cleanByStr = "Cleaning All BTS Workunits"; } else { cleanByStr = "Cleaning All BTS Workunits but the last " + deleteParm + " BTS Workunits"; }
					
					deleteParm = totalEndedOKReq - deleteParm;
					if (deleteParm <= 0){
						if (totalEndedOKReq > 1) { message = "There are already " + totalEndedOKReq + " requests left in " + GlobalProductName.productShortName + " knowledgebase."; }
						else { message = "There is already " + totalEndedOKReq + " request left in " + GlobalProductName.productShortName + " knowledgebase."; }
						
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), message, WAVEDebug.DEBUG_LVL_INFORMATION);
						return;
					}
						
				}
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), cleanByStr, WAVEDebug.DEBUG_LVL_INFORMATION);
				retObj = ConnectionToSQLBTS.getInstance().cleanSpecificBTSrequest(statisticRequest.getReqStatType(), statisticRequest.getReqStatParms(), deleteAlgo, deleteParm, 1, INTERNAL);
			} else { //deleteAlgo 2: use the default keep days
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Cleaning using " + GlobalProductName.productShortName + " Parameters...", WAVEDebug.DEBUG_LVL_INFORMATION);
				retObj = ConnectionToSQLBTS.getInstance().cleanSpecificBTSrequest(statisticRequest.getReqStatType(), statisticRequest.getReqStatParms(), 0, defaultWUDaysInternalEndedOK, 1, INTERNAL);
			} 	
				
			// Unlike the all-status branch, any result that is not OK or warning fails here.
			if (retObj.isEndedOK() == false && retObj.isEndedWarning() == false){
				throw new BTSExceptionRequestProcessor("SQL error cleaning BTS " + "\"" + WAVEconv.convertBTSRequestTypeToHumanReadable(statisticRequest.getReqStatType()) + "\"" + " workunits. RC: " + retObj.getRC() + ", RS: " + retObj.getRS());
			}
			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Sending notifications to clients (cleaned " + retObj.getReturnData() + " internal " + "\"" + WAVEconv.convertBTSRequestTypeToHumanReadable(statisticRequest.getReqStatType()) + "\"" + " workunits)", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			if (retObj.getReturnData() > 0){
				// Only the total drops, because ended-OK rows are not part of the error count.
				statisticRequest.decreaseDBTotalCount(retObj.getReturnData());			
				recordsDeleted = true;
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "No eligible internal " + "\"" + WAVEconv.convertBTSRequestTypeToHumanReadable(statisticRequest.getReqStatType()) + "\"" + " workunits for delete were found.", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
		} else if (deleteLimit == 2) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Cleaning Ended-Error BTS Workunits...", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			if (deleteAlgo != 2){
				String cleanByStr = "Cleaning BTS Workunits older than " + deleteParm + (deleteParm == 1? " day" : " days") + "...";
				
				long totalErrorExistingReq;
				String message;
				
				//Keep the last N workunits: convert to the number of workunits to delete
				if (deleteAlgo == 1){	
					totalErrorExistingReq = statisticRequest.getReqStatDBErrCount();
					
					if (deleteParm == 0) { cleanByStr = "Cleaning All BTS Workunits"; } else { cleanByStr = "Cleaning All BTS Workunits but the last " + deleteParm + " BTS Workunits"; }
					
					// Uses the error count alone. Example: 12 errors, keep 5, deletes 7.
					deleteParm = totalErrorExistingReq - deleteParm;
					if (deleteParm <= 0){
						if (totalErrorExistingReq > 1) { message = "There are already " + totalErrorExistingReq + " requests left in " + GlobalProductName.productShortName + " knowledgebase."; }
						else { message = "There is already " + totalErrorExistingReq + " request left in " + GlobalProductName.productShortName + " knowledgebase."; }
						
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), message, WAVEDebug.DEBUG_LVL_INFORMATION);
						return;
					}
						
				}
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), cleanByStr, WAVEDebug.DEBUG_LVL_INFORMATION);
				retObj = ConnectionToSQLBTS.getInstance().cleanSpecificBTSrequest(statisticRequest.getReqStatType(), statisticRequest.getReqStatParms(), deleteAlgo, deleteParm, 2, INTERNAL);
			} else { //deleteAlgo 2: use the default keep days
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Cleaning using " + GlobalProductName.productShortName + " Parameters...", WAVEDebug.DEBUG_LVL_INFORMATION);
				retObj = ConnectionToSQLBTS.getInstance().cleanSpecificBTSrequest(statisticRequest.getReqStatType(), statisticRequest.getReqStatParms(), 0, defaultWUDaysInternal, 2, INTERNAL);
			} 	
				
			if (retObj.isEndedOK() == false && retObj.isEndedWarning() == false){
				throw new BTSExceptionRequestProcessor("SQL error cleaning BTS " + WAVEconv.convertBTSRequestTypeToHumanReadable(statisticRequest.getReqStatType()) + " workunits." + "RC: " + retObj.getRC() + ", RS: " + retObj.getRS());
			}
			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Sending notifications to clients (cleaned " + retObj.getReturnData() + " internal " + "\"" + WAVEconv.convertBTSRequestTypeToHumanReadable(statisticRequest.getReqStatType()) + "\"" + " workunits)", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			if (retObj.getReturnData() > 0){
				// Ended-error rows count in both totals, so both are decreased by the same amount.
				statisticRequest.decreaseDBErrorCount(retObj.getReturnData());
				statisticRequest.decreaseDBTotalCount(retObj.getReturnData());			
				recordsDeleted = true;
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "No eligible internal " + WAVEconv.convertBTSRequestTypeToHumanReadable(statisticRequest.getReqStatType()) + " workunits for delete were found.", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
		} 
	}

	/**
	 * Runs three deletes in a fixed order: internal ended-OK workunits, internal ended-error
	 * workunits, then user-initiated workunits of any status. The statistics manager is
	 * reinitialized between the internal passes and the user-initiated pass. Any result that is
	 * not OK or warning throws and leaves the later passes unrun.
	 */
	private void cleanWorkunits() throws BTSExceptionRequestProcessor {
		//Keep days for user-initiated workunits
		defaultWUDays = WAVEParametersManager.getInstance().getParameterInt("BTS_WU_SAVE_DAYS");
		if(defaultWUDays < 1) { defaultWUDays = WAVEParametersManager.DEFAULT_BTS_WU_DAYS; }
		
		//Default Parameters for Internal workunits delete
		defaultWUDaysInternal = WAVEParametersManager.getInstance().getParameterInt("BTS_WU_INTERNAL_SAVE_DAYS");
		if (defaultWUDaysInternal < 1) { defaultWUDaysInternal = WAVEParametersManager.DEFAULT_BTS_INTERNAL_WU_DAYS; }
		
		defaultWUDaysInternalEndedOK = WAVEParametersManager.getInstance().getParameterInt("BTS_WU_INTERNAL_ENDED_OK_SAVE_DAYS");
		if (defaultWUDaysInternalEndedOK < 1) { defaultWUDaysInternalEndedOK = WAVEParametersManager.DEFAULT_BTS_INTERNAL_WU_DAYS; }
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "BTS workunit keep days " +  defaultWUDays + 
				", BTS internal workunit keep days " + defaultWUDaysInternal + ", BTS internal ended OK workunit keep days " + defaultWUDaysInternalEndedOK, WAVEDebug.DEBUG_LVL_INFORMATION);
		

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Cleaning Ended-OK workunits from knowledgebase (Internal)...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Filter 1 with the internal ended-OK keep days.
		retObj = ConnectionToSQLBTS.getInstance().cleanBTSworkunits(defaultWUDaysInternalEndedOK, 1, INTERNAL);
		
		this.updateProgress(20);
	
		if (!retObj.isEndedOK() && !retObj.isEndedWarning()){
			throw new BTSExceptionRequestProcessor("SQL error cleaning BTS ended OK internal Workunits. RC:" + retObj.getRC() + ", RS: " + retObj.getRS());
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Sending notifications to clients " + "(cleaned " + retObj.getReturnData() + " internal ended OK workunits)", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		
		if (retObj.getReturnData() > 0){
			recordsDeleted = true;
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "No eligible internal ended OK workunits for delete were found.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		
		
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Cleaning Ended-Error workunits from knowledgebase (Internal)...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Filter 2 with the internal ended-error keep days.
		retObj = ConnectionToSQLBTS.getInstance().cleanBTSworkunits(defaultWUDaysInternal, 2, INTERNAL);
		
		this.updateProgress(30);
		
		if (!retObj.isEndedOK() && !retObj.isEndedWarning()){
			throw new BTSExceptionRequestProcessor("SQL error cleaning BTS internal Workunits. RC: " + retObj.getRC() + ", RS: " + retObj.getRS());
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Sending notifications to clients " + "(cleaned " + retObj.getReturnData() + " internal ended not OK workunits)", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		
		if (retObj.getReturnData() > 0){
			recordsDeleted = true;
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "No eligible internal workunits for delete were found.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}

		
		
		
		//Initialize Statistics Manager because the statistic descriptor might have changed.
		BTSStatisticsManager.getInstance().initializeManager();
		
		this.updateProgress(35);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Cleaning BTS workunits from knowledgebase (User initiated)... ", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// Filter 0 with !INTERNAL, so user-initiated workunits of every end status older than
		// defaultWUDays go.
		retObj = ConnectionToSQLBTS.getInstance().cleanBTSworkunits(defaultWUDays, 0, !INTERNAL);
		
		this.updateProgress(40);
		
		if (retObj.isEndedOK() == false && retObj.isEndedWarning() == false){
			throw new BTSExceptionRequestProcessor("SQL error cleaning user-initiated BTS Workunits." + "RC: " + retObj.getRC() + ", RS: " + retObj.getRS());
		}
		

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Sending notifications to clients " + "(cleaned " + retObj.getReturnData() + " User-initiated" + " BTS Workunits)", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		if (retObj.getReturnData() > 0){
			recordsDeleted = true;
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "No eligible ended OK workunits for delete were found.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
	}

	/**
	 * Deletes COR entries through one SQL call and logs the count. It never sets recordsDeleted,
	 * so a sweep that removes only CORs queues no client message.
	 */
	private void cleanOrphanCORs() throws BTSExceptionRequestProcessor {
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Cleaning orphaned COR entries...", WAVEDebug.DEBUG_LVL_INFORMATION);
		retObj = ConnectionToSQLBTS.getInstance().cleanOrphanCORs();
		
		this.updateProgress(50);
		
		if (!retObj.isEndedOK() && !retObj.isEndedWarning()){
			throw new BTSExceptionRequestProcessor("SQL error cleaning COR entries. RC: " + retObj.getRC() + ", RS: " + retObj.getRS());
		}
		
		if (retObj.getReturnData() > 0){
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), retObj.getReturnData() + " CORs deleted from knowledgebase", WAVEDebug.DEBUG_LVL_INFORMATION); 
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "No eligible CORs for delete were found.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
	}

	/**
	 * Delegates to the audit truncate processor on the same request object. The startAt and endAt
	 * parameters of 60 and 80 place its progress between the values process() sets around this
	 * step. They are removed in finally, so they do not stay on the request after a failure; an
	 * SRF exception is rewrapped, keeping only its message.
	 */
	private void cleanAuditLog() throws BTSExceptionRequestProcessor {
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Cleaning Audit Log ...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		BTSQueueableRequestAuditTruncateLogProcessor auditProcessor = new BTSQueueableRequestAuditTruncateLogProcessor();
		auditProcessor.setRequest(getRequest());
		
		getRequest().putParameter("startAt", 60);
		getRequest().putParameter("endAt", 80);
		
		try{
			auditProcessor.runInternalProcessor();
		} catch (BTSExceptionSRFRequestProcessor e){
			throw new BTSExceptionRequestProcessor(e.getMessage());
		} finally{
			getRequest().removeParameter("startAt");
			getRequest().removeParameter("endAt");
		}
	}

	@Override
	protected String getSystemForAuditMessage(){
		return "N/A";
	}
	
	/**
	 * Chooses between two codes by whether a readable type name is available. A null descriptor
	 * (the general sweep) and a conversion that yields null both give the first code.
	 */
	@Override
	protected String getAuditSuccessCode(){
		String name = null;
		if (statisticRequest != null){
			name = WAVEconv.convertBTSRequestTypeToHumanReadable(statisticRequest.getReqStatType());
		}
		if (name == null){
			return "HWVB0406I";
		} else {
			return "HWVB0403I";
		}
	}
	
	@Override
	protected LinkedList<String> getAuditSuccessParms(){
		return buildAuditParameters();
	}
	
	/**
	 * Same choice as the success code, for the error codes.
	 */
	@Override
	protected String getAuditErrorCode(){
		String name = null;
		if (statisticRequest != null){
			name = WAVEconv.convertBTSRequestTypeToHumanReadable(statisticRequest.getReqStatType());
		}
		if (name == null){
			return "HWVB5406E";
		} else {
			return "HWVB5403E";
		}
	}
	
	/**
	 * The failure reason goes last, after the type name when there is one.
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason){
		LinkedList<String> parmList = buildAuditParameters();
		
		if (parmList != null){
			parmList.add(reason);
		}
		return parmList;
	}
	
	/**
	 * Builds either an empty list or a single-element list holding the readable type name of
	 * statisticRequest.
	 */
	private LinkedList<String> buildAuditParameters(){
		String name = null;
		if (statisticRequest != null){
			name = WAVEconv.convertBTSRequestTypeToHumanReadable(statisticRequest.getReqStatType());
		}
		if (name == null){
			return new LinkedList<String>();
		} else {
			return WAVEstr.convertStringsToLinkedList(new String[]{name});
		}
	}
}
