package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestRemove;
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
 * Checks a guest removal request: the guest must be named, its system known and its record
 * readable, and the logged-in user needs scope on the system and "Update" permission on the guest.
 */
@Copyright ( "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSQueueableRequestGuestRemoveVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestGuestRemoveVerifier(BTSQueueableRequestGuestRemove request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String)refRequest.getParameterValue("tvpName");
		String guestName = (String)refRequest.getParameterValue("guestName");
		
		// Check the passed in guest
		if (guestName == null || guestName.length()==0)
			return false;
		
		// Get the host system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys==null)
			return false;
		
		// Get the guest user for the system
		UnifiedExternalReturnObject<HashMap<String,Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		// Does the Guest exist
		boolean dataIsValidButEmpty = (currData.getReturnData()!=null)? currData.getReturnData().size()==0 : false;
		// A failed lookup, or a successful one that returned an empty map, normally rejects the
		// request.
		if (!currData.isEndedOK() || dataIsValidButEmpty) {
			// This is true in the case where we successfully deleted the guest, but the rest of the guest removal failed.
			if (refRequest instanceof BTSQueueableRequestGuestRemove && (currData.isEndedWarning() || dataIsValidButEmpty)) {
				BTSQueueableRequestGuestRemove req = (BTSQueueableRequestGuestRemove)refRequest;
				// A removal that already deleted the guest record still passes on a warning or an
				// empty result, so the remaining removal steps are not blocked by the guest being
				// gone.
				if (req.hasDeletedGuest)
					return true;
			}
			// Any other failed or empty lookup leaves nothing to check permissions against.
			return false;
		}
		
		// Instantiate a user data object
		zVMuser user = new zVMuser(currData.getReturnData(), currSys);
		
		// Does the user have scope to this guest
		if (!loggedInUser.hasScopeEntryForSystem(sysName) || !loggedInUser.hasPermissionForAction(user, currSys, "Update") )
			return false;
		
		// Is the user trying to manage a System guest and is not a site-level admin
		if (user.getProject().equals("NULL") && !loggedInUser.isSiteLevelAdmin())
			return false;
		
		
		return true;
	}

}
