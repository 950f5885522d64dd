/*
 * Fetches guest performance data by submitting work units through the shared connection manager
 * and waiting for each one, then turns the returned report lines into detail objects.
 * getUserDetails sends two requests in a fixed order: CPU utilization for all users, then user
 * configuration. Either one failing throws before any parsing starts. It then walks the
 * utilization lines to pick up the interval and the first user row, and keeps a per-user CPU
 * average for each guest that currSystem knows by name. The configuration lines, that list and the
 * result map then go to the inherited anaylzeUconf. getSingleUserDetails sends one request and
 * reads fixed columns from lines found by keyword.
 */
package com.DORTAFEN.WAVE.VM.Performance;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEperformanceException;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetCPUUtilizationPERFKITforAllUsers;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetCPUUtilizationPERFKITforSingleUser;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetUsersConfigurationPERFKIT;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Object.Performance.AbstarctVMPerformanceObject;
import com.DORTAFEN.WAVE.VM.Object.Performance.zVMPerformanceUserDetails;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM " + "5648-AE1 " + "(c) Copyright IBM Corp. 2014, 2016. " + " All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp.")
public class WAVEperformancePerfkit62 extends WAVEperformancePerfkit {

	/**
	 * Column indexes into a cleaned, space-split line of the single-user report. The three CPU
	 * fields share index 3 because each is read from its own consecutive line, and the storage
	 * fields share index 7 on those same lines. The two share fields also use index 7, on the
	 * SHARE line and the line after it.
	 */
	public static final int USER_DETAIL_TOTAL_CPU = 3;
	public static final int USER_DETAIL_SUPER_CPU = 3;
	public static final int USER_DETAIL_EMULATED_CPU = 3;
	public static final int USER_DETAIL_STORAGE_DEFINED = 7;
	public static final int USER_DETAIL_STORAGE_ABOVE_2GB = 7;
	public static final int USER_DETAIL_STORAGE_UNDER_2GB = 7;
	public static final int USER_DETAIL_SHARE = 7;
	public static final int USER_DETAIL_SHARE_MAX = 7;

	/**
	 * Class constructor.
	 * 
	 * @param currSystem
	 *            - {@link zVMsystem} object representing the target system
	 */
	public WAVEperformancePerfkit62(zVMsystem currSystem) {
		// The parent keeps the system as currSystem, which supplies the system name for every
		// request and the guest lookup in getUserDetails.
		super(currSystem);
	}

