/*
 * Queries the real-device status of each address in a list on one z/VM system and returns a map
 * from address to either the guest the device is attached to or its status word. The request
 * decodes the encoded address list, then each address goes through vmSystemRealDeviceQuery on a
 * single API connection, and each reply is split on spaces with one token picked by position. Any
 * failed, empty, unknown-device or too-short reply aborts the whole request with
 * BTSExceptionSRFRequestProcessor. Only a complete map is wrapped in a new return object with
 * codes 0, 0 and stored under "BTSMessageToSend".
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * Query the status of multiple devices in the same z/VM system
 */
@SuppressWarnings("nls")
@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestQueryDeviceStatusProcessor extends BTSSRFRequestProcessor {

	/**
	 * Zero-based token position read from replies that contain "ATTACHED TO". Both positions are
	 * public, static and not final, so a change made anywhere alters parsing for every instance.
	 */
	public static int GUEST_NAME_ATTACHTED_TO_LOC = 5;
	/**
	 * Token position of the status word for all other replies; for example a reply that splits
	 * into four tokens yields tmpAns[3], the last one, while three tokens fail the length check.
	 */
	public static int DEV_STATUS_LOC = 3;

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String sysName = (String) getRequest().getParameterValue("systemName");
		String deviveListAddressString = (String) getRequest().getParameterValue("deviceListAddress");
		// Only the address list is validated; the system name is checked through the result of the
		// lookup below.
		if ((deviveListAddressString == null) || (deviveListAddressString.length() == 0)) {
			throw new BTSExceptionSRFRequestProcessor("Error receiving device list address parameter in the request.");
		}

		List<String> deviveListAddress = getRequest().decodeList(deviveListAddressString);

		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");
		}
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		}
		catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}

		UnifiedExternalReturnObject<HashMap<String, String>> retObj = new UnifiedExternalReturnObject<HashMap<String, String>>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		// Addresses are queried one at a time in list order, and an exception on any address
		// discards the entries already gathered. A repeated address is queried again and its later
		// answer overwrites the earlier entry in the map.
		for (String devAddress: deviveListAddress) {
			UnifiedExternalReturnObject<String> retQuery = apiConn.vmSystemRealDeviceQuery(getAuditToken(), getRequestor(), devAddress);

			if (retQuery.isEndedOK() == false) throw new BTSExceptionSRFRequestProcessor("Error obtaining device status for " + devAddress + ".");

			String answer = retQuery.getReturnData();
			if ((answer == null) || (answer.length() == 0)) throw new BTSExceptionSRFRequestProcessor("Error parsing reply for " + devAddress + ".");

			// An unknown device is recognized from the reply text rather than from a return code,
			// because isEndedOK has already been true for this reply.
			if (answer.contains("does not exist")) throw new BTSExceptionSRFRequestProcessor("Error could not find device " + devAddress + ".");

			// attached devices report the guest name, the others their status word
			String[] tmpAns = answer.split(" ");
			// split(" ") splits on single spaces, so runs of spaces produce empty tokens that also
			// count toward the positions used below.
			if (answer.contains("ATTACHED TO") == true) {
				// The token count must exceed the position: with the position at 5 a reply needs
				// at least six tokens, and six tokens give tmpAns[5].
				if (tmpAns.length <= GUEST_NAME_ATTACHTED_TO_LOC) throw new BTSExceptionSRFRequestProcessor("Error parsing reply for " + devAddress + ".");
				retMap.put(devAddress, tmpAns[GUEST_NAME_ATTACHTED_TO_LOC].trim());
			}
			else {
				if (tmpAns.length <= DEV_STATUS_LOC) throw new BTSExceptionSRFRequestProcessor("Error unknown device status returned from query for " + devAddress
						+ ".");
				retMap.put(devAddress, tmpAns[DEV_STATUS_LOC].trim());
			}

			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
					"Query of device " + devAddress + " at z/VM system " + currSys.getName() + " finished successfully.",
					WAVEDebug.DEBUG_LVL_DEBUG);

		}

		retObj.setReturnData(retMap);
		// This return object is built here rather than taken from the API, so its codes are set to
		// 0, 0 explicitly; failed devices never reach this point because they throw instead.
		retObj.setReturnCodeNoMessage(0, 0);

		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);

	}

}
