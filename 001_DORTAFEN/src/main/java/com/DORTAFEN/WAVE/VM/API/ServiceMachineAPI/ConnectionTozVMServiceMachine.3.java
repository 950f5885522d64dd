package com.DORTAFEN.WAVE.VM.API.ServiceMachineAPI;

import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.connection.WAVEConnectionServiceMachine;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of Examplecorp 5648-AE1 (c) Copyright Examplecorp Corp. 2014,2015,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp Corp.")
public abstract class ConnectionTozVMServiceMachine {

	// Abbreviations to clean up code
	//
	public static final Integer RC_ENDED_OK = 0;
	public static final Integer RC_ENDED_WITH_WARNING = 4;
	public static final Integer RC_ENDED_ERROR = 8;
	public static final Integer RS_NONE = 0;

	protected ConnectionTozVMAPI APIConn;

	protected int serviceMachineShortPort;
	protected WAVEConnectionServiceMachine serviceMachineShortConnection;
	protected Object serviceMachineShortSync = new Object();

	protected int serviceMachineLongPort;
	protected WAVEConnectionServiceMachine serviceMachineLongConnection;
	protected Object serviceMachineLongSync = new Object();

	protected int serviceMachineCSCPort;
	protected WAVEConnectionServiceMachine serviceMachineCSCConnection;
	protected Object serviceMachineCSCSync = new Object();

	// This is the map used to check if a return code from a VM API request is
	// actually acceptable given the command the user tried to do
	protected HashMap<String, List<String>> acceptableSMReturnMap;

	/**
	 * Sends one API command and splits the trailing "WAVERC=..,WAVERS=.." suffix off the answer.
	 * That suffix becomes the return and reason codes, and the remaining text becomes the return
	 * data.
	 */
	private UnifiedExternalReturnObject<String> issueCommandString(WAVEConnectionServiceMachine conn, String command,
			String parms) throws WAVEConnectionException {

		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

		debugMessage(conn.getPortNumber(), "Issuing API  " + command);

		String answer = conn.getAnswer(command, parms);

		// -2 has no named constant. It sets "not connected" apart from an empty answer, which gets
		// RC_ENDED_ERROR.
		if (answer == null) {// Not connected, no real answer
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(null);
		} else if (answer.length() == 0) { // Empty answer
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
		} else { // we got an answer

			int rc, rs;
			rc = 0;
			rs = RS_NONE;

			String tmpRC, tmpRS;
			tmpRC = tmpRS = "";

			// Get RC & RS from answer, and remove them
			//
			// We are now getting them back embedded in one string with this
			// format
			// WAVERC=00,WAVERS=000
			//
			if (answer.indexOf("WAVERC=") > -1) {
				// tmpRC takes everything after "WAVERC=". If no "WAVERS=" follows, it runs to the
				// end of the answer. For "line1 WAVERC=08,WAVERS=161", tmpRC becomes "08", tmpRS
				// becomes "161", and the answer becomes "line1 ".
				tmpRC = answer.substring(answer.indexOf("WAVERC=") + "WAVERC=".length());

				if (answer.indexOf("WAVERS=") > -1) {
					tmpRC = tmpRC.substring(0, tmpRC.indexOf(","));
					tmpRS = answer.substring(answer.indexOf("WAVERS=") + "WAVERS=".length());
				}

				// Pull the RS & RC string codes off the end of the answer
				//
				answer = answer.substring(0, answer.indexOf("WAVERC="));
			}

			// An answer with no "WAVERC=" marker keeps rc 0 and RS_NONE and is returned whole, so
			// it counts as ended OK.
			if (tmpRC.length() > 0) {
				rc = WAVEconv.str2int(tmpRC.trim());
			}
			if (tmpRS.length() > 0) {
				rs = WAVEconv.str2int(tmpRS.trim());
			}

			retObject.setReturnCodeNoMessage(rc, rs);
			retObject.setReturnData(answer);
		}

		return retObject;
	}

