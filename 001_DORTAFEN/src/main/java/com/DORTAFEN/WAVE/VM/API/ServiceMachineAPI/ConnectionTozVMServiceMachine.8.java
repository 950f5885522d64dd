package com.DORTAFEN.WAVE.VM.API.ServiceMachineAPI;

import com.DORTAFEN.WAVE.BTS.connection.WAVEConnectionServiceMachine;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.objects.SYSTEM_VERSIONS;
import com.DORTAFEN.WAVE.VM.objects.descriptors.GuestCurrentCpusDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.GuestCurrentMemoryDescripotor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014,2015,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public abstract class ConnectionTozVMServiceMachine {

	/**
	 * Return and reason codes set on the results built here. The query methods also use -2 for a
	 * failed service-machine call.
	 */
	public static final Integer RC_ENDED_OK = 0;
	public static final Integer RC_ENDED_ERROR = 8;
	public static final Integer RS_NONE = 0;

	protected String authrizedUser;
	protected SecureStringDB authrizedPassword;
	protected ConnectionTozVMAPI APIConn = null;
	/**
	 * Each port has its own connection. The short port serves relocation, shutdown time, REXX and
	 * memory and CPU queries. The long port serves reader files, FCP queries and max CPU, and the
	 * CSC port serves volume formatting.
	 */
	protected int serviceMachineShortPort;
	protected WAVEConnectionServiceMachine serviceMachineShortConnection = null;
	protected int serviceMachineLongPort;
	protected WAVEConnectionServiceMachine serviceMachineLongConnection = null;
	protected int serviceMachineCSCPort;
	protected WAVEConnectionServiceMachine serviceMachineCSCConnection = null;

	// GUEST
	public UnifiedExternalReturnObject<String> guestRelocate(String token,
			String requestor, String APIServerVersion, String guestName,
			String destSysName, String action, String forceParm,
			String immedParm, Integer maxTotal, Integer maxQuiesce) {
		UnifiedExternalReturnObject<String> retObj = new UnifiedExternalReturnObject<String>();

		// check params
		if (!SYSTEM_VERSIONS.isVM62andUP(APIServerVersion)) {
			// The version check runs before any argument check. Its failure is the only rejection
			// here with reason -999; the others use RS_NONE.
			retObj.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					-999);
			retObj.setReturnData(null);
			return retObj;
		}

		if (action == null || action.trim().length() == 0) {
			retObj.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObj.setReturnData(null);
			return retObj;
		}

		// Actions match regardless of case and surrounding blanks.
		action = action.toUpperCase().trim();

		// For a MOVE of LINUX1 to SYSB with immedParm "yes" and maxTotal 30, the parameters read
		// "MOVE LINUX1 SYSB ASYNC IMMED MAXTOTAL 30". Tokens are always appended in this order.
		String cmd = "";
		String parm = "";

		// MOVE and TEST share one command and differ only in the leading word of the parameters.
		// The other actions start from an empty string, so their parameters begin with a space.
		if ("MOVE".equals(action)) {
			cmd = "SYSTEM_RELOCATE_MOVE";
			parm = action;
		} else if ("TEST".equals(action)) {
			cmd = "SYSTEM_RELOCATE_MOVE";
			parm = action;
		} else if ("MODIFY".equals(action)) {
			cmd = "SYSTEM_RELOCATE_MODIFY";
			parm = "";
		} else if ("CANCEL".equals(action)) {
			cmd = "SYSTEM_RELOCATE_CANEL";
			parm = "";
		} else if ("STATUS".equals(action)) {
			cmd = "SYSTEM_RELOCATE_STATUS";
			parm = "";
		} else {
			retObj.setReturnCode(
					ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObj.setReturnData(null);
			return retObj;
		}

		// guser - Required for all functions except STATUS.
		if (guestName != null && guestName.length() > 0) {
			parm += " " + guestName;
		} else if (!"STATUS".equals(action)) {
			retObj.setReturnCode(
					ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObj.setReturnData(null);
			return retObj;
		}

		// sysname - Required only for MOVE.
		if (destSysName != null && destSysName.length() > 0) {
			// The destination is appended whenever it is given, not only for MOVE.
			parm += " " + destSysName;
		} else if ("MOVE".equals(action)) {
			retObj.setReturnCode(
					ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObj.setReturnData(null);
			return retObj;
		}

		// FORCE option
		if (forceParm != null && forceParm.length() > 0) {
			// The FORCE value is passed as given, after the keyword.
			parm += " FORCE " + forceParm;
		}

		// Always use ASYNC for MOVE
		if (action.equals("MOVE")) {
			parm += " ASYNC";
		}

		// Any non-empty value other than NO, in any case, adds IMMED.
		if (immedParm != null && immedParm.length() > 0
				&& (!"NO".equals(immedParm.toUpperCase()))) {
			parm += " IMMED";
		}

		// maxtotal
		if (maxTotal != null && maxTotal.intValue() > 0) {
			// Null, zero or negative limits are left out, both here and for MAXQuiesce.
			parm += " MAXTOTAL " + maxTotal;
		}

		// maxquiesce
		if (maxQuiesce != null && maxQuiesce.intValue() > 0) {
			parm += " MAXQuiesce " + maxQuiesce;
		}

		try {

			UnifiedExternalReturnObject<String> answerRet = this
					.commandThroughServiceMachineString(token, requestor,
							this.serviceMachineShortPort, cmd, parm);
			// A failed service-machine result is passed back unchanged.
			if (!answerRet.isEndedOK()) {
				return answerRet;
			}
			String answer = answerRet.getReturnData();
			// A call that ends OK can still report failure in its text. A reply containing "did
			// not complete", in any case, becomes RC_ENDED_ERROR, and the answer text is still
			// returned.
			if (answer.toUpperCase().indexOf(
					"did not complete".toUpperCase()) < 0) {
				retObj.setReturnCode(
						ConnectionTozVMServiceMachine.RC_ENDED_OK,
						ConnectionTozVMServiceMachine.RS_NONE);
			} else {
				retObj.setReturnCode(
						ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
						ConnectionTozVMServiceMachine.RS_NONE);
			}
			retObj.setReturnData(answer);

		} catch (Exception e) {
			// Any exception, including a null answer reaching toUpperCase, gives RC_ENDED_ERROR
			// with null data.
			retObj.setReturnCode(
					ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObj.setReturnData(null);
		}

		return retObj;
	}

	public UnifiedExternalReturnObject<List<String>> readRDRfile(String token,
			String requestor, String guestName, String RDRfile) {
		if (guestName == null || guestName.length() == 0) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}
		if (RDRfile == null || RDRfile.length() == 0) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}
		
		return commandThroughServiceMachineList(token, requestor,
				serviceMachineLongPort, "SM_READ_GUEST_RDR", guestName
						+ " " + RDRfile);
	}

	/**
	 * Returns the number of the first HCP message id in a response line, or "" when the line has
	 * no "HCP". The search ignores case because the line is uppercased before the id is cut out.
	 */
	private String getHCPerrorCode(String line) {
		String output = "";

		// line=ASWVMC010E Command did not complete. Response received is HCPCFU1115E The directory is not accessible for modification.
		// line=ASWVMC018E Command did not complete. Response received is ********Message Suppressed******* HCPDLO2002E Delete of user FRED failed; MDISK still linked by userid.
		// line=ASWVMC018E Command did not complete. Response received is ********Message Suppressed******* HCPDLO2202E Resource owned by userid is still in use.",
		// line=ASWVMC010E Command did not complete. Response received is HCPCDA3521E USER TEST2 IS NOT LINKED FOR UPPER MODE
		if (line.toUpperCase().indexOf("HCP") < 0) {
			return output;
		}

		line = line.toUpperCase();
		line = line.substring(line.indexOf("HCP"));
		// the message id may be the last word of the line
		int endOfId = line.indexOf(" ");
		if (endOfId >= 0) {
			line = line.substring(0, endOfId);
		}
		line = line.trim();
		if (line.endsWith("E") || line.endsWith("S")) {
			// Drops "HCP" and the trailing severity letter, then three more characters when a
			// module prefix is left. For example, "HCPCFU1115E" gives "CFU1115" and then "1115".
			// An id ending in neither E nor S yields "".
			output = line.substring(3, line.length() - 1);
			// Just in case the prefix is longer
			if (output.length() > 4) {
				output = output.substring(3);
			}
		}

		return output;

	}

	public void setAPIUserPassword(SecureStringDB aPIUserPassword) {
		this.authrizedPassword = aPIUserPassword;
		// Connections not yet created are skipped, and the field keeps the new password either
		// way.
		if (serviceMachineShortConnection != null) {
			serviceMachineShortConnection
					.setAuthrizedPassword(aPIUserPassword);
		}
		if (serviceMachineLongConnection != null) {
			serviceMachineLongConnection.setAuthrizedPassword(aPIUserPassword);
		}
		if (serviceMachineCSCConnection != null) {
			serviceMachineCSCConnection.setAuthrizedPassword(aPIUserPassword);
		}
	}

	public void setAPIUserName(String userName) {
		this.authrizedUser = userName;
		// Connections not yet created are skipped, and the field keeps the new user either way.
		if (serviceMachineShortConnection != null) {
			serviceMachineShortConnection.setAuthrizedUser(userName);
		}
		if (serviceMachineLongConnection != null) {
			serviceMachineLongConnection.setAuthrizedUser(userName);
		}
		if (serviceMachineCSCConnection != null) {
			serviceMachineCSCConnection.setAuthrizedUser(userName);
		}
	}

	/**
	 * Turns the CP level text into the version digits followed by the release major number, so
	 * "Z/VM VERSION 6 RELEASE 3.0, ..." becomes "63". Throws WAVEConnectionException when the
	 * query returns no data.
	 */
	private String getCPLevel(String token, String requestor)
			throws WAVEConnectionException {

		UnifiedExternalReturnObject<String> ans = this.APIConn
				.vmSystemCPLevelQuery(token, requestor);

		String CPLEVEL = ans.getReturnData();
		if (CPLEVEL != null) {
			CPLEVEL = CPLEVEL.trim().toUpperCase();

			// e.g. "... z/VM Version 6 Release 3.0, service level 1501
			// (64-bit facility)"

			// Version number: "6 RELEASE 3.0, ..." -> "6"
			CPLEVEL = CPLEVEL.substring(CPLEVEL.indexOf("Z/VM VERSION")
					+ "Z/VM VERSION".length() + 1).trim();
			String tmpStr = CPLEVEL.substring(0, CPLEVEL.indexOf(" "));

			// Release number: "3.0, SERVICE LEVEL ..." -> "3"
			CPLEVEL = CPLEVEL.substring(CPLEVEL.indexOf("RELEASE")
					+ "RELEASE".length()).trim();

			// Version 6 Release 3.0 returns 63
			tmpStr += CPLEVEL.substring(0, CPLEVEL.indexOf("."));

			return tmpStr;
		}
		throw new WAVEConnectionException(
				"Could not get CP Level of service machine.");
	}

	abstract public UnifiedExternalReturnObject<List<String>> guestDefinitionQuery(
			String token, String requestor, String guestName);

	abstract public UnifiedExternalReturnObject<HashMap<String, Integer>> guestStorageAddMinidiskSM(
			String token, String requestor, String guestName, String vdev,
			String devType, int size, String mode, String volser,
			String prefix, String suffix, String dasdDevice, String extraParm,
			int index, boolean readOnly, String note);

	// FCP
	public UnifiedExternalReturnObject<List<String>> getQueryFcpConnection(
			String token, String requestor, String rdev, String WWPN, String Lun) {

		// The arguments are joined with single spaces and are not checked.
		return this.commandThroughServiceMachineList(token, requestor,
				this.serviceMachineLongPort, "DASD_QUERY_FCP_INFORMATION",
				rdev + " " + WWPN + " " + Lun);
	}

	// DASD
	public UnifiedExternalReturnObject<List<String>> DASDvolumeFormat(
			String token, String requestor, String rdev, String volName) {
		return this.commandThroughServiceMachineList(token, requestor,
				this.serviceMachineCSCPort, "DASD_VOLUME_FORMAT_ICKDSF", rdev
						+ " " + volName);
	}

	// System
	public UnifiedExternalReturnObject<Integer> querySignalShutdowntime(
			String token, String requestor) {
		Integer signalShutdowntime = -1;
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		retObject.setReturnData(null);

		UnifiedExternalReturnObject<List<String>> retBuf = this.commandThroughServiceMachineList(
				token, requestor, this.serviceMachineShortPort,
				"SYSTEM_QUERY_SIGNAL_SHUTDOWNTIME", "");

		// A failed service-machine call returns RC -2 with data -1. A reply the pattern does not
		// match returns RC_ENDED_ERROR, also with data -1.
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(-1);

			return retObject;
		}

		Iterator<String> itrRetBuf = retBuf.getReturnData().iterator();
		StringBuffer newString = new StringBuffer();
		while (itrRetBuf.hasNext()) {
			String line = itrRetBuf.next();
			newString.append(" ");
			newString.append(line);
		}
		String output = newString.toString();

		// The reply lines are joined with spaces so the pattern can match text split over lines.
		// The greedy ".*" makes find() take the last ": N seconds" in the output, so "... time:
		// 300 seconds" gives 300.
		Pattern signalShutdowntimePattern = Pattern
				.compile(".*: (\\d+) seconds");
		Matcher signalShutdowntimeMatcher = signalShutdowntimePattern
				.matcher(output);

		if (signalShutdowntimeMatcher.find()) {
			signalShutdowntime = Integer.parseInt(signalShutdowntimeMatcher
					.group(1));
			retObject.setReturnCode(ConnectionTozVMServiceMachine.RC_ENDED_OK,
					ConnectionTozVMServiceMachine.RS_NONE);
		} else {
			retObject.setReturnCode(
					ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
		}
		retObject.setReturnData(signalShutdowntime);
		return retObject;
	}

	abstract public UnifiedExternalReturnObject<List<String>> loadDASDVolumeExtents(
			String token, String requestor);

	abstract public UnifiedExternalReturnObject<List<String>> loadDASDVolumeDefaults(
			String token, String requestor);

	// SM
	public UnifiedExternalReturnObject<String> serviceMachineVersion(
			String token, String requestor, int portNum) {
		return this.commandThroughServiceMachineString(token, requestor,
				portNum, "SM_QUERY_VERSION", "");
	}

	// Sends REXX program text to the service machine to be executed
	public UnifiedExternalReturnObject<String> exeuteREXX(String token,
			String requestor, String parms) {
		// The REXX text is passed unchanged as the parameter string on the short port.
		return this.commandThroughServiceMachineString(token, requestor,
				this.serviceMachineShortPort, "SM_EXECUTE_REXX", parms);
	}

	public UnifiedExternalReturnObject<Boolean> serviceMachineCloseConnection(
			String token, String requestor, int portNum) {
		UnifiedExternalReturnObject<Boolean> retObj = new UnifiedExternalReturnObject<Boolean>();

		boolean isClosed = closeConnection(token, requestor, portNum);
		// The close result maps to RC_ENDED_OK with TRUE or to RC_ENDED_ERROR with FALSE.
		if (isClosed) {
			retObj.setReturnCode(
					ConnectionTozVMServiceMachine.RC_ENDED_OK,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObj.setReturnData(Boolean.TRUE);
		} else {
			retObj.setReturnCode(
					ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObj.setReturnData(Boolean.FALSE);
		}

		return retObj;
	}

	// Guests memory and Cpu

	public UnifiedExternalReturnObject<HashMap<String, GuestCurrentMemoryDescripotor>> guestQueryMemory(
			String token, String requestor, List<String> guestList) {

		UnifiedExternalReturnObject<List<String>> retObject;
		try {
			// Guest names are sent separated by spaces, and an empty list sends no names. A null
			// list fails inside the try and ends as RC_ENDED_ERROR with null data.
			String parm = "";
			for (String guestName : guestList) {
				parm += " ";
				parm += guestName;
			}

			retObject = this
					.commandThroughServiceMachineList(token, requestor,
							this.serviceMachineShortPort, "GUEST_QUERY_MEMORY",
							parm.trim());

			// A service-machine failure becomes RC -2 with null data. The caller sees this through
			// the RC and RS copied at the end.
			if (retObject == null || !retObject.isEndedOK()) {
				if (retObject == null) {
					retObject = new UnifiedExternalReturnObject<List<String>>();
				}
				retObject.setReturnCode(-2,
						ConnectionTozVMServiceMachine.RS_NONE);
				retObject.setReturnData(null);
			}

		} catch (Exception e) {
			retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(
					ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(null);
		}

		UnifiedExternalReturnObject<HashMap<String, GuestCurrentMemoryDescripotor>> retOutput = new UnifiedExternalReturnObject<HashMap<String, GuestCurrentMemoryDescripotor>>();
		HashMap<String, GuestCurrentMemoryDescripotor> retData = new HashMap<String, GuestCurrentMemoryDescripotor>();

		if (retObject.getReturnData() != null) {
			Iterator<String> iRet = retObject.getReturnData().iterator();
			boolean dataLine = false;
			String guestName = null;
			List<String> data = new ArrayList<String>();

			while (iRet.hasNext()) {
				String line = iRet.next().trim().toUpperCase();

				// Lines before "START QUERY MEMORY" are skipped. After an "END QUERY MEMORY" line,
				// skipping resumes until another start line appears.
				if (!dataLine) {
					if (line.startsWith("Start query Memory".toUpperCase())) {
						dataLine = true;
						continue;
					}
					continue;
				}

				/*
				 * NOTE: start delimiter for each guest data is "machine"
				 */
				if (line.startsWith("machine".toUpperCase())
						|| (line.startsWith("END query Memory".toUpperCase()))) {
					// Check if collected data (not the 1st pass)
					if (guestName != null) {
						// A MACHINE line closes the previous guest's block and opens the next one.
						// Lines before the first MACHINE line are dropped because guestName is
						// still null. Keys are "<system name>.<GUEST>" with the guest uppercased,
						// and a guest listed twice keeps its last block.
						retData.put(
								APIConn.getAPISystemName() + "." + guestName,
								new GuestCurrentMemoryDescripotor(data));
					}

					// The same list is cleared and reused for every guest.
					data.clear();
					// The guest name is the text after the first space of the MACHINE line.
					if (line.startsWith("machine".toUpperCase())) {
						guestName = line.substring(line.indexOf(" ")).trim();
					} else {
						guestName = null;
						dataLine = false;
					}
				} else {
					data.add(line);
				}
			}

			retOutput.setReturnData(retData);
		} else {
			retOutput.setReturnData(null);
		}

		retOutput.setReturnCode(retObject.getRC(), retObject.getRS());

		return retOutput;
	}

	public UnifiedExternalReturnObject<HashMap<String, GuestCurrentCpusDescriptor>> guestQueryCPU(
			String token, String requestor, List<String> guestList) {

		UnifiedExternalReturnObject<List<String>> retObject;
		try {
			String parm = "";
			for (String guestName : guestList) {
				parm += " ";
				parm += guestName;
			}

			// Follows the same -2 and RC_ENDED_ERROR rules as guestQueryMemory.
			retObject = this.commandThroughServiceMachineList(token, requestor,
					this.serviceMachineShortPort, "GUEST_QUERY_CPU",
					parm.trim());

			if (retObject == null || !retObject.isEndedOK()) {
				if (retObject == null) {
					retObject = new UnifiedExternalReturnObject<List<String>>();
				}
				retObject.setReturnCode(-2,
						ConnectionTozVMServiceMachine.RS_NONE);
				retObject.setReturnData(null);
			}

		} catch (Exception e) {
			retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(
					ConnectionTozVMServiceMachine.RC_ENDED_ERROR,
					ConnectionTozVMServiceMachine.RS_NONE);
			retObject.setReturnData(null);
		}

		UnifiedExternalReturnObject<HashMap<String, GuestCurrentCpusDescriptor>> retOutput = new UnifiedExternalReturnObject<HashMap<String, GuestCurrentCpusDescriptor>>();
		HashMap<String, GuestCurrentCpusDescriptor> retData = new HashMap<String, GuestCurrentCpusDescriptor>();

		if (retObject.getReturnData() != null) {
			Iterator<String> iRet = retObject.getReturnData().iterator();
			boolean dataLine = false;
			String guestName = null;
			List<String> data = new ArrayList<String>();

			while (iRet.hasNext()) {
				String line = iRet.next().trim().toUpperCase();

				if (!dataLine) {
					// Uses the same section and block rules as guestQueryMemory, with "START QUERY
					// CPU" and "END QUERY CPU" as the delimiters.
					if (line.startsWith("Start query CPU".toUpperCase())) {
						dataLine = true;
						continue;
					}
					continue;
				}

				if (line.startsWith("machine".toUpperCase())
						|| (line.startsWith("END query CPU".toUpperCase()))) {
					// Check if collected data (not the 1st pass)
					if (guestName != null) {
						retData.put(
								APIConn.getAPISystemName() + "." + guestName,
								new GuestCurrentCpusDescriptor(data));
					}

					data.clear();
					if (line.startsWith("machine".toUpperCase())) {
						guestName = line.substring(line.indexOf(" ")).trim();
					} else {
						guestName = null;
						dataLine = false;
					}
				} else {
					data.add(line);
				}
			}

			retOutput.setReturnData(retData);
		} else {
			retOutput.setReturnData(null);
		}

		retOutput.setReturnCode(retObject.getRC(), retObject.getRS());

		return retOutput;
	}

	// GUEST_SET_MAX_CPU
	public UnifiedExternalReturnObject<Boolean> guestSetMaxCPUsm(String token,
			String requestor, String imageName, String machineType, int maxCPU) {
		UnifiedExternalReturnObject<String> returnSet = this
				.commandThroughServiceMachineString(token, requestor,
						this.serviceMachineLongPort, "GUEST_SET_MAX_CPU",
						imageName + " " + machineType + " " + maxCPU);

		UnifiedExternalReturnObject<Boolean> retObj = new UnifiedExternalReturnObject<Boolean>();
		// RC and RS are copied from the service machine. The Boolean only mirrors isEndedOK.
		retObj.setReturnCode(returnSet.getRC(), returnSet.getRS());
		if (returnSet.isEndedOK()) {
			retObj.setReturnData(Boolean.TRUE);
		} else {
			retObj.setReturnData(Boolean.FALSE);
		}

		return retObj;
	}

	public UnifiedExternalReturnObject<Boolean> guestAddDirectoryCommand(
			String token, String requestor, String imageName, int ordinal,
			String command) {
		// The ordinal is sent as decimal text.
		return this.guestHandleDriecotryCommand(token, requestor, imageName,
				"ADD", ordinal + "", command);
	}

	abstract public UnifiedExternalReturnObject<Boolean> guestReplaceDirectoryCommand(
			String token, String requestor, String imageName, int ordinal,
			String command);

	public UnifiedExternalReturnObject<Boolean> guestDeleteDirectoryCommand(
			String token, String requestor, String imageName, int ordinal) {
		// DELETE sends an empty command text.
		return this.guestHandleDriecotryCommand(token, requestor, imageName,
				"DELETE", ordinal + "", "");
	}

	public UnifiedExternalReturnObject<List<String>> guestListDirectoryCommand(
			String token, String requestor, String imageName) {
		// LIST uses the overload without a command, which returns the lines.
		return this.guestHandleDriecotryCommand(token, requestor, imageName,
				"LIST", "");
	}

	abstract protected UnifiedExternalReturnObject<Boolean> guestHandleDriecotryCommand(
			String token, String requestor, String imageName, String action,
			String ordinal, String command);

	abstract protected UnifiedExternalReturnObject<List<String>> guestHandleDriecotryCommand(
			String token, String requestor, String imageName, String action,
			String ordinal);

}
