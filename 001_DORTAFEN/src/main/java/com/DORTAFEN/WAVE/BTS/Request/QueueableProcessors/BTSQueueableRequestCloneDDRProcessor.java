package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;
import java.util.List;

/*
 * Defines the processing methods for queueable BTS requests:
 * z/VM user Minidisk DDR Clone 
 */
@Copyright(
		value = "Licensed Materials - Property of IBM " +
				"5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " + 			 
				"US Government Users Restricted Rights - Use, duplication or disclosure " +
				"restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestCloneDDRProcessor extends BTSRequestProcessor {

	/**
	 * These fields are filled at the start of process() and read later by the audit methods. Until
	 * process() runs they are null, so audit parameters built earlier hold nulls.
	 */
	private String sysName = null;  //Defined here to get it from the parameter only once
	private String protoName = null; //Defined here to get it from the parameter only once
	private String sourceVdev = null; //Defined here to get it from the parameter only once
	private String destUserName = null; //Defined here to get it from the parameter only once
	private String destVdev = null; //Defined here to get it from the parameter only once

	/*
	 * 1. Check that system name is valid
	 * 2. Call API with protoname + destname if needed + sourceVdev + destVdev
	 * 3. Fail the request if the API returns a nonzero RC
	 */
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		sysName = (String)getRequest().getParameterValue("SystemName");
		protoName= (String)getRequest().getParameterValue("OrigUserName");
		destUserName= (String)getRequest().getParameterValue("DestUserName");
		sourceVdev = (String)getRequest().getParameterValue("SVDEV");
		destVdev = (String)getRequest().getParameterValue("DVDEV");
		String diskSize= (String)getRequest().getParameterValue("DiskSizeCyls");
		String isDedicateCloneStr= (String)getRequest().getParameterValue("isDEDClone");
		// isDEDClone must be present. Only the exact string "true" selects a dedicated device
		// copy; any other value selects a minidisk copy.
		boolean isDedicatedClone= isDedicateCloneStr.equals("true");
		
		// For a dedicated clone, SVDEV is logged as an RDEV rather than a VDEV.
		if (!isDedicatedClone )
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Cloning VDEV "+sourceVdev+" size "+diskSize, WAVEDebug.DEBUG_LVL_INFORMATION);
		else 
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Cloning RDEV "+sourceVdev+" size "+diskSize, WAVEDebug.DEBUG_LVL_INFORMATION);
				
		//Try to find the matching system
		zVMsystem currSystem = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (null==currSystem)
			throw new BTSExceptionRequestProcessor("z/VM system with name " + sysName + " could not be found",sysName,"zVMUser",destUserName);
		
		//If the status of the system is not appropriate, fail the request
		String sysStatus = checkSystem(currSystem,sysName);
		// checkSystem returns an empty string when the system can be used. Any other text becomes
		// the failure message.
		if (sysStatus.length()>0)
			throw new BTSExceptionRequestProcessor(sysStatus,sysName,"zVMSystem",sysName);
		
		//Prepare to call the API
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSystem);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor (e.getMessage());
		}				

		UnifiedExternalReturnObject<List<String>> ret;
		//DDR copies are taken one at a time, system wide
		try {
			// Both copy types hold the same CSC sync object. The unlock in finally releases it
			// even when the API call throws.
			BTSMasterService.getInstance().getCSCSyncObject().lock();
			if (!isDedicatedClone )
				 ret = apiConn.storageMinidiskCopyUsingDDR(getAuditToken(), getRequestor(), protoName, sourceVdev, destUserName,
					destVdev);
			else
				 ret = apiConn.storageDedicatedCopyUsingDDR(getAuditToken(), getRequestor(), sourceVdev, destVdev);
					
		} finally {
			BTSMasterService.getInstance().getCSCSyncObject().unlock();
		}
		
		//Log the API return code and fail the request if it is not zero
		int rc = ret.getRC();
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "API call returned RC: " + rc,
				WAVEDebug.DEBUG_LVL_INFORMATION);
		// Any nonzero RC, negative ones included, fails the request with that RC in the message.
		if (rc != 0) {
			throw new BTSExceptionRequestProcessor("Copy failed with RC: " + rc);
		}
		return;
	}

	@Override
	protected String getSystemForAuditMessage() {
		return sysName;
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0230I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5230E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Error parameters are the success parameters with the reason appended last: destVdev,
		// destUserName, sourceVdev, protoName, sysName, reason.
		LinkedList<String> parmList = buildAuditParameters();
	    if (parmList != null)
	      parmList.add(reason); 
	    return parmList;
	}

	private LinkedList<String> buildAuditParameters() {
	    return WAVEstr.convertStringsToLinkedList(new String[] { destVdev, destUserName,
	    		sourceVdev, protoName, sysName });
	}
	

	}