	/**
	 * Close the connection to the Service machine on the given port and clear
	 * the cached connection for that port.
	 * 
	 * @return true if the connection was closed, false otherwise
	 */
	private boolean closeConnection(String token, String requestor, int portNumber) {

		WAVEConnectionServiceMachine conn = null;

		try {

			conn = getConnection(token, requestor, portNumber);
			if (conn == null) {
				return false;
			}

			conn.disconnect();

			debugMessage(portNumber, "disconnecting ");

		} catch (Exception e) {
			debugMessage(portNumber, "Error disconnecting");
			WAVEDebug.debugMsg(e);
			return false;

		} finally {
			// This finally block also runs on the early "return false" paths, so the cached
			// connection for a known port is cleared whether or not the disconnect worked. Each
			// field is cleared under its own lock. Ports are matched in order short, long, CSC, so
			// if two ports share a number only the short connection is cleared.
			if (portNumber == serviceMachineShortPort) {
				synchronized (serviceMachineShortSync) {

					serviceMachineShortConnection = null;
				}
			} else if (portNumber == serviceMachineLongPort) {
				synchronized (serviceMachineLongSync) {

					serviceMachineLongConnection = null;
				}
			} else if (portNumber == serviceMachineCSCPort) {
				synchronized (serviceMachineCSCSync) {

					serviceMachineCSCConnection = null;
				}
			} else {
				debugMessage(portNumber, "response is:\" Inavlid port " + "\"");
			}
		}

		// An unknown port still reaches this line and reports true, because nothing in the try
		// block fails for it.
		return true;
	}

	/**
	 * This method will check to see if the returned api codes are acceptable
	 * codes for this api (acceptableSMReturnMap)
	 * 
	 * @param apiName
	 * @param RC
	 * @param RS
	 * @return true if the codes mean the API ended fine
	 */
	private boolean apiCommandEndOk(String apiName, Integer RC, Integer RS) {

		// An RC of 0 is accepted whatever the RS is, before the map is consulted.
		if (RC_ENDED_OK.equals(RC)) {
			return true;
		}

		// If this is true, then the Map failed to initialize, just fall back
		// to the old way of doing things and assume anything besides a RC=0
		// was an error
		//
		if (acceptableSMReturnMap == null) {
			return false;
		}

		// Combine the two completion codes into one string
		//
		String combinedReturns = RC.toString() + "," + RS.toString();
		List<String> acceptableReturns = acceptableSMReturnMap.get(apiName);

		// If there are no acceptable returns for this API, it failed; return false
		//
		if (acceptableReturns == null || acceptableReturns.isEmpty()) {
			return false;
		}
		// Else, search the list for a match
		//
		if (acceptableReturns.contains(combinedReturns)) {
			return true;
		} else // Else return false
		{
			return false;
		}
	}

	// Debug output is prefixed with the API system name, or with the service
	// machine IP when no system name is set
	//
	private void debugMessage(int port, String message) {
		// Debug lines are written at level 9.
		String sysName = APIConn.getAPISystemName();
		if (sysName == null || sysName.length() == 0) {
			sysName = getServiceMachineIP();
		}
		WAVEDebug.debugMsg(getClass().toString(), "Connection (" + sysName + ":" + port + ") " + message,
				9);
	}

