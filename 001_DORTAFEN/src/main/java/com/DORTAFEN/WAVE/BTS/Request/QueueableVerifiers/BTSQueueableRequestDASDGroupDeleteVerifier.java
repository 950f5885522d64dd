/*
 * Checks a DASD group deletion request. The named system must resolve through zVMsystemManager and
 * a group name must be given. The user must also be a site-level admin holding a scope entry that
 * fits the group on that system.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDGroupDelete;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDGroupDeleteVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestDASDGroupDeleteVerifier(BTSQueueableRequestDASDGroupDelete request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest(){
		String sysName = (String) refRequest.getParameterValue("systemName");
		String dasdGroupName = (String) refRequest.getParameterValue("DASDGroupName");
					
		// An unknown system rejects first. The later scope lookup still passes the raw sysName
		// rather than currSys.getName().
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        
        if (currSys == null) {
            return false;
        }
        
        // The group name is checked only for null; an empty name goes on to the role and scope
        // checks.
        if (dasdGroupName == null) {
        	return false;
        }

		// Only site-level admin can delete DASD groups
		if (loggedInUser.isSiteLevelAdmin() == false)
			return false;

		// Check if group is managed by this user
		if (loggedInUser.getBestFitScopeEntryForObject(sysName, "DASDGroup", dasdGroupName) == null)
			return false;
		else
			return true;
	}
}
