/*
 * Collects CPU, page, spool and storage utilization for one z/VM system in two API calls: a query
 * that returns a small map and a text report whose labelled lines give storage sizes. The results
 * go into a map seeded with -1 for each value, and the values are written to the performance
 * database. The stored row is read back, and a change message is queued for the client. Failures
 * during retrieval or validation only set flags, and the flags are turned into exceptions at the
 * very end. So partial values (-1 placeholders or zero storage) are still stored and broadcast
 * before the request fails. Progress is reported at 40, 80, 90 and 100.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMSystemUtilizationChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPerformance;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

@Copyright ("Licensed Materials - Property of ACME 5648-AE1 (c) Copyright ACME Co. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ACME Co.")

/************************************************************************
 * BTSQueueableRequestUpdateSystemResourceUtilizationProcessor: queries the z/VM system utilization - CPU, Memory, Page, Spool. Updates the
 * knowledgebase afterwards and notifies the clients.
 ************************************************************************/
public class BTSQueueableRequestUpdateSystemResourceUtilizationProcessor extends BTSRequestProcessor {
    
	// Labels searched for in each line of the storage report; the text after a label is passed to
	// WAVEconv.getStorageInMB.
	private String VIRT_TOKEN = "TOTAL VIRTUAL:";
	private String REAL_TOKEN = "TOTAL REAL STORAGE:";
	private String VDISK_TOKEN = "TOTAL VDISK:";
	
    public BTSQueueableRequestUpdateSystemResourceUtilizationProcessor()
    {
    }
  
    protected String getStartingMessage()
    {
    String sysName = (String) getRequest().getRequestParameters().get ("SystemName");
    return "Started updating resource utilization for " + sysName;
    }

    protected String getEndingMessage()
    {
    String sysName = (String) getRequest().getRequestParameters().get ("SystemName");
    return "Done updating resource utilization for " + sysName;
    }

    protected String getAuditErrorCode()
    {
    return null;
    }
  
    protected LinkedList<String> getAuditErrorParms (String reason)
    {
    return null;
    }
  
    protected String getAuditSuccessCode()
    {
    return null;
    }
  
    protected LinkedList<String> getAuditSuccessParms()
    {
    return null;
    }

    protected String getSystemForAuditMessage()
    {
    return null;
    }

