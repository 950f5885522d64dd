package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateUsers;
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
 * This class verifies the ability to access and run the request BTSQueueableRequestUpdateUsers
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUpdateUsersVerifier extends BTSRequestVerifier {

	
	/**
	 * Class constructor
	 * 
	 * @param request The reference to the request which is going to be validated
	 * @param user The {@link WaveUser} object which needs to be validated
	 */
	public BTSQueueableRequestUpdateUsersVerifier(BTSQueueableRequestUpdateUsers request, WaveUser user) {
		super(request, user);
	}

	/**
	 * Implementation of the interface. This method verifies the ability to access and run the current request
	 */
	@Override
	public boolean verifyRequest() {
		// DirectoryID chooses the target: -99 with a SystemName means one system, and 0 or more
		// means all systems of that directory.
		String specificSystemFromRequestParms = (String)this.refRequest.getRequestParameters().get("SystemName");
		Integer dirID = WAVEconv.str2int((String)this.refRequest.getRequestParameters().get("DirectoryID"));
		
		//Check to see if a particular system ID was selected
		if ((specificSystemFromRequestParms != null) && (dirID != null) && (dirID.intValue() == -99)) {
			zVMsystem tmpSys = null;
			// An unrecognised system name is rejected before checking scope.
			tmpSys = zVMsystemManager.getInstance().getSystemByName(specificSystemFromRequestParms);
			if (tmpSys == null) return false;
			
			// Requires a System scope entry equal to the requested name.
			return this.loggedInUser.hasScopeEntry("System", specificSystemFromRequestParms, specificSystemFromRequestParms);

		} 
		
		//Check to see if all systems within a directory are to be selected
		if ((dirID != null) && (dirID.intValue() >= 0)) {
			zVMDirectory currDir = null;
			// An unknown directory ID rejects the request outright.
			currDir = zVMDirectoryManager.getInstance().getDirectoryByID(dirID);
			if (currDir == null) return false;
			
			//Load up the systems of the directory
			Iterator<zVMsystem> listOfTargetSystems = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirID).iterator();
			String sysName = null;
			// Scope on any one system of the directory allows the request, and an empty directory
			// yields false.
			while (listOfTargetSystems.hasNext()) {
				zVMsystem sys = listOfTargetSystems.next();
				sysName = sys.getName();
				if (this.loggedInUser.hasScopeEntry("System", sysName, sysName)) return true; 
			}
			
			return false;
		}
		// Reached for a null DirectoryID, negatives other than -99, or -99 with no SystemName.
		return false;
	}
}
