/*
 * Builds AUTOLOG files on a named guest of an auto-detecting system and records that guest as the
 * system's AUTOLOG name in the knowledgebase. It then queues a client change message for the
 * system and adds the system's short service machine to the AUTOLOG facility. Each step runs only
 * after the previous one succeeded; any failure throws BTSExceptionRequestProcessor and stops the
 * remaining steps, and earlier steps are not undone. Progress moves through 30, 60 and 100. The
 * audit parameters are the short service machine name and the system name, plus the reason on
 * error.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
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

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSQueueableRequestAUTOLOGBuildFilesProcessor extends BTSRequestProcessor
{
	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		String sysName = (String) getRequest().getParameterValue("tvpName");
		String autologGuestName = (String) getRequest().getParameterValue("guestName");
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null)
			throw new BTSExceptionRequestProcessor("Could not get system " + sysName);

		// The status must equal Autodetect exactly; String.equals is case-sensitive, so any other
		// status, including one that differs only in case, is rejected.
		if (!currSys.getStatus().equals("Autodetect"))
			throw new BTSExceptionRequestProcessor("AUTOLOG files can only be built when the z/VM system is auto-detecting");
		
		ConnectionTozVMAPI apiConn = null;
		
		try
		{
			// A missing API connection surfaces as BTSNoSuchElementException and is rethrown, with
			// the same message, as a processing failure.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		}
		catch (BTSNoSuchElementException e)
		{
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Building AUTOLOG Files on AUTOLOG guest " + autologGuestName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		String shortSMName = currSys.getShortServiceMachineName();
		if (shortSMName == null)
			throw new BTSExceptionRequestProcessor("Failed to retrieve Short Service Machine name for z/VM system");
		
		UnifiedExternalReturnObject<List<String>> buildAutoRet = apiConn.AUTOLOGBuildAutolog(getAuditToken(), getRequestor(), autologGuestName, shortSMName);
		
		// Success is judged by the output alone: a null or empty line list counts as failure,
		// whatever else the call returned.
		if ((buildAutoRet.getReturnData() == null) || (buildAutoRet.getReturnData().isEmpty()))
			throw new BTSExceptionRequestProcessor("Failed to build AUTOLOG files. See messages in the console output of the Short Service Machine for more details.");
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "AUTOLOG files built successfully", WAVEDebug.DEBUG_LVL_INFORMATION);
		updateProgress(30);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Updating knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// Stores the guest as this system's AUTOLOG name; on failure, the RC and RS are quoted in
		// the exception message.
		UnifiedExternalReturnObject<Boolean> updateDBRet = ConnectionToSQLSystem.getInstance().updateSystemAutologName(currSys.getName(), autologGuestName);
		if (!updateDBRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Failed to update knowledgebase. RC: " + updateDBRet.getRC() + ", RS: " + updateDBRet.getRS());
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Knowledgebase updated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);

		// The change message is queued before the facility step, so clients learn of the new name
		// even if that step later fails.
		BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(), this.getClass().getName(), "zVMSystem", sysName, false);
		BTSMasterService.getInstance().queueMessage(chgMsg);
		
		updateProgress(60);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Adding the Short Service Machine to the AUTOLOG facility...", WAVEDebug.DEBUG_LVL_INFORMATION);

		UnifiedExternalReturnObject<String> addShortSMRet = apiConn.AUTOLOGGuestAdd(getAuditToken(), getRequestor(), shortSMName, autologGuestName, shortSMName);
		// A null result fails at once; otherwise the returned text is scanned below for an error
		// marker, since the call can return text that describes a failure.
		if (addShortSMRet.getReturnData() == null)
			throw new BTSExceptionRequestProcessor("Failed to add Service Machine to the AUTOLOG facility. See messages in the console output of the Short Service Machine for more details.");
		
		if (addShortSMRet.getReturnData().indexOf("ERROR:") > 0)
		{
			String msg = "";
			// Output containing LINK 298 adds an authorisation hint to the message, and the full
			// output is appended in every case.
			if (addShortSMRet.getReturnData().indexOf("LINK 298") > 0)
				msg = "Not authorized to link AUOLOG.";
			
			throw new BTSExceptionRequestProcessor("Failed to add Service Machine to the AUTOLOG facility. " + msg + "\nOutput: " + addShortSMRet.getReturnData());
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Short Service Machine added to the AUTOLOG facility successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		updateProgress(100);
	}
	
	@Override
	protected String getSystemForAuditMessage()
	{
		// The system name comes straight from the parameters, so it is available even when the
		// system lookup failed.
		return (String) getRequest().getParameterValue("tvpName");
	}

	@Override
	protected String getAuditSuccessCode()
	{
		return "HWVB0250I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode()
	{
		return "HWVB5250E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		// On error the reason is appended; for example, [SSM1, SYS1] becomes [SSM1, SYS1, reason].
		// A null list is returned unchanged.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null)
			parmList.add(reason);
		
		return parmList;
	}
	
	/**
	 * The system is looked up again here, and the short service machine name stays null when no
	 * system of that name exists.
	 */
	private LinkedList<String> buildAuditParameters()
	{
		String sysName = (String) getRequest().getParameterValue("tvpName");
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		String shortSMName = null;
		
		if (currSys != null)
			shortSMName = currSys.getShortServiceMachineName();
		
		return WAVEstr.convertStringsToLinkedList(new String[] { shortSMName, sysName });
	}
}
