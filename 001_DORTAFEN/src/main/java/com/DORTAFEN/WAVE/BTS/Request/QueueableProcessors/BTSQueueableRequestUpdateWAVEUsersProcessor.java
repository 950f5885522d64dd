/*
 * Suspends user accounts that have not been used for longer than the configured number of days. If
 * the timeout parameter is present and positive, all user records are loaded from the
 * knowledgebase. Records that are already suspended and a fixed set of internal accounts are
 * skipped. For the rest, inactivity is measured from the last login, or from creation when the
 * last login still holds the sentinel date. Each suspension attempt writes a success or error
 * audit message.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014,2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestUpdateWAVEUsersProcessor extends BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		// The timeout is in days; if the parameter is missing, nothing is done and nothing is
		// logged.
		String accTOstr = WAVEParametersManager.getInstance().getParameter("WAVE_ACCOUNT_SUSPEND_TIMEOUT");

		if(accTOstr != null) {

			// A value that isn't numeric throws NumberFormatException from here; zero or a
			// negative value goes to the "skipping" branch.
			int accTO = new Integer(accTOstr).intValue();

			if (accTO > 0) {

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().toString(), "Searching for " + GlobalProductName.productShortName + " users inactive for " + accTO + " days...", WAVEDebug.DEBUG_LVL_INFORMATION);

				int userCount = 0;
				int updatedUserCount = 0;

				//2000/01/01 0:00:00
				long defaultIgnoreData = new GregorianCalendar(2000, 0, 1, 0, 0, 0).getTime().getTime();

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().toString(), "Retrieving list of " + GlobalProductName.productShortName + " users from knowledgebase...", WAVEDebug.DEBUG_LVL_DEBUG);

				List<HashMap<String, Object>> waveUserDetailsList = ConnectionToSQLWAVEUser.getInstance().getAllWAVEUserDetails().getReturnData();

				if (waveUserDetailsList != null) {

					for (Iterator<HashMap<String, Object>> userDetailsIt = waveUserDetailsList.iterator(); userDetailsIt.hasNext(); ) {

						HashMap<String, Object> userDetails = userDetailsIt.next();
						String userName = (String) userDetails.get("Name");

						if(userName == null ) {
							// This returns from the whole method, not just this user, so the
							// remaining users and the final count log are skipped.
							return;
						}

						String currStatus = (String) userDetails.get("Status");

						// Both the "Suspend" and "ASuspend" states count as already suspended;
						// such users are only logged.
						if ("Suspend".equals(currStatus) || "ASuspend".equals(currStatus)) {
							//this user is already suspended
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().toString(), GlobalProductName.productShortName + " user " + userName + " is already suspended", WAVEDebug.DEBUG_LVL_INFORMATION);
						} else {

							//don't suspend WAVE internal users
							if (userName.equals("WAVE Daemon Updater") || userName.equals("waveadmin") || userName.equals("WAVEBTSAttReq") ||
									userName.equals("WAVEBTSMsgListen") || userName.equals("WAVEBTSScheduler") || userName.equals("CLIUser") || userName.equals("WAVEinit")) {
								// Internal accounts are never suspended; continue moves straight
								// on to the next record.
								continue;
							}

							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().toString(), "Handling " + GlobalProductName.productShortName + " user " + userName + "; current status is: " + currStatus, WAVEDebug.DEBUG_LVL_DEBUG);

							// Timestamp.valueOf needs the text form yyyy-mm-dd
							// hh:mm:ss[.fffffffff] and throws IllegalArgumentException for
							// anything else.
							Timestamp lastLoginTS = Timestamp.valueOf(userDetails.get("LastLogin").toString());
							long lastLong = lastLoginTS.getTime();

							if (lastLong == defaultIgnoreData) {
								lastLoginTS = Timestamp.valueOf(userDetails.get("CreateTimeStamp").toString());
								lastLong = lastLoginTS.getTime();

								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().toString(), "Handling " + GlobalProductName.productShortName + " user " + userName + "; has never logged in. ", WAVEDebug.DEBUG_LVL_DEBUG);

							}

							long currLong = new Date().getTime();

							long inactiveDuration = currLong - lastLong;

							double milsByDay = (1000 * 60 * 60 * 24);
							// Fractional days: 45.5 days of inactivity against a 45-day timeout
							// gives 45.5 > 45, so the user is suspended; exactly 45.0 is not. The
							// log and audit texts truncate the value to 45.
							double toDays = inactiveDuration / milsByDay;

							if (toDays > accTO) {

								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().toString(), GlobalProductName.productShortName + " user " + userName + " has been inactive for " + ((int) toDays) + " days. User will be suspended." , WAVEDebug.DEBUG_LVL_INFORMATION);

								userCount++;

								WaveUser tmpUserObj = new WaveUser((String) userDetails.get("Name"));

								// updateStatus reports success as a boolean, and that result picks
								// between the success and error audit paths.
								if (tmpUserObj.updateStatus("Suspend", getRequestor())) {
									++updatedUserCount;

									// On success, the audit message gets the user name and whole
									// days inactive.
									writeAuditMessage("HWVB0312I", WAVEstr.convertStringsToLinkedList(new String[] {userName, "" + ((int) toDays) }));
								} else {

									WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().toString(), "Knowledgebase error updating " + GlobalProductName.productShortName + " user " + userName + " to status ASUSPEND", WAVEDebug.DEBUG_LVL_INFORMATION);

									// On failure, the error code from getAuditErrorCode is used
									// with the name, days and a fixed reason.
									writeAuditMessage(getAuditErrorCode(), WAVEstr.convertStringsToLinkedList(new String[] {userName, "" + ((int) toDays), "Knowledgebase error" }));
								}
							}
						}
					}
				}

				// Only users whose status update succeeded are counted here.
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().toString(), "Task updated " + updatedUserCount + " " + GlobalProductName.productShortName + " users.", WAVEDebug.DEBUG_LVL_INFORMATION);

			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().toString(), "Account Timeout set for 0 days, skipping check.", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
		}
	}

	@Override
	protected String getSystemForAuditMessage() {
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode() {
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return new LinkedList<String>();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5312E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// These follow the three-part layout of the per-user error parameters, but leave the user
		// blank and put "N/A" where the days would go.
		return WAVEstr.convertStringsToLinkedList(new String[] { "", "N/A", reason });
	}

}
