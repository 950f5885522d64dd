/*
 * Authorizes a queued DASD update aimed at one system or at every system tied to a directory. A
 * "DirectoryID" of -99 with a "SystemName" present means one system, checked by its System scope
 * entry; a non-negative ID means a directory, where scope on any one of its systems is enough.
 * Every other combination is refused.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateDASD;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestUpdateDASDVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestUpdateDASDVerifier(BTSQueueableRequestUpdateDASD request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		
		String specificSystemFromRequestParms = (String)refRequest.getRequestParameters().get("SystemName");
		// If the conversion yields null, both branches below are skipped and false is returned.
		Integer dirID = WAVEconv.str2int((String)refRequest.getRequestParameters().get("DirectoryID"));
		zVMDirectory currDir;
		zVMsystem tmpSys;
		
		//If directory ID is -99, then this is a specific system update
		if(specificSystemFromRequestParms != null && (dirID != null) && (dirID.intValue() == -99)) { //specific machine
			tmpSys = zVMsystemManager.getInstance().getSystemByName(specificSystemFromRequestParms);
			// If the named system is unknown, control falls to the directory branch, where -99
			// fails the non-negative test, so the method returns false.
			if(tmpSys != null) { // machine is valid
				return this.loggedInUser.hasScopeEntry("System", specificSystemFromRequestParms, specificSystemFromRequestParms);
			}
		}
		
		//Otherwise, we need to check each system associated with the directory
		if((dirID != null) && (dirID.intValue() >= 0)) {
			currDir = zVMDirectoryManager.getInstance().getDirectoryByID(dirID);
			if(currDir == null) {
				return false;
			} else {
				// For example, if directory 3 has two systems and the user is scoped only to the
				// second, the loop returns true there; with no match it returns false.
				for(zVMsystem sys : zVMsystemManager.getInstance().getAllSystemsForDirectory(dirID)) {
					String sysName = sys.getName();
					if(this.loggedInUser.hasScopeEntry("System", sysName, sysName)) {
						return true;
					}
				}
				return false;
			}
		}
		
		return false;
	}
}
