/*
 * Decides whether a queued request to start a DASD volume may run. It reads the target system name
 * and volume serial from the request, then requires a non-empty serial and a system known to
 * zVMsystemManager. It logs a debug entry and looks the volume up in the knowledge base by system
 * name and serial. The volume must be found, and the user must be a site level admin with a scope
 * entry for the system. The first failing check returns false.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeStart;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems.")
public class BTSQueueableRequestDASDVolumeStartVerifier extends
		BTSRequestVerifier {

	public BTSQueueableRequestDASDVolumeStartVerifier(
			BTSQueueableRequestDASDVolumeStart request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		// 1) Get the target VM system info
		String sysName = (String) this.refRequest
				.getParameterValue("targetTVPname");
		String volumeName = (String) this.refRequest
				.getParameterValue("DASDVolumeName");
		// The volume name must not be empty
		if (volumeName == null || volumeName.length() == 0) {
			return false;
		}
		// 2) The system must exist
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(
				sysName);
		if (currSys == null) {
			return false;
		}

		// The entry is written at debug level against this request, so it is logged before the
		// lookup whether or not the lookup then succeeds.
		WAVECORManager
				.getInstance()
				.updateCOREntryLog(
						this.refRequest,
						this.getClass().getName(),
						"Retrieving data from "
								+ GlobalProductName.productShortName
								+ " knowledgebase for z/VM DASD volume "
								+ volumeName + " in z/VM system " + sysName
								+ "...", WAVEDebug.DEBUG_LVL_DEBUG);
		// Validate that this volume really exists at this system
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLDasdVolumes
				.getInstance().getAllPropertiesForDASDVolumeByVolser(
						currSys.getName(), volumeName);

		// Validate that the volume exists
		if (currData.isEndedOK()) {
			// Only a non-null, empty map counts as a missing volume. When isEndedOK is true, null
			// return data passes, size 0 returns false, and one or more properties go on to the
			// user checks.
			if (currData.getReturnData() != null
					&& currData.getReturnData().size() == 0) {
				return false;
			}
		} else {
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
