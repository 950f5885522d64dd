/*
 * Waits until every guest in an encoded list shows status "Inactive" in the SQL knowledgebase,
 * polling the store rather than calling the z/VM API. After an initial 30-second pause it re-reads
 * each guest's status every WAIT_TIME milliseconds. Guests already found are kept in inactiveList
 * so they are not queried again. It throws if the attempt limit is reached, a status read fails or
 * the thread is interrupted.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.abstracts.BTSQueueableRequestGuestListAbstractProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Deprecated
@Copyright("Licensed Materials - Property of ExampleCo " + "5648-AE1 (c) Copyright ExampleCo 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with ExampleCo.")
public class BTSQueueableRequestGuestListDeactivateWaitProcessor extends BTSQueueableRequestGuestListAbstractProcessor {

	/**
	 * testCount starts at 1 and is checked before each pass, so at most 237 passes run, each
	 * followed by a 15-second sleep. That is 237 × 15 s plus the initial 30 s, 3585 s in all, just
	 * under the hour named in the timeout message.
	 */
	private static final int MAX_ATTEMPS = 238;

	/**
	 * Pause between polling passes, in milliseconds.
	 */
	private static final int WAIT_TIME = 15000;

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		int testCount = 1;

		List<String> userIDs = this.decodeList((String) this.getRequest().getParameterValue("*ET*"));

		// A true result from buildUserList signals failure.
		if (this.buildUserList(userIDs))
			throw new BTSExceptionRequestProcessor("Error while getting guest information");

		this.setProgress(15);
		this.setAddValue(80 / this.userList.size());

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Waiting for z/VM guests to shutdown (30 seconds)...", WAVEDebug.DEBUG_LVL_INFORMATION);

		try {
			// Fixed pause before the first status check, whatever the guest count.
			Thread.sleep(30000);
		} catch (InterruptedException e) {
			throw new BTSExceptionRequestProcessor("Request interrupted while waiting for z/VM guest to deactivate");
		}

		List<zVMuser> inactiveList = new ArrayList<zVMuser>();
		// Ends when every guest has been added to inactiveList; the contains check below keeps
		// each guest from being added more than once.
		while (this.userList.size() != inactiveList.size()) {
			if (MAX_ATTEMPS <= testCount)
				throw new BTSExceptionRequestProcessor(
						"Request timeout while waiting for z/VM guest to deactivate. (waited for 1 hour)");

			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"Testing status for z/VM guest ( attempt no. " + testCount + ")", WAVEDebug.DEBUG_LVL_INFORMATION);

			for (Iterator<zVMuser> iUser = this.userList.iterator(); iUser.hasNext();) {
				this.currUser = iUser.next();
				if (inactiveList.contains(this.currUser))
					continue;

				UnifiedExternalReturnObject<String> queryStatusRet = ConnectionToSQLGuests.getInstance()
						.getStatusForUser(this.currUser.getID());
				if (!queryStatusRet.isEndedOK())
					throw new BTSExceptionRequestProcessor("Failed to retrieve status for z/VM guest "
							+ this.currUser.getName() + " in z/VM system " + this.currUser.getSystem().getName()
							+ " from the " + GlobalProductName.productShortName + " knowledgebase");
				String newUserStatus = queryStatusRet.getReturnData();

				// Exact, case-sensitive match; any other status leaves the guest for the next
				// pass.
				if (newUserStatus.equals("Inactive")) {
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
							"Found " + this.currUser.getName() + " in z/VM system "
									+ this.currUser.getSystem().getName() + " inactive",
							WAVEDebug.DEBUG_LVL_RESULT);
					inactiveList.add(this.currUser);
					this.addProgress();
				}
			}

			// The sleep is skipped once all guests are inactive, so a finished list returns
			// without a final 15-second delay.
			if (this.userList.size() != inactiveList.size()) {
				try {
					Thread.sleep(WAIT_TIME);
					testCount++;
				} catch (InterruptedException e) {
					throw new BTSExceptionRequestProcessor(
							"Request interrupted while waiting for z/VM guest to deactivate");
				}
			}
		}
		this.updateProgress(100);
	}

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