	private void writeAuditMessage(String token, String requestor, String apiName, Integer RC, Integer RS) {

		List<String> auditParms = new LinkedList<String>();
		auditParms.add(apiName);
		auditParms.add(APIConn.getAPISystemName());

		// On success only the API name and system name are passed. On failure the reason is added
		// as the third parameter.
		if (apiCommandEndOk(apiName, RC, RS) == true) {
			WAVEAuditManager.getInstance().writeAuditMessage(APIConn.getAPISystemName(), requestor, token, "HWVB0052I",
					auditParms);
			return;
		}

		String reason = null;

		// Null codes skip the switches below, which would throw on unboxing, and fall through to
		// the "Unknown reason" text.
		if (RC == null || RS == null) {
			;
		}

		else if (RC == 8) {
			switch (RS) {

			case 0xA1:
				reason = "Internal syntax error";
				break;
			case 0xA2:
				reason = "Internal failure error";
				break;
			case 0xA3:
				reason = "Internal notready error";
				break;
			case 0xA4:
				reason = "Internal novalue error";
				break;
			case 0xA8:
				reason = "Invalid parameter";
				break;
			}
		} else if (RC == 12) {
			// RS values not listed here are reported as unknown
			//
			switch (RS) {
			case 0x9C:
				reason = "API not find.";
				break;
			case 0xA0:
				reason = "Could not obtain API version in Service machine.";
				break;
			case 0xA4:
				reason = "Invalid API version in Service machine.";
				break;
			}
		} else if (RC == 16) {
			switch (RS) {
			case 0x64:
				reason = "Invalid API version.";
				break;
			case 0x68:
				reason = "TVP-API user password expired.";
				break;
			case 0x6C:
				reason = "Invalid TVP-API user or password.";
				break;
			case 0x70:
				reason = "Service machine missing permission (LOGONBY).";
				break;
			case 0x7C:
				reason = "Error reading the CP directory.";
				break;
			case 0x80:
				reason = "ESM present, but not available right now.";
				break;
			case 0x84:
				reason = "Service machine missing permission (DIAG88).";
				break;
			case 0x88:
				reason = "Internval error validating the password.";
				break;
			case 0x96:
				reason = "Unauthorized TVP-API user.";
				break;
			case 0x9A:
				reason = "Unauthorized TVP-API user for API.";
				break;
			case 0x9E:
				reason = "Invalid API.";
				break;
			case 0xA6:
				reason = "Connection not valid.";
				break;
			case 0xAA:
				reason = "Connection validation timeout.";
				break;
			}
		}

		if (reason != null && reason.length() > 0) {
			auditParms.add(reason);
		} else {
			// The codes are printed in decimal while the cases above are written in hex. An
			// unlisted RS 0xB0 under RC 8 is logged as "RS=176".
			auditParms.add("Unknown reason, RC=" + RC + ", RS=" + RS);
		}

		WAVEAuditManager.getInstance().writeAuditMessage(APIConn.getAPISystemName(), requestor, token, "HWVB5052E",
				auditParms);
	}

	private void writeAuditMessage(String token, String requestor, String apiName, String reason) {

		List<String> auditParms = new LinkedList<String>();
		auditParms.add(apiName);
		auditParms.add(APIConn.getAPISystemName());
		auditParms.add(reason);
		WAVEAuditManager.getInstance().writeAuditMessage(APIConn.getAPISystemName(), requestor, token, "HWVB5052E",
				auditParms);
	}

	/*
	 * METHODS FROM BELOW HERE ARE ALL USED FOR THE CONNECTION
	 */

