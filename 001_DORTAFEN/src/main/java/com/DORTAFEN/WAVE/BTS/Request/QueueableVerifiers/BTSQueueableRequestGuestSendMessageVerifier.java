package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestSendMessage;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Checks a send message request. It requires "Send Message" permission rather than "Update", and
 * system guests with project "NULL" are limited to site-level admins.
 */
@Copyright ( "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSQueueableRequestGuestSendMessageVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestGuestSendMessageVerifier(BTSQueueableRequestGuestSendMessage request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String)refRequest.getParameterValue("tvpName");
		String guestName = (String)refRequest.getParameterValue("guestName");
		
		// Check incoming parameters
		if (guestName==null || guestName.length()==0) {
			return false;
		}
		
		// Get the target system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// A system name the manager does not recognize rejects the request before the database is
		// queried.
		if (currSys==null)
			return false;
		
		// Get the user data map
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName,guestName);
		// A failed lookup rejects the request.
		if (!currData.isEndedOK())
			return false;
		
		// The lookup succeeded but no guest data was found
		if (currData.getReturnData()!=null && currData.getReturnData().size()==0) {
			return false;
		} 
		
		// Construct the guest object from the data map
		zVMuser user = new zVMuser(currData.getReturnData(), currSys);
		
		// Does the user have scope and permission to message this guest
		if (!loggedInUser.hasScopeEntryForSystem(sysName) || !loggedInUser.hasPermissionForAction(user, currSys, "Send Message") )
			return false;
				
		// Is the user trying to manage a system guest? Are they a site level admin?
		if (user.getProject().equals("NULL") && !loggedInUser.isSiteLevelAdmin())
			return false;
		
		// Looks like everything went well and parsed.
		return true;
	}

}
