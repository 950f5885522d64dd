package com.DORTAFEN.WAVE.VM.API.ServiceMachineAPI;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Vendor 5648-AE1 (c) Copyright Acme Vendor 2014,2015,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.")
public abstract class ConnectionTozVMServiceMachine {

	/**
	 * Return codes 0, 4 and 8 are used throughout; some methods also return -2 or HCP message
	 * numbers.
	 */
	public static final Integer RC_ENDED_OK = 0; // command completed
	public static final Integer RC_ENDED_WITH_WARNING = 4; // command completed with warnings
	public static final Integer RC_ENDED_ERROR = 8; // commands ended with error

	// Reason Codes
	public static final Integer RS_NONE = 0;

	/**
	 * Stored uppercased so they can be compared against uppercased service output.
	 */
	private static final String STR_USER_MISSING = "Userid missing or invalid".toUpperCase();
	private static final String STR_USER_NOT_IN_CP = "not in CP directory".toUpperCase();
	private static final String STR_ALREADY_LOGGED_ON = "Already logged on".toUpperCase();

	/**
	 * Every command in this class is sent with this port value.
	 */
	protected int serviceMachineShortPort;

// ------------------ Operations

	/**
	 * Creates a virtual switch (vswitch).
	 *
	 * @param token            Security Token
	 * @param requestor        Requestor
	 * @param vswitchName      virtual switch name
	 * @param defaultVLANID    default VLAN ID (empty if none)
	 * @param deviceList       semicolon separated list of device triplets; the first
	 * entry of each triplet is passed on as a device
	 * @param layer            (2 or 3)Layer
	 * @return String containing the return object
	 */
	public UnifiedExternalReturnObject<String> VSwitchCreate(String token, String requestor, String vswitchName,
			String defaultVLANID, String deviceList, String layer) {
		StringBuffer parm = new StringBuffer(vswitchName);
		// add the device triplets as they come IN the semicolon separated list
		if (deviceList.length() > 0) {
			String devices[] = deviceList.split(";");
			// Only the first entry of each semicolon-separated triplet is sent, so "A;B;C;D;E;F"
			// yields " A D" and the other two entries of each triplet are ignored.
			for (int i = 0; i < devices.length; i += 3) {
				String tmpDevice = devices[i];
				parm.append(" ");
				parm.append(tmpDevice);
			}
		} else {
			parm.append(" NONE");
		}
		// Parameter order is name, devices, ETH, then VLAN; ETH is appended before the VLAN
		// clause.
		if ("2".equals(layer)) {
			parm.append(" ETH ");
		}

		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();

		UnifiedExternalReturnObject<List<String>> retBuf = null;
		try {
			if (defaultVLANID.length() > 0) {
				parm.append(" VLAN ");
				// "NONE" is sent as "VLAN AWARE", while any other non-empty value is sent as the
				// VLAN ID itself.
				if (defaultVLANID.equals("NONE")) {
					parm.append("AWARE");
				} else {
					parm.append(defaultVLANID);
				}
				// The CP level is queried only when a VLAN is given; a failure here or a null
				// level lands in the catch and reports RC 8.
				String cpLevel = getCPLevel(token, requestor);
				// Levels "54" and "61" get no NATIVE clause; every other level, including unknown
				// ones, gets " NATIVE NONE".
				if (!(cpLevel.equals("54") || cpLevel.equals("61"))) {
					// Build NATIVE for CP levels other than 54 and 61
					parm.append(" NATIVE NONE");
				}
			}
			retBuf = commandThroughServiceMachineList(token, requestor, serviceMachineShortPort,
					"LAN_VSWITCH_CREATE", parm.toString());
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
		// Output lines are joined with one space each, which leaves a trailing space.
		for (Iterator<String> listI = retBuf.getReturnData().iterator(); listI.hasNext();) {
			retStr.append(listI.next());
			retStr.append(" ");
		}
		retObject.setReturnData(retStr.toString());
		return retObject;
	}

	/**
	 * Deletes (detaches) a virtual switch (vswitch).
	 *
	 * @param token       Security Token
	 * @param requestor       Requestor
	 * @param vswitchName virtual switch name
	 * @return String containing the return object
	 */
	public UnifiedExternalReturnObject<String> VSwitchDelete(String token, String requestor, String vswitchName) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();
		UnifiedExternalReturnObject<List<String>> retBuf = null;
		try {
			retBuf = commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "LAN_VSWITCH_DETACH",
					vswitchName.toUpperCase());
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
		String retStr = "";
		for (Iterator<String> listI = retBuf.getReturnData().iterator(); listI.hasNext();) {
			retStr = retStr + listI.next() + " ";
		}
		retObject.setReturnData(retStr);
		return retObject;
	}

