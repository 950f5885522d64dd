/*
 * Decides whether a queued file-system resize for a guest may run for the logged-in user.
 * verifyRequest reads the system and guest names from the request parameters and resolves the
 * system through the system manager. It then loads the guest's stored properties from the guests
 * database and wraps them in a zVMuser. That object is used to ask whether the user has scope on
 * the system and the "Manage Storage" permission on the guest. Each check returns false as soon as
 * it fails, so later lookups never run for a request that fails an earlier one.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestResizeFS;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright ( "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSQueueableRequestGuestResizeFSVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestGuestResizeFSVerifier(BTSQueueableRequestGuestResizeFS request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String)refRequest.getParameterValue("tvpName");
		String guestName = (String)refRequest.getParameterValue("guestName");
		String mountPoint = (String)refRequest.getParameterValue("MountPoint");
		
		// When the request has no MountPoint parameter, or an empty one, the value is taken from
		// the workunit's common request data map. An information-level log entry is written before
		// and after, so the mount point that was chosen shows in the request log.
		if (mountPoint==null || mountPoint.length()==0) {
			WAVECORManager.getInstance().updateCOREntryLog(refRequest, this.getClass().getName(), "Retrieving mount point from common workunit data map...", WAVEDebug.DEBUG_LVL_INFORMATION);
			mountPoint = (String)refRequest.getBTSWorkunit().getCommonRequestDataMap().get("MountPoint");
			WAVECORManager.getInstance().updateCOREntryLog(refRequest, this.getClass().getName(), "Using mount point " + mountPoint + " for process.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		
		// Check the passed in guest data first
		if (guestName == null || guestName.length()==0) 
			return false;
		
		// Check that the system is recognized
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys==null)
			return false;
		
		// Check that the guest exists
		UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName,guestName);
		// The guest lookup must end OK before its data is used; here a warning result is a
		// rejection like any other, with no fallback of the kind the guest removal verifier
		// applies.
		if ( ! guestDetRet.isEndedOK())
			return false;
		
		// The retrieval was successful but the guest does not exist
		if (guestDetRet.getReturnData()!=null && (guestDetRet.getReturnData()).size()==0) {
			return false;
		} 
		
		// Create currUser with the data returned
		zVMuser user = new zVMuser(guestDetRet.getReturnData(), currSys);
		
		// Check that the user has permission to manage storage
		if (!loggedInUser.hasScopeEntryForSystem(sysName) || !loggedInUser.hasPermissionForAction(user, currSys, "Manage Storage"))
			return false;
				
		return true;
	}

}
