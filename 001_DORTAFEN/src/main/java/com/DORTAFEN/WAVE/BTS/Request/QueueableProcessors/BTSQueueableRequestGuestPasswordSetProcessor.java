/*
 * Sets a new z/VM password for one guest named by the request's tvpName and guestName parameters.
 * process() checks the parameters and resolves the system and its API connection. It loads the
 * guest from the SQL knowledgebase to confirm it exists and is consistent. It then calls
 * guestPasswordSet and queues a zVMUser change message keyed by "system.guest". The audit
 * overrides reuse the same request parameters, and the success parameters carry a fixed mask in
 * place of the password.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright("Licensed Materials - Property of ExampleCo " + "5648-AE1 (c) Copyright ExampleCo 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with ExampleCo.")
public class BTSQueueableRequestGuestPasswordSetProcessor extends BTSRequestProcessor {
	/**
	 * Compared by reference against guestNewPass in getAuditSuccessCode.
	 */
	private String NOLOG = "NOLOG";

	/**
	 * Kept in a field so getAuditSuccessCode can see the password read in process().
	 */
	String guestNewPass = "";
	/**
	 * Field name reported in every audit parameter list.
	 */
	String auditFieldName = "Password";

	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		ConnectionTozVMAPI apiConn;

		// ------------------------------------------------------------------------
		// CHECK PARAMETERS
		// ------------------------------------------------------------------------

		String sysName = (String) this.getRequest().getParameterValue("tvpName");
		String guestName = (String) this.getRequest().getParameterValue("guestName");
		this.guestNewPass = (String) this.getRequest().getParameterValue("guestNewPass");

		// A null or empty guest name is rejected before any lookup; the password is checked only
		// after the API connection is resolved.
		if (guestName == null || guestName.length() == 0)
			throw new BTSExceptionRequestProcessor("Invalid z/VM guest name: " + guestName);

		// A null result means no system is known by that name.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null)
			throw new BTSExceptionRequestProcessor("Could not get system " + sysName + " for z/VM guest " + guestName);

		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		if (guestNewPass == null || guestNewPass.length() == 0)
			throw new BTSExceptionRequestProcessor("Invalid new password :" + guestNewPass);

		// For example, tvpName SYS1 and guestName LINUX01 give "SYS1.LINUX01"; the key is used
		// only for the change message.
		String guestID = sysName + "." + guestName;

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Retrieving data from " + GlobalProductName.productShortName + " knowledgebase for z/VM guest "
						+ guestName + " in z/VM System " + sysName + "...",
				WAVEDebug.DEBUG_LVL_INFORMATION);

		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance()
				.getAllSpecificPropertiesForUser(sysName, guestName);
		this.updateProgress(25);

		// A failed query and an empty property map are both reported as a missing guest.
		if (!currData.isEndedOK())
			throw new BTSExceptionRequestProcessor("z/VM guest " + guestName + " does not exist in z/VM system " + sysName);
		if ((currData.getReturnData() != null) && currData.getReturnData().size() == 0)
			throw new BTSExceptionRequestProcessor("z/VM guest " + guestName + " does not exist in z/VM system " + sysName);

		HashMap<String, Object> currMap = currData.getReturnData();

		zVMuser currUser = new zVMuser(currMap, currSys);
		if (currUser.isInconsistant())
			throw new BTSExceptionRequestProcessor("z/VM guest " + guestName + " in z/VM system " + sysName + " is inconsistent");

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Setting z/VM password for z/VM guest " + guestName + " in z/VM system " + sysName + "...",
				WAVEDebug.DEBUG_LVL_INFORMATION);

		// The guest name is passed twice, once as a String and once as a char array, ahead of the
		// new password as a char array.
		UnifiedExternalReturnObject<String> retSet = apiConn.guestPasswordSet(this.getAuditToken(), this.getRequestor(),
				currUser.getName(), currUser.getName().toCharArray(), guestNewPass.toCharArray());
		// On failure the message carries the API's RC and RS values.
		if (!retSet.isEndedOK())
			throw new BTSExceptionRequestProcessor(
					new StringBuilder().append("Error while setting password for z/VM guest ").append(currUser.getName())
							.append(" in z/VM system.").append("RC: ").append(retSet.getRC()).append(", RS: ")
							.append(retSet.getRS()).toString());

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"z/VM password successfully set for z/VM guest " + guestName + " in z/VM system " + sysName,
				WAVEDebug.DEBUG_LVL_INFORMATION);
		this.updateProgress(90);

		// Queued only after the password call succeeded.
		BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(
				this.getRequest().getCurrWorkunit().getClient(), this.getClass().getName(), "zVMUser", guestID, false);
		BTSMasterService.getInstance().queueMessage(chg);

		this.updateProgress(100);
	}

	@Override
	protected String getSystemForAuditMessage() {
		return (String) this.getRequest().getParameterValue("tvpName");
	}

	@Override
	protected String getAuditSuccessCode() {
		// Compares references, not text. Null is returned only when guestNewPass is the very
		// String object held in NOLOG; otherwise the success code is returned.
		if (this.guestNewPass != this.NOLOG)
			return "HWVB0192I";
		else
			return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		// The password never reaches the audit list: two mask entries follow guest name, system
		// name and field name, giving five entries.
		String pass = "XXXXXXXX";
		LinkedList<String> parmList = this.buildAuditParameters();
		if (parmList != null) {
			parmList.add(pass);
			parmList.add(pass);
		}
		return parmList;

	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5192E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Four entries: guest name, system name, field name, then the failure reason.
		LinkedList<String> parmList = this.buildAuditParameters();
		if (parmList != null) {
			parmList.add(reason);
		}
		return parmList;
	}

	/**
	 * Entries in order guest name, system name, auditFieldName, with the first two read fresh from
	 * the request parameters.
	 */
	private LinkedList<String> buildAuditParameters() {
		return WAVEstr.convertStringsToLinkedList(new String[] {
				(String) this.getRequest().getParameterValue("guestName"),
				(String) this.getRequest().getParameterValue("tvpName"), this.auditFieldName });
	}
}