	/**
	 * Method submits the request to get list of users and starts analyzing the
	 * response. These requests are executed synchronously.
	 */
	@Override
	public HashMap<String, Object> getUserDetails() throws WAVEperformanceException {
		// Result map: STARTINTERVAL, ENDINTERVAL and USERDATA are put here, plus whatever
		// anaylzeUconf adds to the same map.
		HashMap<String, Object> retBuf = new HashMap<String, Object>();

		// Each work unit in this method gets a fresh client ID from the connection manager.
		BTSWorkunitSRF workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Get performance from Perfkit");
		BTSSRFRequestGetCPUUtilizationPERFKITforAllUsers req = new BTSSRFRequestGetCPUUtilizationPERFKITforAllUsers(
				currSystem.getName(), workunit);
		workunit.addRequest(req);

		UnifiedExternalReturnObject<Object> retObjUsersUtil = WAVEBTSConnectionManager.getInstance()
				.submitAndWait(workunit);

		// Any nonzero return code aborts. The message's short text is preferred, and the return
		// data cast to String is used only when there is no message object.
		if (retObjUsersUtil.getRC() != 0) {
			String errMsg;
			if (retObjUsersUtil.getMessage() != null) {
				errMsg = retObjUsersUtil.getMessage().getShortMessage();
			} else {
				errMsg = (String) retObjUsersUtil.getReturnData();
			}
			throw new WAVEperformanceException(errMsg);
		}

		// Submit the PERFKIT SRF to get user configuration
		workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Get configuration from Perfkit");

		BTSSRFRequestGetUsersConfigurationPERFKIT reqConf = new BTSSRFRequestGetUsersConfigurationPERFKIT(
				currSystem.getName(), workunit);
		reqConf.putParameter("shouldGetVM62Reoprt", "False"); // VM 6.2 report flag read by the server
		workunit.addRequest(reqConf);

		UnifiedExternalReturnObject<Object> retObjUserConf = WAVEBTSConnectionManager.getInstance()
				.submitAndWait(workunit);
		if (retObjUserConf.getRC() != 0) {
			String errMsg;
			if (retObjUserConf.getMessage() != null) {
				errMsg = retObjUserConf.getMessage().getShortMessage();
			} else {
				errMsg = (String) retObjUserConf.getReturnData();
			}
			throw new WAVEperformanceException(errMsg);
		}
		// On success the return data is used as the list of report lines (unchecked cast).
		Iterator<String> userListItr = ((List<String>) retObjUsersUtil.getReturnData()).iterator();
		String currLinetmp;

		// Empty defaults keep both keys present even when no line mentions an interval.
		retBuf.put("STARTINTERVAL", "");
		retBuf.put("ENDINTERVAL", "");

		if (userListItr.hasNext()) {
			currLinetmp = userListItr.next();
		} else {
			throw new WAVEperformanceException("Data not available");
		}

		currLinetmp = WAVEstr.clean(currLinetmp);
		// Every line before the ">>MEAN>>" marker is skipped, apart from interval lines. If the
		// lines run out before the marker, "Data not available" is thrown.
		while (currLinetmp.toUpperCase().indexOf(">>MEAN>>") == -1) {

			if (currLinetmp.toUpperCase().indexOf("INTERVAL") != -1) {
				// Tokens 6 and 8 of the cleaned, space-split interval line are stored as start and
				// end, so that line needs at least nine tokens.
				String currLine[] = currLinetmp.split(" ");
				retBuf.put("STARTINTERVAL", currLine[6]);
				retBuf.put("ENDINTERVAL", currLine[8]);
			}

			if (userListItr.hasNext()) {
				currLinetmp = userListItr.next();
			} else {
				throw new WAVEperformanceException("Data not available");
			}
			currLinetmp = WAVEstr.clean(currLinetmp);
		}

		// Skipping header
		if (userListItr.hasNext()) {
			currLinetmp = userListItr.next();
		} else {
			throw new WAVEperformanceException("Data not available");
		}

		String[] currLine = WAVEstr.clean(currLinetmp).split(" ");
		boolean foundFirstUser = true;

		// A "User Class: Data:" header means the first user row is still further down. Otherwise
		// the line right after the marker is itself taken as the first user row.
		if ((currLine[0].compareToIgnoreCase("User") == 0) && (currLine[1].compareToIgnoreCase("Class:") == 0)
				&& (currLine[2].compareToIgnoreCase("Data:") == 0)) {
			foundFirstUser = false;
		}

		// Scans for the "User Data:" header and reads the line after it as the first user row. If
		// the lines end first, the loop stops with the last line read still in currLine.
		while ((foundFirstUser == false) && userListItr.hasNext()) {
			currLinetmp = userListItr.next();
			currLine = WAVEstr.clean(currLinetmp).split(" ");

			if ((currLine[0].compareToIgnoreCase("User") == 0) && (currLine[1].compareToIgnoreCase("Data:") == 0)) {
				foundFirstUser = true;
				if (userListItr.hasNext()) {
					currLinetmp = userListItr.next();
					currLine = WAVEstr.clean(currLinetmp).split(" ");
				} else {
					throw new WAVEperformanceException("Data not available");
				}

			}
		}

		boolean hasMoreLines = true;
		List<zVMPerformanceUserDetails> tmpUserList = new ArrayList<zVMPerformanceUserDetails>();

		// Every remaining line, including the last, is treated as "name avgCPU ...". Lines whose
		// first token is not a guest known to currSystem, such as blank or trailer lines, are
		// dropped.
		while (hasMoreLines == true) {
			zVMPerformanceUserDetails tmpUser = new zVMPerformanceUserDetails();
			zVMuser currUser = currSystem.getzVMuserByName(currLine[0]);
			if (currUser != null) {
				tmpUser.setUserName(WAVEstr.cleanDotFromNumber(currLine[0]));
				tmpUser.setAverageCPUUtilization(WAVEstr.cleanDotFromNumber(currLine[1]));
				tmpUserList.add(tmpUser);
			}
			if (userListItr.hasNext()) {
				currLinetmp = userListItr.next();
				currLine = WAVEstr.clean(currLinetmp).split(" ");
			} else {
				hasMoreLines = false;
			}
		}

		// Called only after the user list is complete, so anaylzeUconf receives the configuration
		// lines, the false flag, the collected list and retBuf together.
		anaylzeUconf((List<String>) retObjUserConf.getReturnData(), false, tmpUserList, retBuf);

		retBuf.put("USERDATA", tmpUserList);

		return retBuf;
	}