	// ///////////////////////////////// LAN //////////////////////////////

	public UnifiedExternalReturnObject<String> GLANCreate(String token, String requestor, String lanName,
			String lanOwner, String lanType, String layer, String restricted) {
		String parm = lanName + " " + lanOwner;
		// Only the value "2" adds REST; any other value, including null, leaves the LAN
		// unrestricted.
		if ("2".equals(restricted)) {
			parm += " REST";
		}
		parm += " TYPE " + lanType;

		if ("2".equals(layer)) {
			parm = parm + " ETH";
		}
		// Everything is uppercased, including lanName, lanOwner and lanType.
		parm = parm.toUpperCase();
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();
		UnifiedExternalReturnObject<List<String>> retBuf = null;
		try {
			retBuf = commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "LAN_GLAN_CREATE",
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
		for (Iterator<String> listI = retBuf.getReturnData().iterator(); listI.hasNext();) {
			retStr.append(listI.next());
			retStr.append(" ");
		}
		retObject.setReturnData(retStr.toString());
		return retObject;
	} // end GLANCreate

	// ///////////////////////////////// NETWORK //////////////////////////

	/**
	 * Removes Route from a profile
	 *
	 * @param token             Security Token
	 * @param requestor         Requestor
	 * @param routerMachineName Router machine name
	 * @param fileMDISKAddress  minidisk address holding the profile file
	 * @param profileFileName   The profile file name
	 * @param interfaceName     interface name
	 * @return String containing the return object
	 */
	public UnifiedExternalReturnObject<String> removeTCPIPRouteFromTCPIPProfile(String token, String requestor,
			String routerMachineName, String fileMDISKAddress, String profileFileName, String interfaceName) {

		// The whole parameter string is uppercased, including the profile file name.
		String parm = routerMachineName + " " + fileMDISKAddress + " " + profileFileName + " " + interfaceName;
		return this.commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "NETWORK_ROUTE_REMOVE", parm.toUpperCase());
	} // end removeTCPIPRouteFromTCPIPProfile

