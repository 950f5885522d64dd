/*
 * Runs a device-in-use check for one device of one guest on a named z/VM system and returns the
 * API result to the requester. Parameters are read first, the system and its API connection are
 * resolved, guestDeviceCheckInUse is called, and the return object is put under "BTSMessageToSend"
 * in the work unit's common request data map. A missing guest or device name, an unknown system or
 * an unavailable connection raises BTSExceptionSRFRequestProcessor before any API call is made.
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

/**
 * Check if the device is currently in use by the guest.
 */
@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestQueryCheckDeviceInUseForGuestProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		// The system name is read under the key "sysName", while the other processors here read
		// "systemName", so requests for this processor must use this key.
		String sysName = (String) getRequest().getParameterValue("sysName");
		String guestName = (String) getRequest().getParameterValue("guestName");
		String deviceName = (String) getRequest().getParameterValue("deviceName");
		if ((guestName == null) || (guestName.length() == 0)) throw new BTSExceptionSRFRequestProcessor("Error receiving the guest name parameter in the request.");
		// Both names are validated before the system lookup, so a malformed request fails without
		// touching the system or connection managers.
		if ((deviceName == null) || (deviceName.length() == 0)) throw new BTSExceptionSRFRequestProcessor("Error receiving the device name parameter in the request.");
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");
		}
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Verifying that the DASD group doesn't exist in system...", WAVEDebug.DEBUG_LVL_DEBUG);
		
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		}
		catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		// The device name is passed exactly as received, without trimming.
		UnifiedExternalReturnObject<String> retObj = apiConn.guestDeviceCheckInUse(getAuditToken(), getRequestor() , guestName, deviceName);
		// This null or empty test only decides which debug message is logged; a null retObj is
		// still stored below, so whoever reads "BTSMessageToSend" must handle null.
		if ( (retObj == null) || ( retObj.toString().length() == 0)) WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Error getting guest device Check In Use.", WAVEDebug.DEBUG_LVL_DEBUG);
		else WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Query guest " + guestName+ " device " + deviceName + " Check In Use in z/VM system " + sysName + " finished successfully.", WAVEDebug.DEBUG_LVL_DEBUG);
	
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
		
	}

}
