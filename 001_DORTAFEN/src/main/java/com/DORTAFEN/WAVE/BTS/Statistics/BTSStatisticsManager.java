/*
 * Keeps an in-memory cache of per-request run and error statistics, keyed by statistic ID, that
 * mirrors the knowledgebase tables behind ConnectionToSQLBTSStats. initializeManager loads the
 * cache, and each later change (a run result, reset, ignore flag, removal) is written to the
 * database first and copied into the cached descriptor only on success. After any change that can
 * affect errors or ignore flags, checkFlagState recomputes one global flag. When that flag flips,
 * it queues a BTSMessageBTSStatsFlagChanged on BTSMasterService. Per-descriptor updates lock on
 * the descriptor object, and lookup-or-create of IDs is serialized on the manager instance.
 */
package com.DORTAFEN.WAVE.BTS.Statistics;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSStatsFlagChanged;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTSStats;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Copyright(value={"Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."})
public final class BTSStatisticsManager
{
	// Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
	// fully constructed instance to other threads.
	private static volatile BTSStatisticsManager me = null;
	// Cache of descriptors keyed by their statistic ID; the concurrent map lets the lookup, update
	// and flag scans run while other threads add or remove entries.
	ConcurrentHashMap<Long,RequestStatisticsDescriptor> statDescMap = new ConcurrentHashMap<Long,RequestStatisticsDescriptor>();
	// Last value computed by checkFlagState: true when at least one non-ignored descriptor has
	// errors. Compared on each recompute so a message is queued only on a change.
	boolean isFlagged=false;
	
	public static BTSStatisticsManager getInstance()
	{
		if(me == null)
		{
			synchronized(BTSStatisticsManager.class)
			{
				if(me == null)
				{
					me = new BTSStatisticsManager();
				}
			}
		}
		return me;
	}
	private BTSStatisticsManager()
	{		
	}
		
	// Rebuilds the cache from scratch and returns false if either knowledgebase query fails. The
	// map is cleared first, so a failure leaves it empty.
	public boolean initializeManager()
	{
		statDescMap.clear();
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> ret = ConnectionToSQLBTSStats.getInstance().getAllPropertiesForBTSStatistics();		
		if(ret.isEndedOK())
		{
			List<HashMap<String,Object>> retLst = ret.getReturnData();
			// With no statistics rows the method returns before checkFlagState, so isFlagged keeps
			// whatever value it had.
			if(retLst.size()==0)
			{
				return true;
			}
			
			long startSQL = System.currentTimeMillis();
			// One grouped query returns end-status counters for every request type and parameter
			// pair, so the loop below needs no per-descriptor SQL call.
			UnifiedExternalReturnObject<HashMap<String, String>> allReqInfoRet = ConnectionToSQLBTSStats.getInstance().getAllInternalBTSWorkunitEndStatusMapUsingGroupBY();
			if(!allReqInfoRet.isEndedOK())
			{
				WAVEDebug.debugMsg(this.getClass().getName(),"failed to get BTS workunit end status from knowledgebase.",WAVEDebug.DEBUG_LVL_ERROR);
				return false;
			}
			WAVEDebug.debugMsg(this.getClass().getName(),"Got " + retLst.size() + " stats items from knowledgebase.",WAVEDebug.DEBUG_LVL_DEBUG);
			long endSQL = System.currentTimeMillis();
			
			Iterator<HashMap<String, Object>> statObjIt = retLst.iterator();
			while(statObjIt.hasNext())
			{
				HashMap<String, Object> statMap = statObjIt.next();
				RequestStatisticsDescriptor desc = new RequestStatisticsDescriptor(statMap);
				statDescMap.put(desc.getReqStatID(), desc);
				// Lookup key matches the grouped result's keys, e.g. type "X" with parms "a=1"
				// gives "X;a=1".
				String currKey = desc.getReqStatType()+";"+desc.getReqStatParms();
				// value format is "<total>;<errors>"
				String currEndCounters = allReqInfoRet.getReturnData().get(currKey);
				if(currEndCounters != null)
				{
					// For "12;3", countParts gives a total of 12 and 3 errors; a pair missing from
					// the grouped map gets 0 and 0.
					String[] countParts = currEndCounters.split(";");
					long totEntriesDB = Long.parseLong(countParts[0]);
					long totErrorsDB = Long.parseLong(countParts[1]);
					
					desc.setDBTotalCount(totEntriesDB);
					desc.setDBErrorCount(totErrorsDB);					
				}
				else
				{
					desc.setDBTotalCount(0L);
					desc.setDBErrorCount(0L);
				}
			}
			long endProcess = System.currentTimeMillis();
			WAVEDebug.debugMsg(this.getClass().getName(),"Statistics SQL time: " + (endSQL-startSQL) + " ms, Process time: " + (endProcess-endSQL) + " ms",WAVEDebug.DEBUG_LVL_ALWAYS);
			
			// Computed once after all descriptors are loaded, so the flag reflects the full set.
			checkFlagState();
			return true;
		}
		
		WAVEDebug.debugMsg(this.getClass().getName(),"failed to get BTS statistics items from knowledgebase.",WAVEDebug.DEBUG_LVL_ERROR);
		return false;
	}
	
