/*
 * Checks a CPOWN request for a DASD volume on a system. It requires a non-empty volume ID and a
 * resolvable system, then reads the volume's properties through ConnectionToSQLDasdVolumes. A
 * failed read or an empty result rejects the request. Otherwise the user must be a site-level
 * admin with a System scope entry for the named system.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeCPOWN;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDVolumeCPOWNVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestDASDVolumeCPOWNVerifier(BTSQueueableRequestDASDVolumeCPOWN request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest(){
		String sysName = (String) refRequest.getParameterValue("targetTVPname");
        String volumeID = (String) refRequest.getParameterValue("tragetDASDVolumeID");

        if (volumeID == null || volumeID.length() == 0)
            return false;

		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);

        if (currSys == null) {
            return false;
        }
        
        // Verify that the volume exists
        UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(volumeID);
        
        if (currData.isEndedOK() == false)
            return false;
        
        // Only a present but empty map rejects here; a null map passes this test and the request
        // goes on to the role and scope checks.
        if (currData.getReturnData() != null &&
        	currData.getReturnData().size() == 0)
            return false;

		// Only a site-level admin with this system in scope may proceed
		if (loggedInUser.isSiteLevelAdmin() == false)
			return false;
		else
			if (loggedInUser.getBestFitScopeEntryForObject(sysName, "System", sysName) == null)
				return false;
		
		// Reached only when the volume read succeeded and the user is a site-level admin with a
		// System scope entry for this system.
		return true;
	}
}