    protected void process() throws BTSExceptionRequestProcessor
    {
	    // get the z/VM system name
	    String sysName = (String) getRequest().getRequestParameters().get("SystemName");
	    
	    // Get the z/VM system
	    zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(sysName);
	    
	    // A non-empty string from checkSystem is the reason the system cannot be used and becomes
	    // the exception message; an empty string lets processing continue.
	    String sysStatus = checkSystem(sys, sysName);
	    if (sysStatus.length() > 0) {
	    	throw new BTSExceptionRequestProcessor(sysStatus, sysName, "zVMSystem", sysName);
	    }
	    
	    // Get the API connection to the system
	    ConnectionTozVMAPI apiConn = null;
	    try {
	    	// A missing API connection arrives as BTSNoSuchElementException and is rethrown with
	    	// its message only.
	    	apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
	    } catch (BTSNoSuchElementException e) {
	    	throw new BTSExceptionRequestProcessor(e.getMessage());
	    }
	    
	    // These flags defer error reporting until after the database update and client
	    // notification, and they are checked in a fixed order at the end.
	    boolean isCPUPageSpoolRetrievedOK = true;
	    boolean isCPUPageSpoolDataValid = true;
	    boolean isPerformanceProviderValid = true;
	    
	    boolean isStorageRetrievedOK = true;
	    boolean isStorageDataValid = true;
	    
	    // update the core log
	    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Retrieving CPU, Page and Spool utilization from z/VM system " + sys.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
	    
	    // prepare the utilization map
	    HashMap<String, Integer> finalUtilizationMap = new HashMap<String, Integer>();
	    // -1 marks a value that was not obtained; if the CPU, page and spool query fails, all
	    // three are stored as -1.
	    finalUtilizationMap.put("VM_Performance_Page", -1);
	    finalUtilizationMap.put("VM_Performance_Spool", -1);
	    finalUtilizationMap.put("VM_Performance_CPU", -1);
	    finalUtilizationMap.put("VM_Performance_Memory_Real", -1);
	    finalUtilizationMap.put("VM_Performance_Memory_Virtual", -1);
	    
	    // A usable answer holds exactly three entries, which are merged as-is over the seeded
	    // keys.
	    UnifiedExternalReturnObject<HashMap <String, Integer>> cpuPageSpoolRet = apiConn.vmSystemResourceUtilizationQuery(getAuditToken(), getRequestor(), sys);
	    StringBuffer utilErrorStr = new StringBuffer ("");
	    HashMap <String, Integer> utilizationMapFromVM;
	    utilizationMapFromVM = cpuPageSpoolRet.getReturnData();
	    if (utilizationMapFromVM == null)
	      {
	      // Null return data means the query itself failed; its RC and RS are reported only at the
	      // end.
	      isCPUPageSpoolRetrievedOK = false;
	      }
	    else if (utilizationMapFromVM.size() != 3)
	      {
	      // Any other size is treated as unidentifiable: the entries are dumped into utilErrorStr
	      // for the final message and nothing is merged. A two-entry map lacking CPU, for example,
	      // leaves CPU, page and spool all at -1.
	      utilErrorStr.append ("Map size: ");
	      utilErrorStr.append (utilizationMapFromVM.size());
	      utilErrorStr.append (", ");
	      Iterator<Map.Entry<String, Integer>> keyI = utilizationMapFromVM.entrySet().iterator();
	      while (keyI.hasNext())
	        {
	        Map.Entry <String, Integer> tmpEntry = keyI.next();
	        String tmpKey = tmpEntry.getKey();
	        Integer tmpValue = tmpEntry.getValue();
	        utilErrorStr.append ("<" + tmpKey + "," + tmpValue.toString() + "> ");
	        }
	      // a missing CPU value means the performance provider did not answer
	      if (utilizationMapFromVM.get ("VM_Performance_CPU") == null)
	        isPerformanceProviderValid = false;
	      // This is set even when the CPU key is missing, but the final checks then report the
	      // performance-provider error instead.
	      isCPUPageSpoolDataValid = false;
	      }
	    else
	      {
	      // add cpu, page and spool data to the final map
	      finalUtilizationMap.putAll(utilizationMapFromVM);
	      }
	    updateProgress (40);
	    
	    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Retrieving virtual and real storage utilization from z/VM system " + sys.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
	    
	    int storageReal = 0;
	    int storageVirt = 0;
	    int storageVdisk = 0;
	    UnifiedExternalReturnObject<String> retStor = apiConn.resourceUtilizationV2RQuery(getAuditToken(), getRequestor());
	    
	    // On failure the RC and RS are logged, and the storage locals stay 0, so 0 is what gets
	    // written to the database for real and virtual storage.
	    if (!retStor.isEndedOK()) {
	    	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Error retrieving V2R data from z/VM system. RC: " + retStor.getRC() + ", RS: " + retStor.getRS(), WAVEDebug.DEBUG_LVL_ERROR);
	    	isStorageRetrievedOK = false;
	    } else {
	    	// Start parsing
	    	String[] storageData = retStor.getReturnData().split("\n");
	    	// Each line is tested against the labels in a fixed order and the first match wins; a
	    	// label that appears on several lines keeps the value from the last one.
	    	for (int storCnt = 0; storCnt < storageData.length; storCnt++) {
	    		String line = storageData[storCnt];
	    		if (line.indexOf(VIRT_TOKEN) >= 0) {
	    			line = line.substring(line.indexOf(VIRT_TOKEN) + VIRT_TOKEN.length());
	    			storageVirt = WAVEconv.getStorageInMB(line);
	    			continue;
	    		}
	    		if (line.indexOf(REAL_TOKEN) >= 0) {
	    			line = line.substring(line.indexOf(REAL_TOKEN) + REAL_TOKEN.length());
	    			storageReal = WAVEconv.getStorageInMB(line);
	    			continue;
	    		}
	    		if (line.indexOf(VDISK_TOKEN) >= 0) {
	    			line = line.substring(line.indexOf(VDISK_TOKEN) + VDISK_TOKEN.length());
	    			storageVdisk = WAVEconv.getStorageInMB(line);
	    			continue;
	    		}
	    	}
	    	// Real storage must be positive, while virtual and VDISK only need to be non-negative,
	    	// so a report with no VDISK line still passes with VDISK counted as 0.
	    	if ((storageReal <= 0) || (storageVirt < 0) || (storageVdisk < 0))
	    		isStorageDataValid = false;
	    	// virtual storage includes the VDISK storage
	    	storageVirt = storageVirt + storageVdisk;
	    	
	    	// add the storage results to the map
	        finalUtilizationMap.put("VM_Performance_Memory_Virtual", storageVirt);
	        // Virtual storage includes VDISK, so 2048 MB virtual plus 512 MB VDISK is stored as
	        // 2560.
	        finalUtilizationMap.put("VM_Performance_Memory_Real", storageReal);
	    }

	    // update progress
	    updateProgress(80);
	    
	    // update the core log
	    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Updating knowledgebase with utilization data from z/VM system " + sys.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
	    
	    // get the loads and update the knowledgebase table
	    int pageUtilization = finalUtilizationMap.get("VM_Performance_Page").intValue();
	    // These keys were seeded with -1, so a failed or rejected CPU/page/spool query yields -1
	    // here.
	    int spoolUtilization = finalUtilizationMap.get("VM_Performance_Spool").intValue();
	    int cpuUtilization = finalUtilizationMap.get("VM_Performance_CPU").intValue();
	    
	    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Utilization for z/VM system " + sysName + " is: CPU Load: " + cpuUtilization + ", Page Load: " + pageUtilization + ", Spool Load: " + spoolUtilization + ", Virtual Storage " + storageVirt + ", Real Storage " + storageReal, WAVEDebug.DEBUG_LVL_ERROR);
	    
	    // Storage comes from the local values rather than the map, and a failed write throws
	    // immediately, before any client notification.
	    UnifiedExternalReturnObject<Integer> retUpdate = ConnectionToSQLPerformance.getInstance().updatePerformance(sys.getName(), cpuUtilization, pageUtilization, spoolUtilization, storageReal, storageVirt);
	    if (!retUpdate.isEndedOK())
	    	throw new BTSExceptionRequestProcessor("Error - Could not update z/VM system utilization in DB for z/VM system " + sys.getName(), sysName, "zVMSystem", sysName);
	
	    // update progress
	    updateProgress(90);
	    
	    // The row is read back so that the message carries the stored values plus the timestamp
	    // column, which the update call does not supply.
	    UnifiedExternalReturnObject<HashMap<String, Object>> retGet = ConnectionToSQLPerformance.getInstance().getPerformanceForzVMSystem(sys.getName());
	    if (!retGet.isEndedOK())
	    	throw new BTSExceptionRequestProcessor("Error - Could not get z/VM system utilization from DB for z/VM system " + sys.getName(), sysName, "zVMSystem", sysName);
	    HashMap <String, Object> utiliztionMap = retGet.getReturnData();
	    
	    // set the change message and send to the BTS Master Service
	    BTSMessagezVMSystemUtilizationChanged changeMsg = new BTSMessagezVMSystemUtilizationChanged(getRequest().getBTSWorkunit().getClient(), sys.getName(), String.valueOf((Integer) utiliztionMap.get("VM_Performance_CPU")) + "#" + String.valueOf((Integer) utiliztionMap.get("VM_Performance_Page")) + "#" + String.valueOf((Integer) utiliztionMap.get("VM_Performance_Spool")) + "#" + String.valueOf((Integer) utiliztionMap.get("VM_Performance_Memory_Virtual")) + "#" + String.valueOf((Integer) utiliztionMap.get("VM_Performance_Memory_Real")) + "#" + String.valueOf((String) utiliztionMap.get("VM_Performance_Timestamp")));
    	// The payload is six fields joined by '#': CPU, page, spool, virtual, real, timestamp,
    	// e.g. 35#12#4#2560#8192 followed by the timestamp. It is queued before any of the
    	// deferred errors below are thrown.
    	BTSMasterService.getInstance().queueMessage(changeMsg);
	    
	    // throw exception if needed
	    if (!isCPUPageSpoolRetrievedOK)
	    	throw new BTSExceptionRequestProcessor("Error - Failed to retrieve CPU, Page and Spool utilization for z/VM system " + sys.getName() + ". RC: " + cpuPageSpoolRet.getRC() + ", RS: " + cpuPageSpoolRet.getRS(), sysName, "zVMSystem", sysName);
      // Only the first failing check raises. A failed query outranks a missing CPU value, which
      // outranks an unexpected map, and storage errors come last.
      if (!isPerformanceProviderValid)
        {
        // When the CPU value is missing and the performance service machine name is empty, neither
        // branch throws; the else below is skipped too, so processing moves on to the storage
        // checks.
        if (sys.getPerformanceServiceMachineName().equals("ESAMON"))
          throw new BTSExceptionRequestProcessor ("Error - Could not get CPU utilization; make sure the ESAMON is active for the z/VM system " + sysName, sysName, "zVMSystem", sysName);
        else if (!sys.getPerformanceServiceMachineName().equals (""))
          throw new BTSExceptionRequestProcessor ("Error - Could not get CPU utilization; make sure the z/VM Monitor is active for the z/VM system " + sysName, sysName, "zVMSystem", sysName);
        }
      else if (!isCPUPageSpoolDataValid)
        throw new BTSExceptionRequestProcessor ("Error - Got unidentifiable utilization results: " + utilErrorStr.toString() + " for z/VM system " + sysName, sysName, "zVMSystem", sysName);

      // Storage failures are reported only when no CPU, page or spool error was raised first.
      if (!isStorageRetrievedOK)
	    	throw new BTSExceptionRequestProcessor("Error - Could not get system storage for z/VM system " + sysName + ". " + "RC: " + retStor.getRC() + ", RS: " + retStor.getRS(), sysName, "zVMSystem", sysName);
	    // The virtual figure shown here already includes VDISK storage.
	    if (!isStorageDataValid)
	    	throw new BTSExceptionRequestProcessor("Error - Got invalid storage information for z/VM system " + sysName + ". " + "Virtual: " + storageVirt + ", Real: " + storageReal, sysName, "zVMSystem", sysName);

	    // updating progress
	    updateProgress(100);
    }
  }