	public RequestStatisticsDescriptor getStatDescriptor(long statID)
	{
		return statDescMap.get(statID);
	}
	
	// Overload for callers outside a transaction; passes a null connection through to the creating
	// variant.
	public synchronized long getStatIDForReqTypeAndParms(String reqType,String reqParms)
	{
		return getStatIDForReqTypeAndParms(reqType,reqParms,null);
	}
	
	// Returns the ID of the descriptor whose type equals reqType and whose stored parameters equal
	// the trimmed reqParms. If none matches, it inserts a new row, loads its counters, caches it
	// and returns its ID. It returns -1 if either database step fails. Being synchronized keeps
	// two callers from both missing and creating duplicate rows for the same pair.
	public synchronized long getStatIDForReqTypeAndParms(String reqType,String reqParms,Connection transactionConn)
	{
		Iterator<Map.Entry<Long, RequestStatisticsDescriptor>> descI = statDescMap.entrySet().iterator();
		while(descI.hasNext())
		{
			Map.Entry<Long, RequestStatisticsDescriptor> tmpStatEnt = descI.next();
			Long tmpID = tmpStatEnt.getKey();
			RequestStatisticsDescriptor tmpDesc = tmpStatEnt.getValue();
			if(tmpDesc.getReqStatType().equals(reqType) && tmpDesc.getReqStatParms().equals(reqParms.trim()))
			{
				return tmpID;
			}
		}
		// couldn't find such entry - so we create it.
		WAVEDebug.debugMsg(this.getClass().getName(),"Could not find statistics for " + reqType + " with parameters " + reqParms + ". creating new entry in knowledgebase", WAVEDebug.DEBUG_LVL_DEBUG);
		// The optional transactionConn lets the insert join the caller's transaction.
		UnifiedExternalReturnObject<HashMap<String,Object>> retObj = ConnectionToSQLBTSStats.getInstance().addNewStatisticsForRequestAndParameters(reqType, reqParms,transactionConn);
		if(retObj.isEndedError())
		{
			WAVEDebug.debugMsg(this.getClass().getName(),"could not add statistics for " + reqType + " with parameters " + reqParms + " in knowledgebase.", WAVEDebug.DEBUG_LVL_DEBUG);
			return -1L;
		}
		WAVEDebug.debugMsg(this.getClass().getName(),"new statistics descriptor was added to knowledgebase.", WAVEDebug.DEBUG_LVL_DEBUG);
		HashMap<String,Object> descProps = retObj.getReturnData();
		RequestStatisticsDescriptor desc = new RequestStatisticsDescriptor(descProps);
		
		UnifiedExternalReturnObject<HashMap<String,Object>> statusRet = ConnectionToSQLBTSStats.getInstance().getInternalBTSWorkunitEndStatusMapUsingGroupBY(desc.getReqStatType(), desc.getReqStatParms());
		if(statusRet.isEndedOK())
		{
			HashMap<String,Object> statusMap = statusRet.getReturnData();
			// The counter values are cast from Object to Long and unboxed. A missing key would
			// throw NullPointerException here.
			long totEntriesDB = (Long) statusMap.get("RequestStatTotDBRun");
			long totErrorsDB = (Long) statusMap.get("RequestStatTotDBErr");
			
			desc.setDBTotalCount(totEntriesDB);
			desc.setDBErrorCount(totErrorsDB);
			
			// The new descriptor becomes visible in the cache only after its counters are set, so
			// readers never see it half-initialized.
			statDescMap.put(desc.getReqStatID(), desc);
			return desc.getReqStatID();
		}
		WAVEDebug.debugMsg(this.getClass().getName(),"failed to get BTS request statistics from knowledgebase.",WAVEDebug.DEBUG_LVL_ERROR);
		return -1L;
	}
	
