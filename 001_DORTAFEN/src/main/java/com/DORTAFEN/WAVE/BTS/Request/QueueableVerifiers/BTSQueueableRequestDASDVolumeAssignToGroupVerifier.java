/*
 * Checks a request to assign a DASD volume to a group. It requires the volume ID, device type, new
 * group name and a resolvable system, then reads the target group's properties through
 * ConnectionToSQLDasdGroups using the system's directory ID. The group must not be locked. Only
 * then must the user be a site-level admin with a DASDGroup scope entry that fits the new group.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeAssignToGroup;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDVolumeAssignToGroupVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestDASDVolumeAssignToGroupVerifier(BTSQueueableRequestDASDVolumeAssignToGroup request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest(){
		String sysName = (String) refRequest.getParameterValue("systemName");
		String dasdVolumeID = (String) refRequest.getParameterValue("DASDVolumeID");
		String dasdVolumeDeviceType = (String) refRequest.getParameterValue("DASDVolumeDevtype");
		String newDASDGroupName = (String) refRequest.getParameterValue("NewDASDGroup");
	
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        
        if (dasdVolumeID == null || currSys == null || dasdVolumeDeviceType == null || newDASDGroupName == null) {
            return false;
        }
        
        // Only the returned map is used, and a null map rejects the request.
        HashMap<String,Object> groupData = 
        		ConnectionToSQLDasdGroups.getInstance().getAllCommonPropertiesForDASDGroup(currSys.getDirectoryID(), newDASDGroupName).getReturnData();
        
        if (groupData == null)
            return false;
        
        String groupLocker = (String) groupData.get("Group_Locker");

        // A Group_Locker value counts as a lock only if it holds non-blank text. A null or
        // all-blank value lets the request continue, while any other value rejects it regardless
        // of the user's role.
        if (groupLocker != null && groupLocker.trim().length() > 0)
            return false;

		// only site-level admin can assign dasd volume to group
		if (loggedInUser.isSiteLevelAdmin() == false) {
			// The lock test comes before the role test, so a locked group is refused even for a
			// site-level admin.
			return false;
        } else
			// check whether the groupname is managed by this user
			if (loggedInUser.getBestFitScopeEntryForObject(sysName, "DASDGroup", newDASDGroupName) == null)
				return false;
		
		return true;
	}
}
