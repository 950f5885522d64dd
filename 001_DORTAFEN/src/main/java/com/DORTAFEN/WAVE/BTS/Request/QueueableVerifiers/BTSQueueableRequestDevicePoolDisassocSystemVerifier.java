/*
 * Checks whether the user may disassociate a device pool from a system, using the systemID and
 * DevPoolID parameters. loadMembersForVerify caches the resolved system and pool in instance
 * fields, and verifyRequest calls it on every run, so the fields reflect the latest call.
 * verifyRequestOnRetrieve resolves the system first. If the system is gone, site level admin
 * status alone decides, and otherwise the full verifyRequest runs. The final permission check
 * needs both objects, so a missing one rejects the request with a logged error.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDevicePoolDisassocSystem;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * class that verify that the user can perform this command
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDevicePoolDisassocSystemVerifier extends BTSRequestVerifier {

	/**
	 * Logged at error level when either the device pool or the system cannot be resolved.
	 */
	private static final String 	ONE_OF_THE_VERIFIER_MEMBERS_IS_MISSING_ERROR = "one of the verifier members is missing, verify failed";

	private String systemID;
	private String devicePoolID;

	private zVMsystem currSys;
	private DevicePool devicePoolByID;

	public BTSQueueableRequestDevicePoolDisassocSystemVerifier(BTSQueueableRequestDevicePoolDisassocSystem request,WaveUser user) {
		super(request, user);
	}

	/**
	 * Overwrites all four fields from the current request, and verifyRequest relies on it running
	 * before isMembersMissing.
	 */
	private void loadMembersForVerify() {
		this.systemID = (String) refRequest.getParameterValue("systemID");
		this.devicePoolID = (String) refRequest.getParameterValue("DevPoolID");
		this.currSys = zVMsystemManager.getInstance().getSystemByName(systemID);
		this.devicePoolByID = DevicePoolManager.getInstance().getDevicePoolByID(devicePoolID);
	}

	@Override
	public boolean verifyRequestOnRetrieve() {
		// if the system no longer exists only a site level admin may proceed
		this.systemID = (String) refRequest.getParameterValue("systemID");
		// Sets systemID and currSys here, and verifyRequest reloads them when it is reached.
		this.currSys = zVMsystemManager.getInstance().getSystemByName(systemID);
		boolean isSystemMissing = this.currSys == null;
		if (isSystemMissing){
			 boolean isSiteLevelAdmin = loggedInUser.isSiteLevelAdmin();
			return isSiteLevelAdmin;
		}else{
			return verifyRequest();
		}
	}

	@Override
	public boolean verifyRequest() {
		loadMembersForVerify();
		if (isMembersMissing()){
			WAVEDebug.debugMsg( this.getClass().getSimpleName(),ONE_OF_THE_VERIFIER_MEMBERS_IS_MISSING_ERROR, WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		}

		// check permission on the disassoc
		boolean hasPermissionForAction = loggedInUser.hasPermissionForAction(devicePoolByID, this.currSys, "Update Details");
		return hasPermissionForAction;
	}

	/**
	 * Only the resolved objects are tested, not the raw ID strings.
	 */
	private boolean isMembersMissing() {
		return this.devicePoolByID == null || this.currSys == null;
	}

}
