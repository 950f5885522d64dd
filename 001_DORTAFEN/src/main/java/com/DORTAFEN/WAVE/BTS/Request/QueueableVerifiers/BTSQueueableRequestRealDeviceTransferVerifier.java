package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestRealDeviceTransfer;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * <br><b>BTSQueueableRequestRealDeviceTransferVerifier</b> ensures that a user has the proper scope to be able to transfer a device.
 * Checks passed :
 * <br>1. Check that the VM System is a valid one
 * <br>2. Check that the real device id is valid and exists
 * <br>3. Check that the target real device pool exists
 * <br>4. Check that the current user has scope for the device pool on at least one of its systems,
 * or is a site level admin if the pool has no systems.
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestRealDeviceTransferVerifier extends BTSRequestVerifier {

	/*********************************************************************************************************************
	************************************************************INITIALIZATION***********************************************
	**********************************************************************************************************************/
	/**
	 * Initializes the request verifier.
	 * 
	 * @param request - represents the queueable request object
	 * @param user - represents the logged in user object
	 */
	public BTSQueueableRequestRealDeviceTransferVerifier(BTSQueueableRequestRealDeviceTransfer request, WaveUser user) {
		super(request, user);
	}
	
	/****************************************************************************************************************
	************************RUNNING VERIFICATION PROCESS FOR TARGET REQUEST OBJECT**********************************
	*****************************************************************************************************************/
	/**
	 * Verifies the request.
	 * <br>1. Check that the VM System is a valid one
	 * <br>2. Check that the real device id is valid and exists
	 * <br>3. Check that the target real device pool exists
	 * <br>4. Check that the current user has scope for the device pool on at least one of its systems,
	 * or is a site level admin if the pool has no systems.
	 * 
	 * @return boolean for whether or not the user can perform this operation
	 */
	@Override
	public boolean verifyRequest() {
		String sysName, realDeviceID, newDevPoolID;
		boolean hasValidSystems = false;
		
		// Calculate the parameters
		sysName = (String)refRequest.getParameterValue("tvpName");
		realDeviceID = (String)refRequest.getParameterValue("realDevID");
		newDevPoolID = (String)refRequest.getParameterValue("newDevPoolID");
		
		//1. Check that the VM System is a valid one
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null) {
			return false;
		}
		
		//2. Check that the real device id is valid and exists
		RealDevice tmpRealDevice = RealDeviceManager.getInstance().getRealDeviceByID(realDeviceID);
		if(tmpRealDevice == null) {
			return false;
		}
		
		// Look up the user's scope for the VM System
		loggedInUser.hasScopeEntryForSystem(sysName);
		
		//3. Check that the target real device pool exists
		HashMap<String, Object> devPoolProps = ConnectionToSQLDevices.getInstance().getAllPropertiesForDevicePool(newDevPoolID).getReturnData();
		if(devPoolProps == null) {
			return false;
		}
		
		//4. Check that the current user has scope for the device pool on at least one of its systems
		List<String> sysNames = ConnectionToSQLDevices.getInstance().getAllSystemNamesForDevicePool(newDevPoolID).getReturnData();
		if(sysNames.isEmpty()) {
			hasValidSystems = loggedInUser.isSiteLevelAdmin(); 
		}
		else {
			Iterator<String> sysNameIt = sysNames.iterator();
			while(sysNameIt.hasNext()) {
				String tmpSysName = sysNameIt.next();
				if(loggedInUser.getBestFitScopeEntryForObject(tmpSysName, "DevicePool", (String) devPoolProps.get("Device_Pool_ID")) != null) {
					//User has at least one of the VM Systems that is trying to be assigned to this device pool resource
					hasValidSystems = true;
					break;
				}
			}
		}
		
		// Return whether or not the user has this ability
		return hasValidSystems;
	}
}
