/*
 * Checks a request to change a DASD group's description. The system must resolve, and the group
 * name and new description must both be present. Then the user must be a site-level admin holding
 * a DASDGroup scope entry that fits the group on that system.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDGroupUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDGroupUpdateVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestDASDGroupUpdateVerifier(BTSQueueableRequestDASDGroupUpdate request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest(){
		String sysName = (String) refRequest.getParameterValue("systemName");
		String dasdGroupName = (String) refRequest.getParameterValue("DASDGroupName");
        String newGroupDesc = (String) refRequest.getParameterValue("DASDGroupDesc");

        // Resolving the system first means an unknown system name rejects before the parameter and
        // role checks run.
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        
        if (currSys == null) {
            return false;
        }
        
        if (dasdGroupName == null) {
        	return false;
        }
        
        // The description only has to be non-null; an empty string passes, and its content is not
        // checked here.
        if (newGroupDesc == null) {
        	return false;
        }
		
        // only site-level admin can update dasdgroup desc.
		if (loggedInUser.isSiteLevelAdmin() == false)
			return false;
		else
			// check whether the groupname is managed by this user
			if (loggedInUser.getBestFitScopeEntryForObject(sysName, "DASDGroup", dasdGroupName) == null)
				return false;
			else
				return true;
	}
}
