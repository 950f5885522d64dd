/*
 * Decides whether a queued DASD volume define-region request may run. It reads the system name and
 * volume ID from the request and requires the named z/VM system to be known to zVMsystemManager.
 * It then logs a progress entry and requires the knowledge-base lookup of the volume to end OK.
 * Last, the logged-in user must be a site level admin with a scope entry for that system. The
 * first failing check returns false, so later steps run only when every earlier one passed.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeDefineRegion;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems.")
public class BTSQueueableRequestDASDVolumeDefineRegionVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestDASDVolumeDefineRegionVerifier(
			BTSQueueableRequestDASDVolumeDefineRegion request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {		
		// 1) Get the target VM system info
		String sysName = (String) this.refRequest
				.getParameterValue("systemName");
		// Both parameters are cast to String, so a parameter stored as another type throws
		// ClassCastException here rather than returning false.
		String dasdVolumeID = (String) this.refRequest
				.getParameterValue("DASDVolumeID");
		// 2) The system must exist
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(
				sysName);
		if (currSys == null) {
			return false;
		}
				
		// Get all details from the knowledge base
		WAVECORManager
				.getInstance()
				.updateCOREntryLog(
						this.refRequest,
						this.getClass().getName(),
						"Retrieving details for DASD volume from knowledgebase...",
						WAVEDebug.DEBUG_LVL_INFORMATION);
		
		UnifiedExternalReturnObject<HashMap<String,Object>> dasdVolumeDetRet = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(dasdVolumeID);
		
		// Only the outcome of the lookup is checked, so a successful lookup that found no
		// properties still passes.
		if(!dasdVolumeDetRet.isEndedOK()){
			return false;
		}
		
		// the user must be "Site level admin"
		if (!this.loggedInUser.isSiteLevelAdmin()) {
			return false;
		}
		// User must admin on the system
		if (this.loggedInUser.getBestFitScopeEntryForObject(sysName, "System",
				sysName) == null) {
			return false;
		}
		return true;
	}
}
