/*
 * Reads z/VM system CPU and paging figures through INDICATE: getCPUDetails builds a BTS SRF
 * workunit holding one INDICATE request for the current system, blocks in submitAndWait, and turns
 * the returned text into a zVMPerformanceCPUDetails. A failed run is raised as
 * WAVEperformanceException. Per-user data is not offered: getUserDetails returns an empty map and
 * getSingleUserDetails always throws.
 */
package com.DORTAFEN.WAVE.VM.Performance;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEperformanceException;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetCPUUtilizationforSystemByIndicate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Object.Performance.AbstarctVMPerformanceObject;
import com.DORTAFEN.WAVE.VM.Object.Performance.zVMPerformanceCPUDetails;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEperformanceIndicate extends WAVEPerformance {

	public WAVEperformanceIndicate(zVMsystem currSystem) {
		super(currSystem);
	}

	@Override
	public String performaceType() {
		return "INDICATE";
	}

	@Override
	public AbstarctVMPerformanceObject getCPUDetails() throws WAVEperformanceException {
		
        // Each call takes a fresh client ID from the shared connection manager, unlike the ESAMON
        // user queries, which reuse getClient().
        BTSWorkunitSRF workunit = new BTSWorkunitSRF (WAVEBTSConnectionManager.getInstance().getNewClientID(),
													  "VM indicate System Performance");

		BTSSRFRequestGetCPUUtilizationforSystemByIndicate req = new BTSSRFRequestGetCPUUtilizationforSystemByIndicate(currSystem.getName(),
		                                                                                                              workunit);
		workunit.addRequest(req);
		UnifiedExternalReturnObject<Object> cpuDetails = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
		// The error text prefers the short message; without one, the return data is cast to String
		// and used instead. On success, that same return data is the raw INDICATE text.
		if(!cpuDetails.isEndedOK()){
			String errMsg = null;
			if(cpuDetails.getMessage() != null) {
				errMsg = cpuDetails.getMessage().getShortMessage();
			} else {
				errMsg = (String)cpuDetails.getReturnData();
			}
			throw new WAVEperformanceException(errMsg);
		}

		//create data object
		return parseResponseCPU((String)cpuDetails.getReturnData());
	}

	@Override
	public HashMap<String, Object> getUserDetails() throws WAVEperformanceException {
		//Currently n/a to indicate
		return new HashMap<String, Object>();
	}

	@Override
	public AbstarctVMPerformanceObject getSingleUserDetails(String userName) throws WAVEperformanceException {
        throw new WAVEperformanceException("Action not supported for Indicate");
	}


	private zVMPerformanceCPUDetails parseResponseCPU(String data){
		//INDICATE output lines of interest:
		//AVGPROC-<n>% ...
		//PAGING-<n>/SEC ...
		//PROC <id>-<util>% [<type>] PROC <id>-<util>% [<type>] ...
		
		zVMPerformanceCPUDetails retBuf = new zVMPerformanceCPUDetails(data);
    	
    	String currCPU;
		String currPaging;
		String [] cpuListStr;

    	// Getting Average CPU and Paging information
    	String [] parts = data.split("\n");
    	// Every line is checked against all three patterns; a value sits between the first '-' and
    	// the first '%' or '/', so "AVGPROC-012%" yields 12 and "PAGING-5/SEC" yields 5.
    	for (int i=0; i< parts.length; i++){
    		if (parts[i].contains("AVGPROC")){
    			currCPU = parts[i].substring(parts [i].indexOf("-") + 1, parts [i].indexOf("%"));
    			retBuf.setAvrageProc(Integer.parseInt(currCPU));
    		}
    		if (parts[i].contains("PAGING")){
    			currPaging = parts[i].substring(parts [i].indexOf("-") + 1, parts [i].indexOf("/"));
    			retBuf.setPaging(Integer.parseInt(currPaging));
    		}
    		if (parts[i].trim().startsWith("PROC")){
    			//get the cpu's states
    			cpuListStr = WAVEstr.clean(parts[i].replaceAll("PROC", "_PROC")).split("_");
    			
    			for (String entry : cpuListStr){
    				//get current cpu detail for each cpu
    				if (entry.toString().trim().isEmpty())
    					continue;
    				String [] individualCPUStr = entry.toString().split(" ");
    				
    				// Token 1 has the form <id>-<util>%; for "PROC 0001-005% IFL" this gives id
    				// "0001", utilization "005" and type "IFL", all kept as strings.
    				String cpuNumber = individualCPUStr [1].substring(0, individualCPUStr[1].indexOf("-"));
    				String cpuUtil = individualCPUStr[1].substring(individualCPUStr [1].indexOf("-") + 1, individualCPUStr [1].indexOf("%"));
    				
    				String cpuType = "N/A";
    				if (individualCPUStr.length > 2){
    					cpuType = individualCPUStr [2];
    				}
    				HashMap<String,String> cpuData;
    				cpuData = new HashMap<String, String>();
    				cpuData.put("CPU_UTIL", cpuUtil);
    				cpuData.put("CPU_TYPE", cpuType);
    				retBuf.addCPUdata(cpuNumber, cpuData);
    				
    				//a second cpu within the same entry
    				if (individualCPUStr.length > 3){
    					// Handles an entry that still carries a second group after token 3 "PROC".
    					// The cut points come from token 1, so both groups must have ids and
    					// utilizations of the same width.
    					int ix = 3; //1st cpu number
    					if ("PROC".equals(individualCPUStr[ix])){
    						ix++; //2nd cpu number
    						cpuNumber = individualCPUStr[ix].substring(0, individualCPUStr[1].indexOf("-"));
    						cpuUtil = individualCPUStr[ix].substring(individualCPUStr[1].indexOf("-") + 1, individualCPUStr[1].indexOf("%"));
    						
    						cpuType = "N/A";
    						ix++; //2nd cpu type
    						if (individualCPUStr.length > ix){
    							cpuType = individualCPUStr [ix];
    						}
    						HashMap<String,String> cpuData2;
    						cpuData2 = new HashMap<String, String>();
    						cpuData2.put("CPU_UTIL", cpuUtil);
    						cpuData2.put("CPU_TYPE", cpuType);
    						retBuf.addCPUdata(cpuNumber, cpuData2);
    					}
    				}
    			}
    		}
    	}

    	return retBuf;
	}


	

}
