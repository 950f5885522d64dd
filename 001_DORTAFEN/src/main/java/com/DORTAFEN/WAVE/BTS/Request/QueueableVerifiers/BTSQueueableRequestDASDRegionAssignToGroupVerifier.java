/*
 * Checks a request to assign a DASD region to a group. All five parameters must be present and the
 * system must resolve. After that, only a site-level admin whose scope fits the target group on
 * that system is accepted.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDRegionAssignToGroup;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDRegionAssignToGroupVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestDASDRegionAssignToGroupVerifier(BTSQueueableRequestDASDRegionAssignToGroup request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest(){
		String sysName = (String) refRequest.getParameterValue("systemName");
		String dasdVolID = (String) refRequest.getParameterValue("DASDVolumeID");
		String dasdRegionName = (String) refRequest.getParameterValue("DASDRegionName");
		// The target group name comes from the "DASDGroupID" parameter, and the scope check is
		// made against it. The volume ID, region name and enqList are only tested for presence.
		String newDASDGroupName = (String) refRequest.getParameterValue("DASDGroupID");
		String enqListStr = (String) refRequest.getParameterValue("enqList");
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        
        if (dasdVolID == null || currSys == null || dasdRegionName == null || newDASDGroupName == null || enqListStr == null) {
            return false;
        }
		
		// only site-level admin can assign dasd region to group
		if (loggedInUser.isSiteLevelAdmin() == false)
			return false;
		else
			// check whether the groupname is managed by this user
			if (loggedInUser.getBestFitScopeEntryForObject(sysName, "DASDGroup", newDASDGroupName) == null)
				return false;
		
		// Reached only when the user is a site-level admin and the scope lookup returned an entry.
		return true;
	}
}
