/*
 * Checks a queued request that sets a guest's boot device. The guest must exist in the guests
 * database on a known system, and the logged-in user needs scope on that system plus "Update"
 * permission on the guest. Unlike the other guest verifiers here, no project check is made, so
 * guests whose project is "NULL" need no site-level admin.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestSetBootDevice;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright ( "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSQueueableRequestGuestSetBootDeviceVerifier  extends BTSRequestVerifier {

	public BTSQueueableRequestGuestSetBootDeviceVerifier(BTSQueueableRequestGuestSetBootDevice request, WaveUser loggedInUser ) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String)refRequest.getParameterValue("tvpName");
		// The guest is read from the "GuestName" parameter, with a capital G, while the other
		// guest verifiers read "guestName".
		String guestName = (String)refRequest.getParameterValue("GuestName");
		
		if (guestName == null || guestName.length()==0) {
			return false;
		}
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys==null)
			return false;
		
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName,guestName);
		if ( ! currData.isEndedOK())
			return false;
		
		// Both a null and an empty data map are rejected, so the zVMuser below is only ever built
		// from a non-empty map.
		if ( currData.getReturnData()==null || ( currData.getReturnData()).size()==0) {
			return false;
		} 
		
		zVMuser user = new zVMuser(currData.getReturnData(), currSys);
		
		if (!loggedInUser.hasScopeEntryForSystem(sysName) || !loggedInUser.hasPermissionForAction(user, currSys, "Update") )
			return false;
		
		
		return true;
	}

}