	// Records one run of the request with newErrCount errors. It returns false if the ID is not
	// cached or the database update fails.
	public boolean updateStatsForRequest(long statID,long newErrCount)
	{
		RequestStatisticsDescriptor currDesc = statDescMap.get(statID);
		if(currDesc == null)
		{
			WAVEDebug.debugMsg(this.getClass().getName(),"Could not find BTS stats descriptor for ID "+statID,WAVEDebug.DEBUG_LVL_ALWAYS);
			return false;
		}
		synchronized(currDesc)
		{
			boolean tempIgnoreStatus = currDesc.isReqStatTemporarilyIgnored();
			// Any new error clears a temporary ignore. For example, a temp-ignored descriptor
			// receiving 2 errors is stored with tempIgnore false and errors raised by 2, and the
			// flag can then turn on.
			if(newErrCount >0L && tempIgnoreStatus)
			{
				tempIgnoreStatus= false;
				WAVEDebug.debugMsg(this.getClass().getName(),"descriptor is temp ignored, resetting flag. "+statID,WAVEDebug.DEBUG_LVL_DEBUG);
			}
			// New totals are computed from the cached counters plus this run: errors + newErrCount
			// and runs + 1. The cache is only changed after the database accepts them, so a failed
			// write leaves memory untouched.
			UnifiedExternalReturnObject<String> retObject = ConnectionToSQLBTSStats.getInstance().updateBTSStatisticsEntry(statID, currDesc.getReqStatErrCount()+newErrCount, currDesc.getReqStatRunCount()+1L, tempIgnoreStatus);
			if(!retObject.isEndedOK())
			{
				WAVEDebug.debugMsg(this.getClass().getName(),"failed to update BTS stats descriptor for ID " + statID,WAVEDebug.DEBUG_LVL_ERROR);
				return false;
			}
			// The timestamp returned by the database becomes both the last-run time and, when
			// there were errors, the last-error time, so memory and database agree.
			String updateTime = retObject.getReturnData();
			WAVEDebug.debugMsg(this.getClass().getName(),"stat descriptor "+ statID + "updated in knowledgebase.",WAVEDebug.DEBUG_LVL_DEBUG);
			currDesc.setTempIgnore(tempIgnoreStatus);
			if(newErrCount>0L)
			{
				currDesc.incrementErrCount(newErrCount);
				currDesc.setLastErr(updateTime);
				// The flag is rechecked only when errors were added, since a clean run cannot set
				// it. Clearing the temp ignore only matters when errors were added, which is the
				// same condition.
				checkFlagState();
			}
			currDesc.incrementRunCount();
			currDesc.setLastRun(updateTime);
			return true;
		}
	}
	
	// Zeroes the counters and both ignore flags for one descriptor after the database reset
	// succeeds, then rechecks the flag, which may turn off.
	public boolean resetStatsForRequest(long statID)
	{
		RequestStatisticsDescriptor currDesc = statDescMap.get(statID);
		if(currDesc == null)
		{
			WAVEDebug.debugMsg(this.getClass().getName(),"Could not find BTS stats descriptor for ID "+statID,WAVEDebug.DEBUG_LVL_ALWAYS);
			return false;
		}
		synchronized(currDesc)
		{
			UnifiedExternalReturnObject<String> retObj = ConnectionToSQLBTSStats.getInstance().resetStatsByBTSStatisticsID(statID);
			if(!retObj.isEndedOK())
			{
				WAVEDebug.debugMsg(this.getClass().getName(),"failed to reset BTS stats descriptor for ID "+statID,WAVEDebug.DEBUG_LVL_ERROR);
				return false;
			}
			WAVEDebug.debugMsg(this.getClass().getName(),"stat descriptor "+ statID + "reset in knowledgebase successfully.",WAVEDebug.DEBUG_LVL_DEBUG);
			currDesc.setLastReset(retObj.getReturnData());
			currDesc.setLastErr("0000-00-00 00:00:00");
			currDesc.setLastRun("0000-00-00 00:00:00");
			
			currDesc.setPermIgnore(false);
			currDesc.setTempIgnore(false);
			
			currDesc.resetCounters();
			checkFlagState();
			return true;
		}
	}
	
