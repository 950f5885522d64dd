/*
 * Activates a service machine on a z/VM system. process() looks up the system named by tvpName and
 * gets its API connection. It queries the guest definition for smName to confirm the machine
 * exists, then activates it, reporting progress 20 after the query and 100 at the end. A result of
 * RC 200 with RS 8 from activation counts as already active, while any other failure throws. The
 * audit methods report success or error codes whose parameters are smName and the system name, and
 * the error case adds the reason.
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

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSQueueableRequestServiceMachineActivateProcessor extends BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		// get parameters
		String sysName = (String) getRequest().getParameterValue("tvpName");
		String smName = (String) getRequest().getParameterValue("smName");
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// The system lookup can return null, so an unknown tvpName fails here before any API call
		// is made.
		if (currSys == null) {
			throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
		}
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
				"Checking if Service Machine with name " + smName + " exists...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The query serves only as an existence check; its returned data is not read, and a failed
		// query stops the request before activation is tried.
		UnifiedExternalReturnObject<List<String>> queryRet = apiConn.guestDefinitionQuery(getAuditToken(),
				getRequestor(), smName);
		if (!queryRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor(
					"Failed to query z/VM guest. RC: " + queryRet.getRC() + ", RS: " + queryRet.getRS());
		}
		updateProgress(20);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
				"Activating Service Machine with name " + smName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		UnifiedExternalReturnObject<Integer> deactRet = apiConn.guestActivateWithAPI(getAuditToken(), getRequestor(),
				smName);
		if (!deactRet.isEndedOK()) {
			// RC 200 with RS 8 is logged as already active rather than thrown, so the code falls
			// through to the success log and reaches progress 100.
			if ((deactRet.getRC() == 200) && (deactRet.getRS() == 8)) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
						"Service Machine already active.", WAVEDebug.DEBUG_LVL_INFORMATION);
			} else {
				throw new BTSExceptionRequestProcessor(
						"Failed to activate Service Machine. RC: " + deactRet.getRC() + ", RS: " + deactRet.getRS());
			}
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
				"Service Machine activated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
		updateProgress(100);
	}

	@Override
	protected String getSystemForAuditMessage() {
		return (String) getRequest().getParameterValue("tvpName");
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0247I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5247E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		LinkedList<String> parmList = buildAuditParameters();
		// The null check keeps a null parameter list from the helper from failing here; when the
		// list exists, the reason is appended as the third entry after smName and the system name.
		if (parmList != null) {
			parmList.add(reason);
		}
		return parmList;
	}

	private LinkedList<String> buildAuditParameters() {
		String sysName = (String) getRequest().getParameterValue("tvpName");
		String smName = (String) getRequest().getParameterValue("smName");
		// The audit parameters are always in the order smName then sysName, and both audit code
		// paths rely on that order.
		return WAVEstr.convertStringsToLinkedList(new String[] { smName, sysName });
	}
}
