package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSetServiceBootStatus;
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
 * Request verifier for setting service boot status for a guest. The logic for the verification process is contained in this request verifier.
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSSRFRequestSetServiceBootStatusVerifier extends BTSRequestVerifier {

	/**
	 * Constructor for this class.
	 * @param request The Request to be handled by this class.
	 * @param user The WaveUser to be checked against the Request.
	 */
	public BTSSRFRequestSetServiceBootStatusVerifier(BTSSRFRequestSetServiceBootStatus request, WaveUser user){
		super(request, user);
	}
	/**
	 * Checks run cheapest first: parameter presence, the system lookup, the guest query, then
	 * permissions. Any failure returns false at once.
	 */
	@Override
	/**
	 * This method implements the verification logic for this request.
	 */
	public boolean verifyRequest() {
		//We need to be sure that the user has a scope entry for this system and that the wave user has the Manage Storage permission
		String sysName = (String) refRequest.getParameterValue("sysName");
		// The system is read from the "sysName" key, not "systemName" as in the guest logon and
		// terminal verifiers. A request that sends the other key gets null here and is rejected.
		String guestName = (String) refRequest.getParameterValue("guestName");
		zVMsystem currSys;
		// A null or empty guest name or system name fails before any lookup.
		if ((guestName == null) || (guestName.length() == 0)){
		    return false;
		}
		if ((sysName == null) || (sysName.length() == 0)){
		    return false;
		}
		// An unknown system rejects the request, so the zVMuser below always has a non-null
		// system.
		currSys =  zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null){
			return false;
		}
		
		//We need to convert the guest name to a guest object to check permissions.
		UnifiedExternalReturnObject<HashMap<String,Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		// If the guest details cannot be fetched, the request is refused, because no guest object
		// exists to test permissions against.
		if (!guestDetRet.isEndedOK()){
			return false;
		}
		//Now we can check the permissions. We only need to check for the Manage Storage action type.
		zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys);
		// Only the Manage Storage action on this guest grants the request, and only when the user
		// also has a scope entry for this system.
		if(loggedInUser.hasScopeEntryForSystem(sysName)){
		    if(loggedInUser.hasPermissionForAction(currGuest, "Manage Storage")){
			return true;
		    }
		}
		return false;	
	}

}