	/**
	 * Method retrieves a single user's data. These requests are executed
	 * synchronously.
	 */
	@Override
	public AbstarctVMPerformanceObject getSingleUserDetails(String userName) throws WAVEperformanceException {
		// Unlike getUserDetails, this reuses the connection manager's existing client instead of
		// requesting a new ID.
		BTSWorkunitSRF workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getClient(),
				"Get specific guest performance from Perfkit");
		BTSSRFRequestGetCPUUtilizationPERFKITforSingleUser req = new BTSSRFRequestGetCPUUtilizationPERFKITforSingleUser(
				currSystem.getName(), userName, workunit);
		workunit.addRequest(req);

		UnifiedExternalReturnObject<Object> retObjSingleUserUtil = WAVEBTSConnectionManager.getInstance()
				.submitAndWait(workunit);

		if (retObjSingleUserUtil.getRC() != 0) {
			String errMsg;
			if (retObjSingleUserUtil.getMessage() != null) {
				errMsg = retObjSingleUserUtil.getMessage().getShortMessage();
			} else {
				errMsg = (String) retObjSingleUserUtil.getReturnData();
			}
			throw new WAVEperformanceException(errMsg);
		}

		zVMPerformanceUserDetails tmpUserData = new zVMPerformanceUserDetails(userName);
		Iterator<String> respItr = ((List<String>) retObjSingleUserUtil.getReturnData()).iterator();
		String tmpLine;

