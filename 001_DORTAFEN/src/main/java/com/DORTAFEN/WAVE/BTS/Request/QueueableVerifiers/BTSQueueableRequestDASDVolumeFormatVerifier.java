/*
 * Decides whether a queued DASD volume format request may run, using only the request parameters
 * and the logged-in user. The volume ID must be non-empty, the target system must be known to
 * zVMsystemManager, and the user must be a site level admin holding a scope entry for that system.
 * No knowledge-base lookup of the volume is made, and the first failing check returns false.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeFormat;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems.")
public class BTSQueueableRequestDASDVolumeFormatVerifier extends BTSRequestVerifier {
	
	public BTSQueueableRequestDASDVolumeFormatVerifier(BTSQueueableRequestDASDVolumeFormat request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		// 1) Get the target VM system info
		String sysName = (String) this.refRequest.getParameterValue("targetTVPname");
		// The ID is tested only for null or empty; its form is not checked.
		String volumeID = (String) this.refRequest.getParameterValue("tragetDASDVolumeID");
		// The volume ID must not be empty
		if(volumeID == null || volumeID.length() == 0){
			return false;
		}
		// 2) The system must exist
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null){
			return false;
		}
		// the user must be "Site level admin"
		if(!this.loggedInUser.isSiteLevelAdmin()){
			return false;
		}
		// User must admin on the system
		if(this.loggedInUser.getBestFitScopeEntryForObject(sysName, "System", sysName)==null){
			return false;
		}		
		return true;
	}
}
