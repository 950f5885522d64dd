package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeRemoveInconsist;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Verifies a remove-inconsist request before it is queued. verifyRequest returns false at the
 * first rule that fails.
 */
@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems.")
public class BTSQueueableRequestDASDVolumeRemoveInconsistVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestDASDVolumeRemoveInconsistVerifier(
			BTSQueueableRequestDASDVolumeRemoveInconsist request, WaveUser user) {
		super(request, user);
	}

	/**
	 * Rules run in this order: non-empty volume ID, known system, lookup status, site-level admin,
	 * then a scope entry for the system.
	 */
	@Override
	public boolean verifyRequest() {
		// 1) Get the target VM system info
		String sysName = (String) this.refRequest
				.getParameterValue("targetTVPname");
		String volumeID = (String) this.refRequest
				.getParameterValue("tragetDASDVolumeID");
		// The volume ID must not be empty
		if (volumeID == null || volumeID.length() == 0) {
			// Checked before the system and database lookups, so a null or empty ID never reaches
			// the query.
			return false;
		}
		// 2) The system must exist
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(
				sysName);
		if (currSys == null) {
			return false;
		}
		// Look up the volume in the knowledge base
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLDasdVolumes
				.getInstance().getAllPropertiesForDASDVolume(volumeID);

		// The lookup must succeed; an empty result is accepted
		if (!currData.isEndedOK()) {
			// The lookup uses the volume ID alone. Only a failed query rejects the request here.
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
