package com.DORTAFEN.WAVE.VM.API.ServiceMachineAPI;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.SYSTEM_VERSIONS;
import com.DORTAFEN.WAVE.VM.objects.descriptors.NetworkGrantDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Base for talking to a z/VM service machine: each method sends one named API request with
 * space-separated parameters and turns the reply into a UnifiedExternalReturnObject. Subclasses
 * supply setAccount.
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014,2015,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public abstract class ConnectionTozVMServiceMachine {

	/**
	 * Return codes 0, 4 and 8 grade the outcome; several methods also use -2 when the service
	 * machine call itself did not end OK.
	 */
	public static final Integer RC_ENDED_OK = 0;
	public static final Integer RC_ENDED_WITH_WARNING = 4;
	public static final Integer RC_ENDED_ERROR = 8;
	public static final Integer RS_NONE = 0;

	/**
	 * DDR copies go to the CSC port; every other request here uses the short port.
	 */
	protected int serviceMachineShortPort;
	protected int serviceMachineCSCPort;

	/*
	 * get all the real network devices that mathch the type of this network
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> getAllRealNetworkDevicesForType(
			String token, String requestor, String type) {
		String tmpLine;
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		UnifiedExternalReturnObject<List<String>> retBuf = commandThroughServiceMachineList(
				token, requestor, serviceMachineShortPort,
				"NETWORK_QUERY_OSA", type);
		if (!retBuf.isEndedOK()) {
			// A failed query returns -2 with an empty list, never null.
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(new ArrayList<HashMap<String, String>>());
			return retObject;
		}
		List<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();
		String tmpDeviceAddress;
		String tmpDeviceStatus;
		String ownerType;
		String ownerID;
		Iterator<String> listI = retBuf.getReturnData().iterator();
		while (listI.hasNext()) {
			tmpLine = (String) listI.next();
			tmpLine = WAVEstr.clean(tmpLine);
			if (tmpLine.contains("was not found")) {
				// an error line - hot interested in this
				continue;
			}
			// Reply lines are split on single spaces: part 1 is the device address, part 2 its
			// status and, for ATTACHED devices, part 4 the owning guest.
			String[] tmpLineParts = tmpLine.split(" ");
			tmpDeviceAddress = tmpLineParts[1];
			tmpDeviceStatus = tmpLineParts[2];
			// Reset per line so a device that is not ATTACHED gets null owner type and ID in its
			// map rather than values from the previous line.
			ownerType = null;
			ownerID = null;
			if (tmpDeviceStatus.equals("ATTACHED")) {
				ownerType = "zVMUser";
				ownerID = tmpLineParts[4];
			}
			HashMap<String, String> tmpDevMap = new HashMap<String, String>();
			tmpDevMap.put("Real_Device_Address", tmpDeviceAddress);
			tmpDevMap.put("Real_Device_Online_Status", tmpDeviceStatus);
			tmpDevMap.put("Real_Device_Owner_Type", ownerType);
			tmpDevMap.put("Real_Device_Owner_ID", ownerID);
			retList.add(tmpDevMap);
		}
		retObject.setReturnData(retList);
		return retObject;
	}

	/*
	 * DDR COPY from a guest's virtual device to another guest's virtual device
	 */
	public UnifiedExternalReturnObject<List<String>> DDRCopy(String token,
			String requestor, String sourceGuestName, String sourceVdev,
			String destGuestName, String targetVdev) {
		String APInameStr = "SM_DDR_COPY";
		String parms = sourceGuestName + " " + sourceVdev + " "
				+ destGuestName + " " + targetVdev;
		return commandThroughServiceMachineList(token, requestor,
				serviceMachineCSCPort, APInameStr, parms);
	}

	/*
	 * DDR COPY from device to device
	 */
	public UnifiedExternalReturnObject<List<String>> DDRCopy(String token,
			String requestor, String sourceDedicatedRdev,
			String destDedicatedRdev) {
		// This marker takes the place of both guest names so the same request copies between
		// dedicated real devices.
		String DEDICATE_TOKEN = "*DED*";
		return DDRCopy(token, requestor, DEDICATE_TOKEN, sourceDedicatedRdev,
				DEDICATE_TOKEN, destDedicatedRdev);
	}

	/*
	 * Given a virtual device and a vm unit, get the owner
	 */
	public UnifiedExternalReturnObject<String> getLinkedDiskForGuest(
			String token, String requestor, String guestID, String vDasdAddr) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		// guestID must have the form "system.guest"; part 0 names the system, part 1 the guest.
		String guest = guestID.split("\\.")[1];
		String sysName = guestID.split("\\.")[0];
		String wavewrkName = zVMsystemManager.getInstance()
				.getSystemByName(sysName).getShortServiceMachineName();

		// set the default return code - ended OK
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		// set the default return data - null
		retObject.setReturnData(null);

		// Only the guest name and address are sent; the system name is used just to look up the
		// service machine name to filter out.
		UnifiedExternalReturnObject<List<String>> commandRes = commandThroughServiceMachineList(
				token, requestor, serviceMachineShortPort,
				"GUEST_QUERY_LINKED", guest + " " + vDasdAddr);
		if (!commandRes.isEndedOK()) {
			// error
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			// On failure the data is an empty string, not null.
			retObject.setReturnData("");
			return retObject;
		}
		StringBuffer consolidatedRes = new StringBuffer();
		String resLine;
		Iterator<String> resIt = commandRes.getReturnData().iterator();
		while (resIt.hasNext()) {
			resLine = (String) resIt.next();
			// Reply lines are joined with no separator before splitting on commas, so an entry may
			// span lines.
			consolidatedRes.append(resLine);
		}
		String[] resParts = consolidatedRes.toString().split(",");
		StringBuffer retVal = new StringBuffer();
		for (int i = 0; i < resParts.length; i++) {
			// Entries naming the system's short service machine are dropped; for parts "USR1 0200"
			// and one holding that name, the result is "USR1 0200".
			if (resParts[i].indexOf(wavewrkName) == -1) {
				// do not add those that belong to the wavwwrk user
				retVal.append(resParts[i]);
				retVal.append(" ");
			}
		}
		retObject.setReturnData(WAVEstr.clean(retVal.toString()));
		return retObject;
	}

	/*
	 * Grant a user to a virtual network
	 */
	public UnifiedExternalReturnObject<List<String>> grantVN(String token,
			String requestor, NetworkGrantDescriptor desc) {
		final int RS_VSW_DOES_NOT_EXIST = 1;
		final int RS_INTERNAL_ERROR = 2;

		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		// An unrestricted network needs no grant, so this returns warning 4 with an empty list.
		if (!desc.isRestricted()) {
			// nothing to do
			retObject.setReturnCode(RC_ENDED_WITH_WARNING, RS_NONE);
			retObject.setReturnData(new ArrayList<String>());
			return retObject;
		}

		// validate the data
		if (!desc.isValid()) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(new ArrayList<String>());
			return retObject;
		}

		UnifiedExternalReturnObject<List<String>> retBuf = null;
		if ("zVMVSwitch".equals(desc.getVNtype())) {
			// vswitch grant
			String parm = desc.getVNname() + " " + desc.getUserName();
			if ("TRUNK".equals(desc.getPortType())
					|| "ACCESS".equals(desc.getPortType())) {
				parm += " " + "PORTT" + " " + desc.getPortType();
			}
			if (desc.getVlanList() != null && desc.getVlanList().length() > 0) {
				parm = parm + " " + "VLAN" + " " + desc.getVlanList();
			}
			retBuf = commandThroughServiceMachineList(token, requestor,
					serviceMachineShortPort, "LAN_VSWITCH_GRANT", parm);
		} else if ("zVMLAN".equals(desc.getVNtype())) {
			// Guest LAN parameters also carry the LAN owner between name and user; no VLAN list is
			// sent for a LAN.
			String parm = desc.getVNname() + " " + desc.getVNowner() + " "
					+ desc.getUserName();
			if ("TRUNK".equals(desc.getPortType())
					|| "ACCESS".equals(desc.getPortType())) {
				parm += " " + "PORTT" + " " + desc.getPortType();
			}
			retBuf = commandThroughServiceMachineList(token, requestor,
					serviceMachineShortPort, "LAN_GLAN_GRANT", parm);
		} else {
			// unknown network type
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(new ArrayList<String>());
			return retObject;
		}
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(new ArrayList<String>());
			return retObject;
		}
		// The service call can end OK while CP reports an error in the text, so the lines are
		// scanned; the first known message wins and the full reply is returned with it.
		Iterator<String> retBufItr = retBuf.getReturnData().iterator();
		while (retBufItr.hasNext()) {
			String currLine = (String) retBufItr.next();
			if (currLine.indexOf("HCPSWS2783E") != -1) {
				// cannot grant the user 'user' for this line
				retObject.setReturnCode(RC_ENDED_ERROR,
						RS_VSW_DOES_NOT_EXIST);
				retObject.setReturnData(retBuf.getReturnData());
				return retObject;
			} else if (currLine.indexOf("HCPZPM002E") != -1) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_INTERNAL_ERROR);
				retObject.setReturnData(retBuf.getReturnData());
				return retObject;
			}
		}
		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObject.setReturnData(retBuf.getReturnData());
		return retObject;
	}

	/*
	 * Revoke a user from a virtual network
	 */
	public UnifiedExternalReturnObject<List<String>> revokeVN(String token,
			String requestor, NetworkGrantDescriptor desc) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		if (!desc.isRestricted()) {
			// nothing to do
			retObject.setReturnCode(RC_ENDED_WITH_WARNING, RS_NONE);
			retObject.setReturnData(new ArrayList<String>());
			return retObject;
		}
		// While the descriptor still counts connections, the grant is re-issued instead of sending
		// a revoke.
		if (desc.getNumOfConnections() > 0) {
			return grantVN(token, requestor, desc);
		}
		if ("zVMVSwitch".equals(desc.getVNtype())) {
			String parm = desc.getVNname() + " " + desc.getUserName();
			return commandThroughServiceMachineList(token, requestor,
					serviceMachineShortPort, "LAN_VSWITCH_REVOKE", parm);
		} else if ("zVMLAN".equals(desc.getVNtype())) {
			String parm = desc.getVNname() + " " + desc.getVNowner() + " "
					+ desc.getUserName();
			return commandThroughServiceMachineList(token, requestor,
					serviceMachineShortPort, "LAN_GLAN_REVOKE", parm);
		}
		// illegal network type
		retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
		retObject.setReturnData(null);
		return retObject;
	}

	/*
	 * get device status
	 */
	public UnifiedExternalReturnObject<String> queryDevice(String token,
			String requestor, String devAdd) {
		return commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "SYSTEM_QUERY_DEVICE", devAdd);
	}

	/*
	 * pausee a guest
	 */
	public UnifiedExternalReturnObject<String> guestPause(String token,
			String requestor, String guestName) {
		return commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "GUEST_PAUSE", guestName);
	}

	/*
	 * resume a guest
	 */
	public UnifiedExternalReturnObject<String> guestResume(String token,
			String requestor, String guestName) {
		return commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "GUEST_RESUME", guestName);
	}

	/*
	 * check whether a file exists on a guest's minidisk - true, false
	 */
	public UnifiedExternalReturnObject<Boolean> checkFileExists(String token,
			String requestor, String fileName, String machineName, String mdisk) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<List<String>> retBuf = commandThroughServiceMachineList(
				token, requestor, serviceMachineShortPort,
				"GUEST_QUERY_FILE", fileName + " " + machineName + " " + mdisk);
		// The service call's codes are kept unless a line decides the result; if no line matches,
		// the data stays false.
		retObject.setReturnCode(retBuf.getRC(), retBuf.getRS());
		retObject.setReturnData(false);
		if (retBuf.isEndedOK()) {
			String tmpRetLine;
			String upperFileNAme = fileName.toUpperCase();
			Iterator<String> retI = retBuf.getReturnData().iterator();
			while (retI.hasNext()) {
				tmpRetLine = (String) retI.next();
				tmpRetLine = WAVEstr.clean(tmpRetLine);
				tmpRetLine = tmpRetLine.toUpperCase();
				// Case-insensitive substring match on the file name, tested before the not-found
				// message, so a line holding both counts as found.
				if (tmpRetLine.contains(upperFileNAme)) {
					retObject.setReturnCode(0, 0);
					retObject.setReturnData(true);
					break;
				} else if (tmpRetLine.contains("DMSLST002E")) {
					// file does not exist
					retObject.setReturnCode(16, 0);
					retObject.setReturnData(false);
					break;
				}
			}
		}
		return retObject;
	}

	/*
	 * Get list of active users
	 */
	public UnifiedExternalReturnObject<List<String>> getActiveUsers(
			String token, String requestor) {
		String parms = "";
		return commandThroughServiceMachineList(token, requestor,
				serviceMachineShortPort, "SYSTEM_QUERY_ACTIVE_GUESTS", parms);
	}

	/*
	 * get the CPU times of the guests
	 */
	public UnifiedExternalReturnObject<List<String>> getUsersCPUtimes(
			String token, String requestor, int numOfGuests) {
		return commandThroughServiceMachineList(token, requestor,
				serviceMachineShortPort, "SYSTEM_QUERY_GUESTS_CPU_TIME",
				Integer.toString(numOfGuests));
	}

	/*
	 * deactive a guest
	 */
	public UnifiedExternalReturnObject<List<String>> deactiveMachine(
			String token, String requestor, String userName, String timeout) {
		// "IMMED" means no grace period, so the guest is forced instead of shut down.
		if ("IMMED".equals(timeout)) {
			return forceMachine(token, requestor, userName);
		}
		return commandThroughServiceMachineList(token, requestor,
				serviceMachineShortPort, "GUEST_SHUTDOWN", userName + " "
						+ timeout);
	}

	/*
	 * set m disks online - nothing is sent, always ends OK with an empty list
	 */
	public UnifiedExternalReturnObject<List<String>> setMdiskListOnline(
			String token, String requestor, String sysName,
			String origUserName, String vdevList) {
		UnifiedExternalReturnObject<List<String>> retObj = new UnifiedExternalReturnObject<List<String>>();
		retObj.setReturnCode(RC_ENDED_OK, RS_NONE);
		retObj.setReturnData(new ArrayList<String>());
		return retObj;
	}

	/*
	 * force a guest
	 */
	public UnifiedExternalReturnObject<List<String>> forceMachine(String token,
			String requestor, String userName) {
		return commandThroughServiceMachineList(token, requestor,
				serviceMachineShortPort, "GUEST_FORCE", userName);
	}

	/*
	 * get a virtual disk parameters
	 */
	public UnifiedExternalReturnObject<String> getVirtaulDataForVDEV(
			String token, String requestor, String vdev) {
		return commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "SM_QUERY_VDEV", vdev);
	}

	/*
	 * get the directory ID of the machine to which the device is linked to
	 */
	public UnifiedExternalReturnObject<String> getDirectoryID(String token,
			String requestor, String APIServerVersion, String rdev) {
		String api = "SYSTEM_QUERY_DIRECTORY_ID";
		// On 6.2 and later the request name gets a "6" suffix, such as SYSTEM_QUERY_DIRECTORY_ID6.
		if (SYSTEM_VERSIONS.isVM62andUP(APIServerVersion)) {
			api += "6";
		}
		return commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, api, rdev);
	}

	/*
	 * get the EQID of a real device
	 */
	public UnifiedExternalReturnObject<String> getDeviceEQID(String token,
			String requestor, String rdev) {
		String EQIDid = "EQID = ";
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		try {
			UnifiedExternalReturnObject<String> ansRet = commandThroughServiceMachineString(
					token, requestor, serviceMachineShortPort,
					"SYSTEM_QUERY_DEVICE_EQID", rdev);
			if (!ansRet.isEndedOK()) {
				retObject.setReturnCode(-2, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
			// The reply is upper-cased before searching, so the returned ID is upper case too.
			String retBuf = ansRet.getReturnData().toUpperCase();
			if (retBuf.indexOf(EQIDid) < 0) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
			// Everything after the marker is kept; "... EQID = ABC12 " gives "UNIQUEID:ABC12\n".
			retBuf = retBuf.substring(retBuf.indexOf(EQIDid) + EQIDid.length());
			retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
			retObject.setReturnData("UNIQUEID:" + retBuf.trim() + "\n");
			return retObject;
		} catch (Exception e) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
		}
		return retObject;
	}

	/*
	 * get name and directory ID
	 */
	public UnifiedExternalReturnObject<String> queryUserID(String token,
			String requestor) {
		return commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "GUEST_QUERY_ID", "");
	}

	/*
	 * get name and directory ID
	 */
	public UnifiedExternalReturnObject<String> queryUserID(String token,
			String requestor, int port) {
		return commandThroughServiceMachineString(token, requestor, port,
				"GUEST_QUERY_ID", "");
	}

	/*
	 * get system SSI name
	 */
	public UnifiedExternalReturnObject<String> querySSIName(String token,
			String requestor) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		try {
			UnifiedExternalReturnObject<String> retAns = commandThroughServiceMachineString(
					token, requestor, serviceMachineShortPort,
					"SYSTEM_QUERY_SSI", "");
			if (!retAns.isEndedOK()) {
				retObject.setReturnCode(-2, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
			String retBuf = retAns.getReturnData();
			// The match includes the trailing newline; a non-member system ends OK with an empty
			// name.
			if (retBuf
					.indexOf("This system is not a member of an SSI cluster.\n") > -1) {
				retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
				retObject.setReturnData("");
				return retObject;
			}
			// The SSI name is the trimmed text after the first ':' on the first line; "SSI Name:
			// CLUSTER1" gives "CLUSTER1".
			String ssiNameLine = retBuf.split("\n")[0];
			String ssiName;
			int idxSep = ssiNameLine.indexOf(":");
			if (idxSep > -1) {
				ssiName = ssiNameLine.substring(idxSep + 1).trim();
				retObject.setReturnData(ssiName);
			} else {
				// did not find a ':'
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
			retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
			return retObject;
		} catch (Exception e) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
		}
		return retObject;
	}

	/*
	 * query all the ungoing guest relocations
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> guestRelocateStatusQueryAll(
			String token, String requestor) {
		return guestRelocateStatusQuery(token, requestor, "ALL");
	}

	/*
	 * query the ungoing guest relocations that match queryMask
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> guestRelocateStatusQuery(
			String token, String requestor, String queryMask) {
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
		try {
			UnifiedExternalReturnObject<String> ansRet = commandThroughServiceMachineString(
					token, requestor, serviceMachineShortPort,
					"SYSTEM_RELOCATE_STATUS", queryMask);
			if (!ansRet.isEndedOK()) {
				retObject.setReturnCode(-2, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
			String retBuf = ansRet.getReturnData();
			// This must be the whole reply, not a substring.
			if (retBuf.equals("Unknown CP/CMS command")) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
			// No relocation in progress is a success with an empty list; the match ignores case
			// but needs the trailing newline.
			if (retBuf
					.equalsIgnoreCase("No matching virtual machine relocation is currently in progress on this system\n")) {
				retObject.setReturnData(new ArrayList<HashMap<String, String>>());
				retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
				return retObject;
			}
			String[] lines = retBuf.split("\n");
			// A header alone with no data line is reported as an error, not as an empty list.
			if (lines.length <= 1) {
				// not enough data or something went wrong!
				// for now, we are reporting this as an error
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
			String line;
			// The header must match with this exact spacing, since the fields below are cut at
			// fixed columns.
			if (lines[0]
					.indexOf("User     From     To       By       Status          Elapsed") == -1) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
			List<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();
			// hard-coded column positions of the relocation status report
			int userIdx = 0;
			// Each field ends one column before the next starts, skipping the separator: user 0-7,
			// from 9-16, to 18-29, by 31-34, status 36-50, elapsed from 52 on.
			int fromIdx = 9;
			int toIdx = 18;
			int byIdx = 31;
			int statusIdx = 36;
			int elapsedIdx = 52;
			int i = 1;
			while (i < lines.length) {
				line = lines[i];
				// Any data line too short to reach the elapsed column fails the whole query; the
				// length check also keeps every substring below in range.
				if (line.length() < 52) {
					// not enough data or something went wrong!
					// for now, we are reporting this as an error
					retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
					retObject.setReturnData(null);
					return retObject;
				}
				try {
					String relocatedGuest = line
							.substring(userIdx, fromIdx - 1).trim();
					String originSys = line.substring(fromIdx, toIdx - 1)
							.trim();
					String destinationSys = line.substring(toIdx, byIdx - 1)
							.trim();
					String byGuest = line.substring(byIdx, statusIdx - 1)
							.trim();
					String relocationStatus = line.substring(statusIdx,
							elapsedIdx - 1).trim();
					String elapsedTime = line.substring(elapsedIdx).trim();
					// we got all the data we are interested in - parse it out
					HashMap<String, String> guestRelocationStateMap = new HashMap<String, String>();
					guestRelocationStateMap.put("ImageName", relocatedGuest);
					guestRelocationStateMap.put("SourceSysName", originSys);
					guestRelocationStateMap.put("TargetSysName",
							destinationSys);
					guestRelocationStateMap.put("by", byGuest);
					guestRelocationStateMap.put("elapsed", elapsedTime);
					guestRelocationStateMap.put("status", relocationStatus);
					retList.add(guestRelocationStateMap);
					// The index moves only after a line is parsed; every failure path returns.
					i++;
				} catch (NullPointerException nEx) {
					// null pointer exeption!
					retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
					retObject.setReturnData(null);
					return retObject;
				}
			}
			retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
			retObject.setReturnData(retList);
			return retObject;
		} catch (Exception e) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}
	}

	/*
	 * query all the ungoing guest relocations for guestName
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> guestRelocateStatusQueryGuest(
			String token, String requestor, String guestName) {
		// A null name returns an error without contacting the service machine.
		if (guestName == null) {
			UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}
		return guestRelocateStatusQuery(token, requestor, guestName);
	}

	/*
	 * Check to see if a device is In Use for a guest
	 */
	public UnifiedExternalReturnObject<String> checkDeviceInUseForGuest(
			String token, String requestor, String guestName, String device) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		try {
			UnifiedExternalReturnObject<String> retBuf = commandThroughServiceMachineString(
					token, requestor, serviceMachineShortPort,
					"GUEST_QUERY_VDEV", guestName + " " + device);
			if (!retBuf.isEndedOK()) {
				retObject.setReturnCode(-2, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
			String newString = retBuf.getReturnData();
			// A device that does not exist is not in use, so RC 0; any other reply means it is in
			// use and returns warning 4 with the text.
			if (newString.toUpperCase().contains("DOES NOT EXIST")) {
				retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
				retObject.setReturnData(newString);
				return retObject;
			}
			retObject.setReturnCode(RC_ENDED_WITH_WARNING, RS_NONE);
			retObject.setReturnData(newString);
		} catch (Exception e) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
		}
		return retObject;
	}

	/**
	 * Sends account information for sysName; the request used is up to each subclass.
	 */
	public abstract UnifiedExternalReturnObject<String> setAccount(
			String token, String requestor, String sysName, String accountInfo);

}
