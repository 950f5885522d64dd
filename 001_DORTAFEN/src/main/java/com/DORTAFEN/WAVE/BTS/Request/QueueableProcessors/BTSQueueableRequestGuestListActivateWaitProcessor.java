/*
 * Waits, guest by guest, for another party to release a per-guest sync object taken from the
 * shared WAVESyncObjectRepository, within a time limit read from the request. process() builds
 * userList from the encoded "*ET*" list. For each guest it stamps the sync object with the
 * requesting client and the time, then blocks in waitForReleaser. A non-null releaser afterwards
 * counts as success and a null one as a timeout, which either fails the request or ends the wait
 * quietly. The sync object is removed from the repository after each guest, whatever the outcome.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.abstracts.BTSQueueableRequestGuestListAbstractProcessor;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Deprecated
@Copyright("Licensed Materials - Property of ExampleCo "
                + "5648-AE1 (c) Copyright ExampleCo 2014.  All Rights Reserved. "
                + "US Government Users Restricted Rights - Use, duplication or disclosure "
                + "restricted by GSA ADP Schedule Contract with ExampleCo.")
public class BTSQueueableRequestGuestListActivateWaitProcessor extends
		BTSQueueableRequestGuestListAbstractProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// All three values arrive as strings; the two switches below count as on only for the
		// exact, case-sensitive text "YES".
		String waitSeconds = (String) this.getRequest().getParameterValue("waitSeconds");
		String throwExceptionOnTimeout = (String) this.getRequest().getParameterValue("ThrowExceptionOnTImeout");
		String useConnectableSyncObject = (String) this.getRequest().getParameterValue("UseConnectableSyncObject");
		List<String> userIDs = this.decodeList((String) this.getRequest().getParameterValue("*ET*"));

		// buildUserList reports failure by returning true, so a true result aborts before any
		// waiting.
		if (this.buildUserList(userIDs))
			throw new BTSExceptionRequestProcessor("Error while getting guest information");

		// Integer.parseInt throws NumberFormatException on non-numeric text; the product is in
		// milliseconds, so "30" becomes 30000 for waitForReleaser.
		int sleepSeconds = Integer.parseInt(waitSeconds);
		sleepSeconds *= 1000;

		this.setProgress(15);
		// Integer division of 80 by the guest count, for example 3 guests gives 26.
		this.addProgress(80 / this.userList.size());
		WAVESyncLock syncObject = null;

		// -------------------------------------------------------------------------------------------
		// For each guest, wait until its sync object is released or the wait time has passed.
		// -------------------------------------------------------------------------------------------

		for (Iterator<zVMuser> iUser = this.userList.iterator(); iUser.hasNext();) {
			this.currUser = iUser.next();
			// ------------------------------------------
			// Should the connectable field be used or not
			// ------------------------------------------

			String syncObjectID;
			// With "YES" the key gets the ".connectable" suffix, so guest ID SYS1.G1 waits on
			// "SYS1.G1.connectable" instead of "SYS1.G1".
			if (useConnectableSyncObject.equals("YES")) {
				syncObjectID = this.currUser.getID() + ".connectable";
			} else {
				syncObjectID = this.currUser.getID();
			}
			syncObject = WAVESyncObjectRepository.getInstance().getSyncObjectForID(syncObjectID);
			try {
				// ---------------------------------------------
				// Starting to wait for this user...
				// ---------------------------------------------

				synchronized (syncObject) {
					// Locker and lock time are set while holding the object's monitor, and
					// waitForReleaser is called with that same monitor still held.
					syncObject.setLocker(this.getRequest().getBTSWorkunit().getClient().getWAVEUserName() + " From "
							+ this.getRequest().getBTSWorkunit().getClient().getConnectedFromIP());
					syncObject.setLockTime(System.currentTimeMillis());
					waitForReleaser(syncObject, sleepSeconds);
				}
				// ---------------------------------------------
				// Check whether someone has released this user from the sync-wait...
				// ---------------------------------------------
				String rel = syncObject.getReleaser();
				// A releaser recorded during the wait means success; null means the wait ended
				// without one, by timeout or otherwise.
				if (rel != null) {
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
							"Activation complete signal received from " + rel + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
					this.addProgress();
				} else {
					// ---------------------------------------------
					// It looks like BTS has encountered a timeout while waiting for the user
					// connectivity, OR the wait has been terminated for some other reason.
					// ---------------------------------------------
					if (throwExceptionOnTimeout.equals("YES")) {
						throw new BTSExceptionRequestProcessor("Wait timeout encountered, failing action...");
					} else {
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
								"Wait timeout encountered, terminating Wait...", WAVEDebug.DEBUG_LVL_INFORMATION);
						// Returning here skips any remaining guests and the final
						// updateProgress(100).
						return;
					}
				}
			} catch (BTSExceptionRequestProcessor ex) {
				// This catch must stay ahead of catch (Exception); without it, the timeout
				// exception above would be taken by the generic handler and the request would end
				// quietly.
				throw new BTSExceptionRequestProcessor(ex.getMessage());
			} catch (Exception e) {
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
						"Wait for activation interrupted, signal of type: " + e.getClass().getName(), WAVEDebug.DEBUG_LVL_INFORMATION);
				// Any other exception, such as an interrupt during the wait, is logged and ends
				// processing without an error.
				return;
			} finally {
				// Runs on success, timeout, return and throw alike, so each guest's sync object
				// leaves the repository once its wait is over.
				WAVESyncObjectRepository.getInstance().removeSyncObject(syncObjectID);
			}
		}
		this.updateProgress(100);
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
