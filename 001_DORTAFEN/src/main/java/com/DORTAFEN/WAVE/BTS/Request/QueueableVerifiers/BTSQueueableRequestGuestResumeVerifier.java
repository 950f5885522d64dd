/*
 * Approves a queued resume of a guest only when the guest is known and the logged-in user may
 * update it. The system is resolved by name, and the guest's properties are read from the guests
 * database and wrapped in a zVMuser. That object drives the scope, "Update" permission and project
 * checks, and any failed step returns false at once.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestResume;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright ( "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSQueueableRequestGuestResumeVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestGuestResumeVerifier(BTSQueueableRequestGuestResume request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String)refRequest.getParameterValue("tvpName");
		String guestName = (String)refRequest.getParameterValue("guestName");
		
		if (guestName == null || guestName.length()==0) {
			return false;
		}
		
		// Check that the system is recognized
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys==null)
			return false;
		
		// Check that the guest exists
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName,guestName);
		if (!currData.isEndedOK())
			return false;
		
		// An empty map means the query ran but found no such guest on that system.
		if ( currData.getReturnData()!=null && ( currData.getReturnData()).size()==0) {
			return false;
		} 
		
		zVMuser user = new zVMuser(currData.getReturnData(), currSys);
		
		if (!loggedInUser.hasScopeEntryForSystem(sysName) || !loggedInUser.hasPermissionForAction(user, currSys, "Update") )
			return false;
		
		// A project value of the literal string "NULL" marks a guest with no project. Such guests
		// can be resumed only by a site-level admin, while other guests need only the scope and
		// permission checked above.
		if (user.getProject().equals("NULL") && !loggedInUser.isSiteLevelAdmin())
			return false;
		
		return true;
	}

}
