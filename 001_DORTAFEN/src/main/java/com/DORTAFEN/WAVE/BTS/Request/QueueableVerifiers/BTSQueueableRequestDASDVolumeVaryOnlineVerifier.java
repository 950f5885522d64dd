/*
 * Decides whether the logged-in user may vary a DASD volume online, using the targetTVPname and
 * tragetDASDVolumeID request parameters. The checks run in a fixed order and stop at the first
 * failure. The volume ID must be present, and the system must be known to zVMsystemManager. The
 * volume's properties must load from ConnectionToSQLDasdVolumes. The user must be a site level
 * admin and must also have a scope entry for the target system.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeVaryOnline;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * class that verify that the user can perform this command
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDVolumeVaryOnlineVerifier extends BTSRequestVerifier  {
	
	public BTSQueueableRequestDASDVolumeVaryOnlineVerifier(BTSQueueableRequestDASDVolumeVaryOnline request, WaveUser user)	{
		super(request,user);
	}
	
	@Override
	public boolean verifyRequest() {
		
		String sysName=(String) refRequest.getParameterValue("targetTVPname");
		String volumeID=(String) refRequest.getParameterValue("tragetDASDVolumeID");
		
		// A null or empty volume ID rejects the request before any system or database lookup is
		// made.
		if (volumeID==null || volumeID.length()==0)
			return false; //no volume
		
		zVMsystem currSys=zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys==null)
			return false;
		// A query that did not end OK rejects the request, whatever data it returned.
		UnifiedExternalReturnObject<HashMap<String,Object>> currData = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(volumeID);
		if (!currData.isEndedOK())
			return false;
		// An empty property map is treated as an unknown volume and rejects the request.
		if (currData.getReturnData()!=null && currData.getReturnData().size()==0)
			return false;
		
		// Being a site level admin is required first, and the per-system scope check below is an
		// extra condition rather than an alternative.
		if (!loggedInUser.isSiteLevelAdmin())
			return false;
		
		//now chceck that user is admin for specific system
		
		if (loggedInUser.getBestFitScopeEntryForObject(sysName, "System",sysName)==null)
			return false; //there is no permission for the user here
		
		return true;
	}

}
