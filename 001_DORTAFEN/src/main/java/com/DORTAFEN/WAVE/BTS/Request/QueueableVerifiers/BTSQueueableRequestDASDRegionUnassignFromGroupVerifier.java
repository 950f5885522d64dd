/*
 * Checks a request to take a DASD region out of its group. First the system, region name and
 * enqList must be present and the user must be a site-level admin. The region's stored properties
 * are then read through ConnectionToSQLDasdRegions to learn its current group, and the scope check
 * is made against that stored group rather than against any group named in the request.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDRegionUnassignFromGroup;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdRegions;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDRegionUnassignFromGroupVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestDASDRegionUnassignFromGroupVerifier(BTSQueueableRequestDASDRegionUnassignFromGroup request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest(){
		String sysName = (String) refRequest.getParameterValue("systemName");
		String dasdRegionName = (String) refRequest.getParameterValue("DASDRegionName");
    	String enqListStr = (String) refRequest.getParameterValue("enqList");

    	zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
    	
    	if (currSys == null || dasdRegionName == null || enqListStr == null) {
    		return false;
    	}

		// only site-level admin can unassign dasd region from group
		if (loggedInUser.isSiteLevelAdmin() == false)
			return false;
		
		
		// The read is keyed by the system's directory ID and the region name. It runs only after
		// the parameter and role checks have passed.
		UnifiedExternalReturnObject<HashMap<String, Object>> dasdRegionDetRet = ConnectionToSQLDasdRegions.getInstance().getAllCommonPropertiesForRegion(currSys.getDirectoryID(), dasdRegionName);
    	// A failed read rejects the request instead of proceeding without knowing the region's
    	// group.
    	if (dasdRegionDetRet.isEndedOK() == false )
    		return false;

    	// Get the group the region currently belongs to
    	String currDASDGroup = (String) dasdRegionDetRet.getReturnData().get("Region_Group");
		
		// check whether DASD group is managed by this user
		if (loggedInUser.getBestFitScopeEntryForObject(sysName, "DASDGroup", currDASDGroup) == null)
			return false;
		
		// Reached only when the user's scope fits the region's current group, taken from the
		// "Region_Group" value.
		return true;
	}
}
