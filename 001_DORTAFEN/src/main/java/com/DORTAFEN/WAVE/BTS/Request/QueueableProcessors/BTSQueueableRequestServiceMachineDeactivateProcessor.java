/*
 * Deactivates an existing service machine guest on a named z/VM system. It resolves the system and
 * its API connection, checks that the guest's definition can be queried, then deactivates the
 * guest with the IMMED option. Unlike the create processor, it treats any failed query as fatal,
 * so a missing guest is an error here. A guest that is already inactive still counts as success.
 * The audit hooks report the service machine and system names, and on error they append the
 * reason.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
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

@Copyright("Licensed Materials - Property of Fabrikam 5648-AE1 (c) Copyright Fabrikam Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Fabrikam Ltd.")
public class BTSQueueableRequestServiceMachineDeactivateProcessor extends BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		String sysName = (String) this.getRequest().getParameterValue("tvpName");
		String smName = (String) this.getRequest().getParameterValue("smName");
		
		// An unknown system name fails before any API connection is requested.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
		}
		
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			// A missing connection is rethrown, with its message, as the processor's exception
			// type.
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		
		/*****************************************************************************************************************
		 * See if the user ID of the service machine exists
		 *****************************************************************************************************************/
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Checking if Service Machine with name " + smName + " exists...", WAVEDebug.DEBUG_LVL_INFORMATION);

		UnifiedExternalReturnObject<List<String>> queryRet =
				apiConn.guestDefinitionQuery(getAuditToken(), getRequestor(), smName);
		
		
		// Any failed query, including the RC 400 that signals a missing guest, stops the request
		// before deactivation.
		if (!queryRet.isEndedOK())
		{
			throw new BTSExceptionRequestProcessor("Failed to query z/VM guest. RC: " + queryRet.getRC() + ", RS: " + queryRet.getRS());
		}
		
		updateProgress(20);

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Deactivating Service Machine with name " + smName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		UnifiedExternalReturnObject<Integer> deactRet = apiConn.guestDeactivateUsingAPI(getAuditToken(), getRequestor(), smName, "IMMED");
		if (!deactRet.isEndedOK())
		{
			// RC 200 with RS 12 means the guest is already inactive; it is only logged and falls
			// through to the success path.
			if(deactRet.getRC() == 200 && deactRet.getRS() == 12)
			{
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"Service Machine already inactive.", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			else
			{
				throw new BTSExceptionRequestProcessor("Failed to deactivate Service Machine. RC: " + deactRet.getRC() + ", RS: " + deactRet.getRS());
			}
		}
		
		// Logged both after a real deactivation and after the already-inactive case.
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Service Machine deactivated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);

		updateProgress(100);
	}
	
	@Override
	protected String getSystemForAuditMessage() {
		return (String)this.getRequest().getParameterValue("tvpName");
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0246I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5246E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Error parameters come out as [service machine name, system name, reason]; the reason is
		// appended only when a list was built.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null) {
			parmList.add(reason);
		}
		return parmList;
	}

	private LinkedList<String> buildAuditParameters() {
		
		String sysName = (String)this.getRequest().getParameterValue("tvpName");
		String smName = (String)this.getRequest().getParameterValue("smName");
		
		// The service machine name comes first and the system name second.
		return WAVEstr.convertStringsToLinkedList(new String[]{smName, sysName});
	}

}
