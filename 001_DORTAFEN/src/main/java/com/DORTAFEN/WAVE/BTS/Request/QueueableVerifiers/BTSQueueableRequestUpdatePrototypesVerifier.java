package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdatePrototypes;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.Iterator;

/**
 * This class verifies the ability to access and run the request BTSQueueableRequestUpdatePrototypes
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUpdatePrototypesVerifier extends BTSRequestVerifier {

	/**
	 * Class constructor
	 * 
	 * @param request The reference to the request which is going to be validated
	 * @param user The {@link WaveUser} object which needs to be validated
	 */
	public BTSQueueableRequestUpdatePrototypesVerifier(BTSQueueableRequestUpdatePrototypes request, WaveUser user) {
		super(request, user);
	}

	/**
	 * Implementation of the interface. This method verifies the ability to access and run the current request
	 */
	@Override
	public boolean verifyRequest() {
		// The mode follows from DirectoryID: -99 plus a SystemName means a single system, and 0 or
		// above means every system that belongs to that directory.
		String specificSystemFromRequestParms = (String)this.refRequest.getRequestParameters().get("SystemName");
		Integer dirID = WAVEconv.str2int((String)this.refRequest.getRequestParameters().get("DirectoryID"));
		
		//Check to see if a particular system ID was selected
		if ((specificSystemFromRequestParms != null) && (dirID != null) && (dirID.intValue() == -99)) {
			zVMsystem tmpSys = null;
			// An unknown system name fails here, before the scope is consulted.
			tmpSys = zVMsystemManager.getInstance().getSystemByName(specificSystemFromRequestParms);
			if (tmpSys == null) return false;
			
			// Passes only with a System scope entry for exactly the requested name.
			return this.loggedInUser.hasScopeEntry("System", specificSystemFromRequestParms, specificSystemFromRequestParms);

		} 
		
		//Check to see if all systems within a directory are to be selected
		if ((dirID != null) && (dirID.intValue() >= 0)) {
			zVMDirectory currDir = null;
			// A directory ID that resolves to nothing is rejected.
			currDir = zVMDirectoryManager.getInstance().getDirectoryByID(dirID);
			if (currDir == null) return false;
			
			//Load up the systems of the directory
			Iterator<zVMsystem> listOfTargetSystems = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirID).iterator();
			String sysName = null;
			// The loop returns true at the first system in scope, and an empty directory falls
			// through to false.
			while (listOfTargetSystems.hasNext()) {
				zVMsystem sys = listOfTargetSystems.next();
				sysName = sys.getName();
				if (this.loggedInUser.hasScopeEntry("System", sysName, sysName)) return true; 
			}
			
			return false;
		}
		// Covers a null DirectoryID, negatives other than -99, and -99 sent without a SystemName.
		return false;
	}
}
