/*
 * Checks a request to attach a DASD volume to a system. It needs a non-empty volume ID and a
 * system name that resolves. It then accepts only a site-level admin whose scope holds a System
 * entry for that same system name.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeAttach;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDVolumeAttachVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestDASDVolumeAttachVerifier(BTSQueueableRequestDASDVolumeAttach request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest(){
		// The system name comes from "targetTVPname". It serves both as the scope context and as
		// the object name in the System scope check.
		String sysName = (String) refRequest.getParameterValue("targetTVPname");
        String volumeID = (String) refRequest.getParameterValue("tragetDASDVolumeID");
        
        // An empty string is rejected as well as null. The volume itself is not looked up; only
        // its ID is required.
        if (volumeID == null || volumeID.length() == 0)
            return false;
        
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        
        if (currSys == null) {
            return false;
        }

		// Only site-level admin can attach volume to system
		if (loggedInUser.isSiteLevelAdmin() == false)
			return false;
		else
			if (loggedInUser.getBestFitScopeEntryForObject(sysName, "System", sysName) == null)
				return false;
		
		return true;
	}
}
