package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateNetwork;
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
 * This class verifies the ability to access and run the request BTSQueueableRequestUpdateNetwork
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUpdateNetworkVerifier extends BTSRequestVerifier {

	
	/**
	 * Class constructor
	 * 
	 * @param request The reference to the request which is going to be validated
	 * @param user The {@link WaveUser} object which needs to be validated
	 */
	public BTSQueueableRequestUpdateNetworkVerifier(BTSQueueableRequestUpdateNetwork request, WaveUser user) {
		super(request, user);
	}

	/**
	 * Implementation of the interface. This method verifies the ability to access and run the current request
	 */
	@Override
	public boolean verifyRequest() {
		
		// DirectoryID picks the mode: -99 together with a SystemName targets one system, and a
		// value of 0 or more targets every system in that directory.
		String specificSystemFromRequestParms = (String)this.refRequest.getRequestParameters().get("SystemName");
		Integer dirID = WAVEconv.str2int((String)this.refRequest.getRequestParameters().get("DirectoryID"));
		
		//Check to see if a particular system ID was selected
		if ((specificSystemFromRequestParms != null) && (dirID != null) && (dirID.intValue() == -99)) {
			zVMsystem tmpSys = null;
			// A name the system manager does not know is rejected before any scope check.
			tmpSys = zVMsystemManager.getInstance().getSystemByName(specificSystemFromRequestParms);
			if (tmpSys == null) return false;
			
			// The user needs a System scope entry matching the requested name exactly.
			return this.loggedInUser.hasScopeEntry("System", specificSystemFromRequestParms, specificSystemFromRequestParms);

		} 
		
		//Check to see if all systems within a directory are to be selected
		if ((dirID != null) && (dirID.intValue() >= 0)) {
			zVMDirectory currDir = null;
			// An unknown directory ID is rejected before its systems are listed.
			currDir = zVMDirectoryManager.getInstance().getDirectoryByID(dirID);
			if (currDir == null) return false;
			
			//Load up the systems of the directory
			Iterator<zVMsystem> listOfTargetSystems = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirID).iterator();
			String sysName = null;
			// One system in the user's scope is enough to allow the whole request, and a directory
			// with no systems gives false.
			while (listOfTargetSystems.hasNext()) {
				zVMsystem sys = listOfTargetSystems.next();
				sysName = sys.getName();
				if (this.loggedInUser.hasScopeEntry("System", sysName, sysName)) return true; 
			}
			
			return false;
		}
		// Reached for a null DirectoryID, any negative value other than -99, or -99 without a
		// SystemName.
		return false;
	}
}