	// Persists the permanent-ignore flag, then mirrors it in the cache. The flag is rechecked
	// because ignoring an erroring descriptor can clear it, and un-ignoring can set it.
	public boolean setReqStatPermIgnored(long statID,boolean isPermIgnored)
	{
		RequestStatisticsDescriptor currDesc = statDescMap.get(statID);
		if(currDesc == null)
		{
			WAVEDebug.debugMsg(this.getClass().getName(),"Could not find BTS stats descriptor for ID "+statID,WAVEDebug.DEBUG_LVL_ALWAYS);
			return false;
		}
		synchronized(currDesc)
		{
			UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLBTSStats.getInstance().setPermanentIgnored(statID, isPermIgnored);
			if(!retObj.isEndedOK())
			{
				WAVEDebug.debugMsg(this.getClass().getName(),"failed to set permanent ignored flag for stat ID "+statID+" permIgnore = "+isPermIgnored,WAVEDebug.DEBUG_LVL_ERROR);
				return false;
			}
			WAVEDebug.debugMsg(this.getClass().getName(),"stat descriptor "+ statID + "permanent ignored flag was set to "+isPermIgnored,WAVEDebug.DEBUG_LVL_DEBUG);
			currDesc.setPermIgnore(isPermIgnored);
			checkFlagState();
			return true;
		}
	}
	
	// Same pattern as setReqStatPermIgnored for the temporary-ignore flag. updateStatsForRequest
	// clears this flag again on the next run that reports errors.
	public boolean setReqStatTempIgnored(long statID,boolean isTempIgnored)
	{
		RequestStatisticsDescriptor currDesc = statDescMap.get(statID);
		if(currDesc == null)
		{
			WAVEDebug.debugMsg(this.getClass().getName(),"Could not find BTS stats descriptor for ID "+statID,WAVEDebug.DEBUG_LVL_ALWAYS);
			return false;
		}
		synchronized(currDesc)
		{
			UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLBTSStats.getInstance().setTempIgnored(statID, isTempIgnored);
			if(!retObj.isEndedOK())
			{
				WAVEDebug.debugMsg(this.getClass().getName(),"failed to set temporary ignored flag for stat ID "+statID+" permIgnore = "+isTempIgnored,WAVEDebug.DEBUG_LVL_ERROR);
				return false;
			}
			WAVEDebug.debugMsg(this.getClass().getName(),"stat descriptor "+ statID + "temporary ignored flag was set to "+isTempIgnored,WAVEDebug.DEBUG_LVL_DEBUG);
			currDesc.setTempIgnore(isTempIgnored);
			checkFlagState();
			return true;
		}
	}	
	
	// Scans all cached descriptors and stops at the first one that is neither permanently nor
	// temporarily ignored and has an error count above zero. When the result differs from
	// isFlagged, it stores it and queues one change message, so repeated calls with no change send
	// nothing.
	public void checkFlagState()
	{
		boolean mapFlag = false;
		Iterator<RequestStatisticsDescriptor> it = statDescMap.values().iterator();
		while(it.hasNext())
		{
			RequestStatisticsDescriptor desc = it.next();
			if(!desc.isReqStatPermanentlyIgnored() && !desc.isReqStatTemporarilyIgnored() && desc.getReqStatErrCount()>0L)
			{
				WAVEDebug.debugMsg(this.getClass().getName(),"Descriptor " + desc.getReqStatID() + " has errors and it is not ignored - flag is set to on",WAVEDebug.DEBUG_LVL_DEBUG);
				mapFlag = true;
				break;
			}
		}
		if(mapFlag!=isFlagged)
		{
			isFlagged = mapFlag;
			WAVEDebug.debugMsg(this.getClass().getName(),"flag changed. new value = "+isFlagged,WAVEDebug.DEBUG_LVL_DEBUG);
			BTSMessageBTSStatsFlagChanged flagMsg = new BTSMessageBTSStatsFlagChanged(isFlagged, null);
			BTSMasterService.getInstance().queueMessage(flagMsg);
		}
		else
		{
			WAVEDebug.debugMsg(this.getClass().getName(),"flag did not change. value = "+isFlagged,WAVEDebug.DEBUG_LVL_DEBUG);
		}
	}
	