	public UnifiedExternalReturnObject<Boolean> disconnect(String token, String requestor, int portNumber) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		// A false result gives RC_ENDED_ERROR with no reason code. The cached connection has been
		// cleared in either case.
		if (closeConnection(token, requestor, portNumber)) {
			retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
			retObject.setReturnData(true);
		} else {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	/*
	 * METHODS BELOW HERE ARE THE ONES USED BY CSC
	 */

	public UnifiedExternalReturnObject<List<String>> CSCReceiveMdisk(String token, String requestor,
			String portNumber, String userName, String v) {

		// The parameters go in the order user, v, port. This is not the order of the method
		// arguments.
		return commandThroughServiceMachineList(token, requestor, serviceMachineCSCPort, "SM_CSC_RECEIVE",
				userName + " " + v + " " + portNumber);
	}

	public UnifiedExternalReturnObject<List<String>> CSCSendMdisk(String token, String requestor, String IP,
			String portNumber, String userName, String v) {

		return commandThroughServiceMachineList(token, requestor, serviceMachineCSCPort, "SM_CSC_SEND",
				userName + " " + v + " " + IP + " " + portNumber);
	}

	/*
	 * METHODS BELOW HERE ARE THE ONES USED BY VM
	 */


	public UnifiedExternalReturnObject<String> linkDeviceOnline(String token, String requestor,
			String forUserGuestName, String forUserMinidiskVDEV, String minidiskOwnerGuestname,
			String minidiskOwnerMinidiskVDEV, String mode, String password) {

		String parms = forUserGuestName + " " + forUserMinidiskVDEV + " " + minidiskOwnerGuestname + " "
				+ minidiskOwnerMinidiskVDEV;
		// Here the optional mode and password are left out when null. When the mode is null, a
		// password is appended directly after the addresses.
		if (mode != null)
			parms += " " + mode;
		if (password != null)
			parms += " " + password;

		return commandThroughServiceMachineString(token, requestor, serviceMachineShortPort, "GUEST_LINK_VDEV", parms);
	}

	public UnifiedExternalReturnObject<String> detachDeviceOnlineUsingFOR(String token, String requestor,
			String userName, String vDev) {

		return commandThroughServiceMachineString(token, requestor, serviceMachineShortPort, "GUEST_DETACH_VDEV",
				userName + " " + vDev);
	}

	public UnifiedExternalReturnObject<String> startInteractiveLinuxInstallation(String token, String requestor,
			String guestname, String baseFileNameForRepo, String vmrdrExtnForRepo, String initrdExtnForRepo,
			String serviceMachineName, String serviceMachineDisk) {

		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

		// VM API return is a string
		UnifiedExternalReturnObject<String> retList = commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "GUEST_START_INSTALL", guestname + " " + baseFileNameForRepo + " "
						+ vmrdrExtnForRepo + " " + initrdExtnForRepo + " " + serviceMachineName + " "
						+ serviceMachineDisk);

		// A failed call replaces the service machine's own RC and RS with a plain RC_ENDED_ERROR
		// and null data.
		if (!retList.isEndedOK()) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}

		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);

		boolean foundError = false;
		String finalAns = retList.getReturnData();

		// The match is case sensitive. Text containing "ERROR", or a blank answer, is downgraded
		// to RC_ENDED_ERROR, but the text is still returned.
		if (finalAns.contains("ERROR")) {
			foundError = true;
		}

		if (foundError || finalAns.toString().trim().length() == 0) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
		}
		retObject.setReturnData(finalAns);
		return retObject;

	}

	public UnifiedExternalReturnObject<String> getConsoleOuputFromGuest(String token, String requestor,
			String guestname, String spoolID) {

		return commandThroughServiceMachineString(token, requestor, serviceMachineLongPort, "GUEST_GET_CONSOLE",
				guestname + " " + spoolID);
	}

	public abstract UnifiedExternalReturnObject<Boolean> setStorageForImage(String token, String requestor,
			String imageName, String storageGroup);

	public abstract UnifiedExternalReturnObject<Boolean> setMaxStorageForImage(String token, String requestor,
			String imageName, String maxStorage);

	public abstract UnifiedExternalReturnObject<String> isLocked(String token, String requestor, String guestName);

	public abstract UnifiedExternalReturnObject<String> reloadDASDVolumeExtents(String token, String requestor);

	public abstract UnifiedExternalReturnObject<Integer> isDASDGroupDefine(String token, String requestor,
			String groupName);

	public abstract UnifiedExternalReturnObject<List<HashMap<String, Object>>> dasdGroupDefineList(String token,
			String requestor);

	public abstract UnifiedExternalReturnObject<Integer> dasdGroupDelete(String token, String requestor,
			String groupName);

	public abstract UnifiedExternalReturnObject<List<String>> directoryManagerSearch(String token, String requestor,
			String searchString);

	public UnifiedExternalReturnObject<String> ifconfigTCPIPInterfaceDown(String token, String requestor,
			String tcpipMachineName, String diskAReadPass, String interfaceName) {

		// The service machine expects the order machine, interface, password. The whole string,
		// password included, is upper-cased before sending.
		String parm = tcpipMachineName + " " + interfaceName + " " + diskAReadPass;
		return commandThroughServiceMachineString(token, requestor, serviceMachineLongPort, "NETWORK_INTERFACE_DOWN",
				parm.toUpperCase());
	}

	public UnifiedExternalReturnObject<String> ifconfigTCPIPInterfaceRemove(String token, String requestor,
			String tcpipMachineName, String diskAReadPass, String interfaceName) {

		String parm = tcpipMachineName + " " + interfaceName + " " + diskAReadPass;
		return commandThroughServiceMachineString(token, requestor, serviceMachineLongPort,
				"NETWORK_INTERFACE_RREMOVE", parm.toUpperCase());
	}

	public UnifiedExternalReturnObject<String> ifconfigTCPIPInterfaceCreate(String token, String requestor,
			String routerMachineName, String diskAReadPass, String interfaceName, String defaultGW, String netMask,
			String nicdefAddress, String lanOwner, String lanName) {

		// Every value is upper-cased together, so the LAN and owner names are sent in capitals.
		String parm = routerMachineName + " " + interfaceName + " " + diskAReadPass + " " + defaultGW + " " + netMask
				+ " " + nicdefAddress + " " + lanOwner + " " + lanName;

		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

		UnifiedExternalReturnObject<String> retBuf = commandThroughServiceMachineString(token, requestor,
				serviceMachineLongPort, "NETWORK_INTERFACE_CREATE", parm.toUpperCase());

		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}

		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);

		// If the return string contained "DTCIFC", then the command failed and
		// the string returned is the actual TCPIP machine log
		//
		if (retBuf.getReturnData().contains("DTCIFC")) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
		}

		return retObject;
	}

	public UnifiedExternalReturnObject<String> ifconfigGetAllInterfaces(String token, String requestor,
			String routerMachineName, String diskAReadPass) {

		String parm = routerMachineName + " " + diskAReadPass;

		// Unlike the other interface calls, this query goes over the short port.
		return commandThroughServiceMachineString(token, requestor, serviceMachineShortPort,
				"NETWORK_INTERFACE_QUERY_ALL", parm.toUpperCase());
	}

	public UnifiedExternalReturnObject<List<String>> ifconfigGetAllInterfaces(String token, String requestor) {
		return commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "NETWORK_IFCONFIG", "");
	}

	public UnifiedExternalReturnObject<String> handleAUTOLOG(String token, String requestor, String udev, String file,
			String todo, String command, String autologMachine, String shortWAVEServiceMachine) {

		// A fixed "NOPASS" is always sent in place of a password for the autolog machine.
		String autologPass = "NOPASS";

		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

		String api = "";

		// Only these four exact, case-sensitive values are accepted. Anything else returns
		// RC_ENDED_ERROR with null data and sends nothing.
		if ("DEL".equals(todo))
			api = "SYSTEM_AUTOLOG_DEL";
		else if ("ADD".equals(todo))
			api = "SYSTEM_AUTOLOG_ADD";
		else if ("EDEV_ADD".equals(todo))
			api = "SYSTEM_AUTOLOG_EDEV_ADD";
		else if ("EDEV_DEL".equals(todo))
			api = "SYSTEM_AUTOLOG_EDEV_DEL";
		else {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}

		// The command is the last parameter, so it may contain spaces without shifting the fields
		// before it.
		String parm = shortWAVEServiceMachine + " " + udev + " " + autologMachine + " " + autologPass + " " + file
				+ " " + command;

		return commandThroughServiceMachineString(token, requestor, serviceMachineShortPort, api, parm);
	}

	public UnifiedExternalReturnObject<List<String>> AUTOLOGGetAllEntries(String token, String requestor, String type,
			String autologMachine) {

		String autologPass = "NOPASS";

		return commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "SYSTEM_AUTOLOG_READ",
				autologMachine + " " + autologPass + " " + type);
	}

	public UnifiedExternalReturnObject<List<String>> DASDGetAllDefinedDASD(String token, String requestor) {
		return commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "DASD_QUERY_ALL", "");
	}

	public UnifiedExternalReturnObject<List<String>> DASDGetAllDefinedEDEV(String token, String requestor) {
		return commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "DASD_QUERY_EDEV_ALL", "");
	}

	public UnifiedExternalReturnObject<List<String>> DASDGetAllDefinedFCP(String token, String requestor, String type) {
		// A null type is sent as an empty parameter.
		if (type == null)
			type = "";

		return commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "DASD_QUERY_ALL_FCP", type);
	}

	public UnifiedExternalReturnObject<List<String>> DASDGetDASDDetailsForRange(String token, String requestor,
			String range) {
		return commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "DASD_QUERY_DETAILS",
				range);
	}

	public UnifiedExternalReturnObject<List<String>> DASDGetEDEVDetailsForRange(String token, String requestor,
			String range) {
		return commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "DASD_QUERY_EDEV_DETAILS",
				range);
	}

	public UnifiedExternalReturnObject<String> zVMUserOnlineDetachFromMdisk(String token, String requestor,
			String mdiskAddress) {
		return commandThroughServiceMachineString(token, requestor, serviceMachineShortPort, "SM_DETACH_VDEV",
				mdiskAddress);
	}

	// Links another user's minidisk to the service machine, with an optional
	// mode and password
	public UnifiedExternalReturnObject<String> zVMUserOnlineLinkToMdisk(String token, String requestor,
			String mdiskOwnerMachineName, String mdiskOwnerMdiskAddress, String linkToMdiskAddress, String password,
			String mode) {

		String parm = linkToMdiskAddress + " " + mdiskOwnerMachineName + " " + mdiskOwnerMdiskAddress;
		// The mode and password are tested for emptiness, not null, so callers pass "" to leave
		// them out. When the mode is empty, a password follows the addresses directly.
		if (mode.length() > 0)
			parm += " " + mode;
		if (password.length() > 0)
			parm += " " + password;

		return commandThroughServiceMachineString(token, requestor, serviceMachineShortPort, "SM_LINK_VDEV", parm);
	}

	public abstract UnifiedExternalReturnObject<String> DASDAddRegionToVolume(String token, String requestor,
			String volume, String regionName, String regionType, int startPosition, int size);

	public abstract UnifiedExternalReturnObject<String> DASDRegionGetForName(String token, String requestor,
			String regionName);

	// --------------------------------------------
	// GLAN Methods
	// ---------------

	/**
	 * This method will verify if the GLAN exists on the system. If the query
	 * fails, false is returned with an error code; if the LAN is not found,
	 * false is returned with a warning code.
	 * 
	 * @param token
	 * @param requestor
	 * @param lanName
	 * @param lanOwner
	 * @return true if the GLAN exists
	 */
	public UnifiedExternalReturnObject<Boolean> doesGLANExistinVM(String token, String requestor, String lanName,
			String lanOwner) {

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		UnifiedExternalReturnObject<String> answer;
		try {
			// The trailing space is part of the parameter string sent to the service machine.
			answer = commandThroughServiceMachineString(token, requestor, serviceMachineShortPort, "LAN_QUERY",
					lanName + " " + lanOwner + " ");

			// There are three outcomes: RC 8 with false if the query failed or threw, RC 4 with
			// false if the message id below appears, and RC 0 with true otherwise.
			retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
			if (!answer.isEndedOK()) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(false);
				return retObject;
			}
		} catch (Exception e) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}

		// The presence of this message id in the answer is treated as "LAN not found" rather than
		// as a failure of the query.
		if (answer.getReturnData().indexOf("HCPVLQ2783E") > -1) {

			retObject.setReturnCode(RC_ENDED_WITH_WARNING, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}

		retObject.setReturnData(true);
		return retObject; // default case
	}

	/**
	 * This method queries a given lan name and returns the output as a list of
	 * lines
	 * 
	 * @param token
	 * @param requestor
	 * @param lanName
	 * @param lanOwner
	 * @param queryType
	 * @return
	 */
	public UnifiedExternalReturnObject<List<String>> queryLAN(String token, String requestor, String lanName,
			String lanOwner, String queryType) {
		return commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "LAN_QUERY",
				lanName + " " + lanOwner + " " + queryType);
	}

	/**
	 * This method detaches the given GLAN and returns the output lines joined
	 * into one string
	 * 
	 * @param token
	 * @param requestor
	 * @param lanName
	 * @param lanOwner
	 * @return
	 */
	public UnifiedExternalReturnObject<String> GLANDelete(String token, String requestor, String lanName,
			String lanOwner) {

		String parm = lanName + " " + lanOwner;
		// The LAN name and owner are always sent upper-cased.
		parm = parm.toUpperCase();

		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

		UnifiedExternalReturnObject<List<String>> retBuf = null;
		try {
			retBuf = commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "LAN_GLAN_DETACH",
					parm);
			if (!retBuf.isEndedOK()) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
		} catch (Exception e) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}

		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);

        StringBuffer retStr = new StringBuffer();

		// Every line is followed by one space, so ["A", "B"] becomes "A B ", including the
		// trailing space.
		for (Iterator<String> listI = retBuf.getReturnData().iterator(); listI.hasNext();) {
			retStr.append(listI.next());
			retStr.append(" ");
		}

		retObject.setReturnData(retStr.toString());
		return retObject;
	}

}