	/**
	 * Adds a Route to a profile
	 *
	 * @param token                  Security Token
	 * @param requestor              Requestor
	 * @param routerMachineName      Router machine name
	 * @param fileMDISKAddress       minidisk address holding the profile file
	 * @param profileFileName        The profile file name
	 * @param interfaceName          interface name
	 * @param nicdefAddress          NICDEF device address
	 * @param defaultGW              Default gateway
	 * @param network                network
	 * @param netMask                network mask
	 * @return String containing the return object
	 */
	public UnifiedExternalReturnObject<String> addTCPIPRouteToTCPIPProfile(String token, String requestor,
			String routerMachineName, String fileMDISKAddress, String profileFileName, String interfaceName,
			String nicdefAddress, String defaultGW, String network, String netMask) {

		String parm = routerMachineName + " " + fileMDISKAddress + " " + profileFileName + " " + interfaceName + " "
				+ nicdefAddress + " " + defaultGW + " " + network + " " + netMask;
		return this.commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "NETWORK_ROUTE_ADD", parm.toUpperCase());

	} // end addTCPIPRouteToTCPIPProfile

	// ///////////////////////////////// SYSTEM ///////////////////////////

	public UnifiedExternalReturnObject<String> zVMSystemGetCPLevel(String token, String requestor) {
		return this.commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "SYSTEM_QUERY_CPLEVEL", "");
	} // end zVMSystemGetCPLevel

	public UnifiedExternalReturnObject<String> zVMSystemGetCPLanguage(String token, String requestor) {
		return this.commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "SYSTEM_QUERY_CPLANGUAGE", "");
	} // end zVMSystemGetCPLanguage

	public UnifiedExternalReturnObject<String> zVMSystemGetCPUID(String token, String requestor) {
		return this.commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "SYSTEM_QUERY_CPUID", "");
	} // end zVMSystemGetCPUID

	public UnifiedExternalReturnObject<List<String>> writeInfoForNewClone(String token, String requestor,
			boolean createNewFile, String udev, String newUserName, String stringToAdd) {
		// The surrounding spaces plus the later " " leave two spaces before stringToAdd, e.g.
		// "UDEV NAME YES  text".
		String createNew = " NO ";
		if (createNewFile) {
			createNew = " YES ";
		}
		return this.commandThroughServiceMachineList(token, requestor, serviceMachineShortPort,
				"GUEST_CLONE_WRITE_INFO", udev + " " + newUserName + createNew + " " + stringToAdd);
	}

	public UnifiedExternalReturnObject<List<String>> AUTOLOGBuildAutolog(String token, String requestor,
			String AutologMachineName, String shortWAVEServiceMachine) {

		String AutologMachinePass = "NOPASS";
		// The password is always the literal "NOPASS" and the device is always "0399".
		return this.commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "SYSTEM_AUTOLOG_BUILD",
				shortWAVEServiceMachine + " " + "0399" + " " + AutologMachineName + " " + AutologMachinePass);
	}

	public UnifiedExternalReturnObject<String> getzVMhardware(String token, String requestor) {

		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();
		UnifiedExternalReturnObject<List<String>> retBuf = null;

		// This call is outside any try, so exceptions reach the caller rather than becoming RC 8.
		retBuf = this.commandThroughServiceMachineList(token, requestor, serviceMachineShortPort,
				"SYSTEM_QUERY_HARDWARE", "");
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}

		// parse
		String retStr = ""; // string to send back to caller
		for (Iterator<String> listI = retBuf.getReturnData().iterator(); listI.hasNext();) {
			String line = listI.next();
			// take only data
			if (line.indexOf("MSG=3868") > 0) {
				line = line.substring(line.indexOf("MSG=3868") + 38);
			}
			retStr = retStr + line.trim() + "\n";
		}
		retStr = retStr.toUpperCase();

		retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		// The trim removes the final newline added after the last line.
		retObject.setReturnData(retStr.trim());
		return retObject;

	} // end getzVMhardware

	// ///////////////////////////////// DIRECTORY ////////////////////////
	public abstract UnifiedExternalReturnObject<List<String>> getFullDirectory(String token, String requestor);
	// end getFullDirectory

	public UnifiedExternalReturnObject<List<String>> getPage(String token, String requestor) {
		return this.commandThroughServiceMachineList(token, requestor, serviceMachineShortPort,
				"SYSTEM_QUERY_PAGE_LIST", "");
	} // end getPage


	public UnifiedExternalReturnObject<List<String>> getSPOOL(String token, String requestor) {
		return this.commandThroughServiceMachineList(token, requestor, serviceMachineShortPort,
				"SYSTEM_QUERY_SPOOL_LIST", "");
	} // end getSPOOL


	public UnifiedExternalReturnObject<String> getLoad(String token, String requestor) {
		return this.commandThroughServiceMachineString(token, requestor, serviceMachineShortPort, "SYSTEM_INDICATE",
				"");
	} // end getLoad

	public UnifiedExternalReturnObject<String> zVMSystemGetVirt2RealDetails(String token, String requestor) {
		return this.commandThroughServiceMachineString(token, requestor, serviceMachineShortPort, "SYSTEM_VIRT2REAL",
				"");
	} // end zVMSystemGetVirt2RealDetails

	// ///////////////////////////////// GUEST ////////////////////////

	public UnifiedExternalReturnObject<List<String>> getStatusIndicateForImage(String token, String requestor,
			String img) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject();
		UnifiedExternalReturnObject<List<String>> resp;
		try {
			resp = this.commandThroughServiceMachineList(token, requestor, serviceMachineShortPort,
					"GUEST_QUERY_INDICATE", img);
			if (!resp.isEndedOK()) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(null);
				return retObject;
			}
			retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		} catch (Exception e) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(null);
			return retObject;
		}

		// The service's own response object is returned with its code forced to RC_ENDED_OK;
		// retObject is used only for the error paths.
		resp.setReturnCode(RC_ENDED_OK, RS_NONE);
		return resp;
	} // end getStatusIndicateForImage

	public UnifiedExternalReturnObject<Boolean> activateMachine(String token, String requestor, String macName,
			String iplParms) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		try {

			String parms = macName;
			// A null or empty iplParms sends the machine name alone.
			if (iplParms != null && iplParms.length() > 0) {
				parms = parms + " " + iplParms;
			}
			UnifiedExternalReturnObject<List<String>> output = commandThroughServiceMachineList(token, requestor,
					serviceMachineShortPort, "GUEST_ACTIVATE", parms);

			if (!output.isEndedOK()) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
				retObject.setReturnData(false);
				// The service's own RC and RS replace the generic error code set above, so callers
				// see the service's codes.
				retObject.setReturnCode(output.getRC(), output.getRS());
				return retObject;
			}
			// check output for failure
			for (Iterator<String> iOut = output.getReturnData().iterator(); iOut.hasNext();) {
				// Output is uppercased because the message constants are uppercased too, which
				// makes these matches case-insensitive.
				String line = iOut.next().toUpperCase();
				// Each line is checked in turn and the first match returns; reason codes 1 to 4
				// tell the four failures apart, and output with none of them counts as success.
				if (line.indexOf(STR_USER_MISSING) >= 0) {
					retObject.setReturnCode(RC_ENDED_ERROR, 1);
					retObject.setReturnData(false);
					return retObject;
				}
				if (line.indexOf(STR_USER_NOT_IN_CP) >= 0) {
					retObject.setReturnCode(RC_ENDED_ERROR, 2);
					retObject.setReturnData(false);
					return retObject;
				}
				if (line.indexOf(STR_ALREADY_LOGGED_ON) >= 0) {
					retObject.setReturnCode(RC_ENDED_ERROR, 3);
					retObject.setReturnData(false);
					return retObject;
				}
				if (line.indexOf("HCPLGA361E") >= 0) {
					retObject.setReturnCode(RC_ENDED_ERROR, 4);
					retObject.setReturnData(false);
					return retObject;
				}
			}
			retObject.setReturnData(true);
			retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
		} catch (Exception e) {
			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
			retObject.setReturnData(false);
		}
		return retObject;
	} // end activateMachine

	// ///////////////////////////////// HOST ////////////////////////

	public UnifiedExternalReturnObject<List<String>> getCPUnumModule(String token, String requestor) {
		// The parameter here is a CMS command string, not a name list.
		return this.commandThroughServiceMachineList(token, requestor,serviceMachineShortPort, "SYSTEM_QUERY_HARDWARE_2","cms LOAD wavegcpu (START ");
	} // end getCPUnumModule

	public UnifiedExternalReturnObject<List<String>> getCPUnumSTSI(String token, String requestor) {
		return this.commandThroughServiceMachineList(token, requestor, serviceMachineShortPort,
				"SYSTEM_QUERY_CPU_COUNT_SSI", "");
	} // end getCPUnumSTSI

	public UnifiedExternalReturnObject<List<String>> getNETSTATdetails(String token, String requestor) {
		return this.commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "NETWORK_NETSTAT",
				"");
	} // end getNETSTATdetails

	// ///////////////////////////////// device ////////////////////////

	public UnifiedExternalReturnObject<String> getDASDVolumeDetailsVM(String token, String requestor,
			String dasdVolumeName) {
		return this.commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "DASD_QUERY_VOLUME", dasdVolumeName);
	} // end getDASDVolumeDetailsVM()

	public UnifiedExternalReturnObject<List<String>> getDASDVolumeDetailsVMList(String token, String requestor,
			String dasdVolumeName) {
		// invoke the normal method
		UnifiedExternalReturnObject<List<String>> retObj = this
				.commandThroughServiceMachineList(token, requestor, serviceMachineShortPort, "DASD_QUERY_VOLUME",
						dasdVolumeName);
		// On failure the service object is returned unchanged with its raw list.
		if (!retObj.isEndedOK()) {
			return retObj;
		}
		List<String> dasdList = new ArrayList<String>();
		for (Iterator<String> iDASD = retObj.getReturnData().iterator(); iDASD.hasNext();) {
			String line = iDASD.next();
			// Only lines starting with "DASD" after trimming are kept; a line holding several
			// comma-separated entries is split and only pieces starting with "DASD" are kept,
			// untrimmed.
			if (!line.trim().startsWith("DASD")) {
				continue;
			}
			if (line.indexOf(",") > 0) {
				// parse multiple entries in one line
				String splitLine[] = line.split(",");
				for (int cnt = 0; cnt < splitLine.length; cnt++) {
					if (splitLine[cnt].trim().startsWith("DASD")) { // avoid adding partial lines to the list
						dasdList.add(splitLine[cnt]);
					}
				}
			} else {
				dasdList.add(line);
			}
		}
		// The filtered list replaces the raw output in the same object.
		retObj.setReturnData(dasdList);
		return retObj;
	} // end getDASDVolumeDetailsVMList

	// ///////////////////////////////// DIRECTORY ////////////////////

	public abstract UnifiedExternalReturnObject<Integer> addDASDGroup(String token, String requestor, String groupName,
			String volumeList);
	// end addDASDGroup()

	public abstract UnifiedExternalReturnObject<List<String>> VMuserFullDetails(String token, String requestor,
			String userName);

	// This method will drain the disk.
	public UnifiedExternalReturnObject<Boolean> drainDisk(String token, String requestor, String volid,
			String diskType) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		// Preset to failure so a reply without "Command complete" stays RC 8 with false.
		retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
		retObject.setReturnData(false);
		UnifiedExternalReturnObject<String> retBuf = commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "SYSTEM_DRAIN_DISK", volid + " " + diskType);
		// -2 marks a failed service call, which is distinct from a reply that did not confirm
		// completion.
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData(false);
			return retObject;
		}
		// Matched case-insensitively anywhere in the reply.
		if (retBuf.getReturnData().toUpperCase().contains("Command complete".toUpperCase())) {
			retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
			retObject.setReturnData(true);
		}
		return retObject;
	} // end drainDisk

	public UnifiedExternalReturnObject<Boolean> startDisk(String token, String requestor, String volid,
			String diskType) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
		retObject.setReturnData(false);
		UnifiedExternalReturnObject<String> retBuf = commandThroughServiceMachineString(token, requestor,
				serviceMachineShortPort, "SYSTEM_START_DISK", volid + " " + diskType);
		if (!retBuf.isEndedOK()) {
			retObject.setReturnCode(-2, RS_NONE);
			return retObject;
		}
		if (retBuf.getReturnData().toUpperCase().contains("Command complete".toUpperCase())) {
			retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
			retObject.setReturnData(true);
		}
		return retObject;
	} // end startDisk()

	// ///////////////////////////////// SUBSYSTEM ////////////////////////

	/**
	 * Attaches the real device (pass-through) to the guest indicated (assigns real
	 * volume to a guest).
	 *
	 * @param token      Security token
	 * @param requestor      Requestor
	 * @param rdev       real device (4 hex) valid and not attached to other guest
	 * @param guestName  guest name
	 * @param vdev       virtual device (4 hex) valid and not attached to other guest
	 * @return String containing the return object
	 */
	public UnifiedExternalReturnObject<String> zVMsystemAttachDeviceToGuest(String token, String requestor, String rdev,
			String guestName, String vdev) {
		// CP ATTACH command
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();
		retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
		retObject.setReturnData("");

		// A null device is reported with the text "null" in the message.
		if (((rdev == null) || (rdev.length() == 0))) {
			retObject.setReturnData("Invalid real device " + rdev);
			return retObject;
		}
		rdev = WAVEstr.left(rdev);

		if ((guestName == null) || (guestName.length() == 0)) {
			retObject.setReturnData("Invalid guest name " + guestName);
			return retObject;
		}
		guestName = guestName.trim();

		if ((vdev == null) || (vdev.length() == 0)) {
			retObject.setReturnData("Invalid virtual device " + vdev);
			return retObject;
		}
		vdev = WAVEstr.left(vdev);

		UnifiedExternalReturnObject<List<String>> retBuf = commandThroughServiceMachineList(token, requestor,
				serviceMachineShortPort, "GUEST_ATTACH_RDEV", rdev + " " + guestName + " " + vdev);
		if (!retBuf.isEndedOK()) {
			// Only RC 122 from a failed call is kept; any other failure stays RC 8 with empty
			// data.
			if ((retBuf.getRC() == 122)) {
				retObject.setReturnCode(122, RS_NONE);
			}

			retObject.setReturnData("");
			return retObject;
		}

		// HCP message numbers 122, 125 and 128 are passed back as the return code
		for (Iterator<String> itrRetBuf = retBuf.getReturnData().iterator(); itrRetBuf.hasNext();) {
			String line = itrRetBuf.next();
			int rc = WAVEconv.str2int(getHCPerrorCode(line));
			// Only HCP message numbers 122, 125 and 128 end the scan as errors; other numbers fall
			// through to the "ATTACHED TO" check.
			if ((rc == 122) || (rc == 125) || (rc == 128)) {
				retObject.setReturnCode(rc, RS_NONE);
				retObject.setReturnData(line);
				return retObject;
			}

			// The first line containing "ATTACHED TO" wins; if no line matches, the preset RC 8
			// with empty data is returned.
			if (line.toUpperCase().contains("ATTACHED TO")) {
				retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
				retObject.setReturnData(line);
				return retObject;
			}

		} // end for

		return retObject;
	} // end zVMsystemAttachDeviceToGuest

	/**
	 * Detaches real device from the guest.
	 *
	 * @param token     Security token
	 * @param requestor     Requestor
	 * @param rdev      real device id
	 * @param guestName guest name
	 * @return String containing the return object
	 */
	public UnifiedExternalReturnObject<String> zVMSystemDetachVolume(String token, String requestor, String rdev,
			String guestName) {
		// Reason codes
		final Integer RS_DETACH_DISK_IN_USE = 1;
		final Integer RS_DETACH_DISK_NOT_EXIST = 2;

		// CP DETACH command
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();
		retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
		retObject.setReturnData("");

		if (((rdev == null) || (rdev.length() == 0))) {
			retObject.setReturnData("Invalid Real Device " + rdev);
			return retObject;
		}

		if ((guestName == null) || (guestName.length() == 0)) {
			retObject.setReturnData("Invalid guest name " + guestName);
			return retObject;
		}

		UnifiedExternalReturnObject<List<String>> retBuf = commandThroughServiceMachineList(token, requestor,
				serviceMachineShortPort, "GUEST_DETACH_RDEV", rdev + " " + guestName);
		if (!retBuf.isEndedOK()) {
			// -2 marks a failed service call rather than a detach failure reported in the output.
			retObject.setReturnCode(-2, RS_NONE);
			retObject.setReturnData("");
			return retObject;
		}

		for (Iterator<String> itrRetBuf = retBuf.getReturnData().iterator(); itrRetBuf.hasNext();) {
			String line = itrRetBuf.next();
			// "DETACHING" does not contain "DETACHED", so these two checks cannot both match one
			// line.
			if (line.toUpperCase().contains("DETACHED")) {
				retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
				retObject.setReturnData(line);
				return retObject;
			}

			if (line.toUpperCase().contains("DETACHING")) {
				retObject.setReturnCode(RC_ENDED_WITH_WARNING, RS_NONE);
				retObject.setReturnData(line);
				return retObject;
			}

			// The match is case-sensitive, uses rdev exactly as passed, and needs text before the
			// message number because the check is > 0.
			if (line.indexOf("124E DASD " + rdev + " in use by ") > 0) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_DETACH_DISK_IN_USE);
				return retObject;
			}

			// This one does not return, so a later "DETACHED" or "DETACHING" line can still
			// override it; otherwise RC 8 with RS 2 is returned once the loop ends.
			if (line.indexOf("040E Device " + rdev + " does not exist") > 0) {
				retObject.setReturnCode(RC_ENDED_ERROR, RS_DETACH_DISK_NOT_EXIST);
			}

		} // end for

		return retObject;
	} // end zVMSystemDetachVolume

} // end ConnectionTozVMServiceMachine