	// Drops cached descriptors whose IDs are no longer in the knowledgebase. It does not add new
	// IDs, which are only loaded by initializeManager or getStatIDForReqTypeAndParms.
	public boolean refreshInternalStatMap()
	{
		boolean isChanged = false;
		
		UnifiedExternalReturnObject<List<Long>> ret = ConnectionToSQLBTSStats.getInstance().getAllBTSStatisticsIds();		
		if(ret.isEndedOK())
		{
			List<Long> retLst = ret.getReturnData();
			WAVEDebug.debugMsg(this.getClass().getName(),"Fetched BTS statistics from knowledgebase. Number of items in knowledgebase: "+retLst.size(),WAVEDebug.DEBUG_LVL_DEBUG);
			
			Iterator<Long> currentIDIt = statDescMap.keySet().iterator();
			while(currentIDIt.hasNext())
			{
				Long tID= currentIDIt.next();
				// Collections.binarySearch needs retLst in ascending order; a negative result
				// means the ID was not found.
				if(Collections.binarySearch(retLst, tID) < 0)
				{
					WAVEDebug.debugMsg(this.getClass().getName(),"Found removed request ( ID = " + tID + " ) removing from BTS.",WAVEDebug.DEBUG_LVL_DEBUG);
					// Removing through the map while iterating its key set is allowed for a
					// ConcurrentHashMap, and the iterator continues normally.
					statDescMap.remove(tID);
					isChanged = true;
				}
			}			
			if(isChanged)
			{
				WAVEDebug.debugMsg(this.getClass().getName(),"Refreshing Flagged state.",WAVEDebug.DEBUG_LVL_DEBUG);
				checkFlagState();
			}
			return true;
		}
		
		WAVEDebug.debugMsg(this.getClass().getName(),"Failed to fetch BTS statistics from Knowledgebase. BTS statistics might show invalid data.",WAVEDebug.DEBUG_LVL_ERROR);
		return false;
	}
	
	public boolean getFlagStatus()
	{
		return isFlagged;
	}

	// Returns a new map so callers cannot add or remove entries in the cache. The descriptor
	// objects themselves are the same instances the manager updates.
	public ConcurrentHashMap<Long, RequestStatisticsDescriptor> getDescMap()
	{
		return new ConcurrentHashMap<Long,RequestStatisticsDescriptor>(statDescMap);
	}

	// Removes only the first cached descriptor matching the type and trimmed parameters, from
	// memory only; no knowledgebase call is made here. The flag is then rechecked.
	public void removeStatByRequestTypeAndParms(String entryRequestClass, String entryRequestParameters)
	{
		Iterator<Map.Entry<Long,RequestStatisticsDescriptor>> it = statDescMap.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry<Long,RequestStatisticsDescriptor> tDescEntry = it.next();
			RequestStatisticsDescriptor tDesc = tDescEntry.getValue();
			if(tDesc.getReqStatType().equals(entryRequestClass) && tDesc.getReqStatParms().equals(entryRequestParameters.trim()))
			{
				statDescMap.remove(tDescEntry.getKey());
				WAVEDebug.debugMsg(this.getClass().getName(),"Removed statistics entry for request "+WAVEconv.convertBTSRequestTypeToHumanReadable(entryRequestClass)+" with parameters " + WAVEconv.convertBTSRequestParametersToHumanReadable(entryRequestParameters), WAVEDebug.DEBUG_LVL_INFORMATION);
				checkFlagState();
				return;
			}
		}
		WAVEDebug.debugMsg(this.getClass().getName(),"Could not find statistics entry for request "+entryRequestClass+" with parameters " + entryRequestParameters.trim(), WAVEDebug.DEBUG_LVL_ALWAYS);
	}
	
}
