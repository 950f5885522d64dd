/*
 * Deactivates each guest in an encoded list, one after another, through the z/VM API connection
 * for the current system. For every guest it calls guestDeactivate with the shutdown parameters.
 * It then marks the guest "Shutting Down", clears its connectable flag in the SQL guest store and
 * queues a zVMUser change message. The first failed deactivation throws, and guests processed
 * before it stay deactivated.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.abstracts.BTSQueueableRequestGuestListAbstractProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Deprecated
@Copyright("Licensed Materials - Property of ExampleCo " + "5648-AE1 (c) Copyright ExampleCo 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with ExampleCo.")
public class BTSQueueableRequestGuestListDeactivateProcessor extends BTSQueueableRequestGuestListAbstractProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String shutdownParms;
		ConnectionTozVMAPI apiConn = null;

		// Passed unchanged to guestDeactivate for every guest.
		shutdownParms = (String) this.getRequest().getParameterValue("*ET*-shutdown");
		List<String> userIDs = this.decodeList((String) this.getRequest().getParameterValue("*ET*"));

		// A true result from buildUserList means failure.
		if (this.buildUserList(userIDs))
			throw new BTSExceptionRequestProcessor("Error while getting guest information");

		try {
			// The connection is chosen by currSys, so one system serves the whole list; a lookup
			// failure is rethrown as a request processor exception carrying its message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(this.currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		this.setProgress(25);
		// Seventy progress points are split across the guests by integer division, for example 3
		// guests gives 23 each. The final setProgress(100) covers any remainder.
		this.setAddValue(70 / this.userList.size());

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Deactivating z/VM guests...", WAVEDebug.DEBUG_LVL_INFORMATION);

		for (Iterator<zVMuser> iUser = this.userList.iterator(); iUser.hasNext();) {
			this.currUser = iUser.next();
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"Deactivating z/VM guest " + this.currUser.getName() + " in z/VM system "
							+ this.currUser.getSystem().getName() + "...",
					WAVEDebug.DEBUG_LVL_RESULT);

			UnifiedExternalReturnObject<List<String>> deactRet = apiConn.guestDeactivate(this.getAuditToken(),
					this.getRequestor(), this.currUser.getName(), shutdownParms);
			// Any failure stops the loop at once, so later guests are not attempted.
			if (!deactRet.isEndedOK())
				throw new BTSExceptionRequestProcessor("Guest " + this.currUser.getName()
						+ " could not deactivate at z/VM system " + this.currUser.getSystem().getName());
			this.setUserStatus(this.currUser, "Shutting Down");

			// The knowledgebase is updated only after the API call succeeds; listeners then learn
			// of the change through the queued message.
			ConnectionToSQLGuests.getInstance().updateVMUserConnectable(this.currUser.getID(), false);
			BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(
					this.getRequest().getCurrWorkunit().getClient(), this.getClass().getName(), "zVMUser",
					this.currUser.getID(), false);
			BTSMasterService.getInstance().queueMessage(chg);

			this.addProgress();
		}
		this.setProgress(100);
	}

	/**
	 * Changes the in-memory status only when it differs from the current one. The SQL status is
	 * written only for the listed states, so any other value changes just the object. Here
	 * "Shutting Down" is in the list, so both are updated.
	 */
	private void setUserStatus(zVMuser currUser, String newStatus) {
		String currActive = currUser.getStatus();
		if (!currActive.equals(newStatus)) {
			currUser.setStatus(newStatus);
			if (newStatus.equals("Clone Pending") || newStatus.equals("Cloning") || newStatus.equals("Clone Error")
					|| newStatus.equals("Clone Source") || newStatus.equals("Recycling")
					|| newStatus.equals("Shutting Down") || newStatus.equals("Inactive")
					|| newStatus.equals("Starting Up")) {
				WAVEDebug.debugMsg(this.getClass().toString(),
						"Changing status for " + currUser.getName() + " to " + newStatus, WAVEDebug.DEBUG_LVL_DEBUG);
				ConnectionToSQLGuests.getInstance().updateStatusForUser(currUser.getID(), newStatus);
			}
		}
	}

	/**
	 * None of these audit overrides supplies a code or parameters.
	 */
	@Override
	protected String getSystemForAuditMessage() {
		return null;
	}

	@Override
	protected String getAuditSuccessCode() {
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return null;
	}

	@Override
	protected String getAuditErrorCode() {
		return null;
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		return null;
	}

}