		// All three keyword checks run on the current tmpLine, and the blocks can advance it. A
		// later check in the same pass therefore sees the last line the earlier block consumed.
		while (respItr.hasNext()) {
			tmpLine = respItr.next();
			// The "TOTAL CPU" line and the two lines after it give total, super and emulated CPU
			// at column 3 and storage at column 7. next() is called without hasNext(), so both
			// following lines must exist.
			if (tmpLine.toUpperCase().indexOf("TOTAL CPU") != -1) {
				String[] currLine = WAVEstr.clean(tmpLine).split(" ");
				tmpUserData.setTotalCPU(WAVEstr.cleanPercentFromNumber(WAVEstr
						.cleanDotFromNumber(currLine[USER_DETAIL_TOTAL_CPU])));
				tmpUserData.setStorageDefined(currLine[USER_DETAIL_STORAGE_DEFINED]);

				tmpLine = respItr.next();
				currLine = WAVEstr.clean(tmpLine).split(" ");
				tmpUserData.setTotalSuperCPU(WAVEstr.cleanPercentFromNumber(WAVEstr
						.cleanDotFromNumber(currLine[USER_DETAIL_SUPER_CPU])));
				tmpUserData.setStorageUnder2GB(currLine[USER_DETAIL_STORAGE_ABOVE_2GB]);

				tmpLine = respItr.next();
				currLine = WAVEstr.clean(tmpLine).split(" ");
				tmpUserData.setTotalEmulatedCPU(WAVEstr.cleanPercentFromNumber(WAVEstr
						.cleanDotFromNumber(currLine[USER_DETAIL_EMULATED_CPU])));
				tmpUserData.setStorageOver2GB(currLine[USER_DETAIL_STORAGE_UNDER_2GB]);
			}

			// Share value at token 7: "..." or "STOP" gives N/A. A "%" after the first character
			// gives ABSOLUTE, for example "10%", and otherwise RELATIVE, for example "100". The
			// next line must exist and carries the share maximum at the same column.
			if (tmpLine.toUpperCase().indexOf("SHARE") != -1) {
				String[] currLine = WAVEstr.clean(tmpLine).split(" ");
				String share = currLine[USER_DETAIL_SHARE].substring(0, currLine[USER_DETAIL_SHARE].length());
				if (share.equals("...") || share.equalsIgnoreCase("STOP")) {
					tmpUserData.setShareType("N/A");
					tmpUserData.setShareValue("N/A");
				} else {
					if (share.indexOf("%") > 0) {
						tmpUserData.setShareType("ABSOLUTE");
					} else {
						tmpUserData.setShareType("RELATIVE");
					}
					tmpUserData.setShareValue(share);
				}

				currLine = WAVEstr.clean(respItr.next()).split(" ");
				share = currLine[USER_DETAIL_SHARE_MAX];
				if (!share.equals("...")) {
					tmpUserData.setShareMaxValue(share);
					if (share.indexOf("%") > 0) {
						tmpUserData.setShareMaxType("ABSOLUTE");
					} else {
						tmpUserData.setShareMaxType("RELATIVE");
					}
				} else {
					tmpUserData.setShareMaxValue("N/A");
					tmpUserData.setShareMaxType("N/A");
				}
			}

			// The lines after the "PROC." header are per-CPU rows, read until a line that splits
			// into a single token. That terminating line must exist. When the second token is
			// "BI", the three CPU values sit one column further right: for a row "01 BI 5% 3% 2%",
			// total is read from token 2, not token 1.
			if (tmpLine.toUpperCase().indexOf("PROC.") != -1) {
				tmpLine = respItr.next();
				String[] currLine = WAVEstr.clean(tmpLine).split(" ");
				while (currLine.length != 1) {
					HashMap<String, String> cpudata = new HashMap<String, String>();
					cpudata.put("CPUID", currLine[0]);
					if ("BI".equals(currLine[1])) {
						cpudata.put("CPUTOTAL", WAVEstr.cleanPercentFromNumber(WAVEstr
								.cleanDotFromNumber(currLine[2])));
						cpudata.put("CPUSUPER", WAVEstr.cleanPercentFromNumber(WAVEstr
								.cleanDotFromNumber(currLine[3])));
						cpudata.put("CPUEMULATED", WAVEstr.cleanPercentFromNumber(WAVEstr
								.cleanDotFromNumber(currLine[4])));
					} else {
						cpudata.put("CPUTOTAL", WAVEstr.cleanPercentFromNumber(WAVEstr
								.cleanDotFromNumber(currLine[1])));
						cpudata.put("CPUSUPER", WAVEstr.cleanPercentFromNumber(WAVEstr
								.cleanDotFromNumber(currLine[2])));
						cpudata.put("CPUEMULATED", WAVEstr.cleanPercentFromNumber(WAVEstr
								.cleanDotFromNumber(currLine[3])));
					}
					tmpUserData.addCpuInfo(cpudata);
					tmpLine = respItr.next();
					currLine = WAVEstr.clean(tmpLine).split(" ");
				}
			}
		}
		return tmpUserData;
	}
}
