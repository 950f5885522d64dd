/*
 * Asks the API of a z/VM system for free DASD space and replies with a single start value.
 * process() reads the system name, storage option, storage object name and needed cylinder count,
 * resolves the system, gets its API connection from TVPAPIManager and calls DASDFreeQuery. A new
 * Integer return object copies the query's RC and RS and carries the start entry of the result
 * map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems " +
           "5648-AE1 " +
           "(c) Copyright Acme Systems 2014.  " +
           "All Rights Reserved. " +
           "US Government Users Restricted Rights - Use, duplication or disclosure " +
           "restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestQueryAvailableStorageProcessor extends BTSSRFRequestProcessor {
	public BTSSRFRequestQueryAvailableStorageProcessor() {
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor#process()
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String sysName = (String) getRequest().getParameterValue("sysName");
		String storageOption = (String) getRequest().getParameterValue("storageOption");
		String storageObjectName = (String) getRequest().getParameterValue("storageObjectName");
		String necessaryCyls = (String) getRequest().getParameterValue("necessaryCYLS");
		
		//get current system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null)
		{
			throw new BTSExceptionSRFRequestProcessor("Could not get system " + sysName);
		}
		
		//get TVP-API connection for system
		ConnectionTozVMAPI apiConn = null;
		try {
			// A missing API connection for the system comes back as BTSNoSuchElementException and
			// is rethrown with its message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		
		//retrieve the data from the API
		int necessaryCylsInt = Integer.parseInt(necessaryCyls);
		// necessaryCYLS is parsed with Integer.parseInt just above, so a missing or non-numeric
		// value throws NumberFormatException before the API is called.
		UnifiedExternalReturnObject<HashMap<String, Object>> retFree = 
				apiConn.DASDFreeQuery(this.getAuditToken(), this.getRequestor(), 
						storageOption, storageObjectName, necessaryCylsInt);
		
		//create the return object that will be sent back
		UnifiedExternalReturnObject<Integer> retObj = new UnifiedExternalReturnObject<Integer>();
		// RC and RS are copied even when the query fails, so the requester judges the outcome from
		// them and not from start alone.
		retObj.setReturnCode(retFree.getRC(), retFree.getRS());
		HashMap<String, Object> freeData = retFree.getReturnData();
		// -1 is sent when no start is reported. For example, a query that returns no map, or a map
		// without start, yields its own RC/RS with start -1.
		Integer start = -1;
		if ((freeData != null) && (freeData.get("start") != null))
		{
			// The cast expects start to be stored as an Integer, and any other type throws
			// ClassCastException.
			start = (Integer) freeData.get("start");
		}
		retObj.setReturnData(start);
		
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
