package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSendGuestLogonMessage;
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
 * Request verifier for send a logon message for a guest. The logic for the verification process is contained in this request verifier.
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSSRFRequestSendGuestLogonMessageVerifier extends BTSRequestVerifier {

	/**
	 * Constructor for this class.
	 * @param request The Request to be handled by this class.
	 * @param user The WaveUser to be checked against the Request.
	 */
	public BTSSRFRequestSendGuestLogonMessageVerifier(BTSSRFRequestSendGuestLogonMessage request, WaveUser user){
		super(request, user);
	}
	/**
	 * Checks run in a fixed order: parameter presence, then the system lookup, then the guest
	 * database query, then permissions. The first failure returns false, so the database is
	 * queried only for well-formed requests on a known system.
	 */
	@Override
	/**
	 * This method implements the verification logic for this request.
	 */
	public boolean verifyRequest() {
		//We need to be sure that the user has a scope entry for this system
		String sysName = (String) refRequest.getParameterValue("systemName");
		// This verifier reads the system from the "systemName" key; the boot status verifier uses
		// "sysName". A null or empty guest name or system name rejects the request before any
		// lookup.
		String guestName = (String) refRequest.getParameterValue("guestName");
		if((guestName == null) || (guestName.length() == 0)){
		    return false;
		}
		if((sysName == null) || (sysName.length() == 0)){
		    return false;
		}
		// An unknown system rejects the request, so the zVMuser below is always built with a
		// non-null system.
		zVMsystem currSys =  zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null){
			return false;
		}
		
		
		//We need to convert the guest name to a guest object to check permissions.
		UnifiedExternalReturnObject<HashMap<String,Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		// The guest record is required because permissions are checked against a zVMuser object,
		// not just the guest name. A failed query therefore refuses access.
		if (!guestDetRet.isEndedOK()){
			return false;
		}
		//Now we can check the permissions. Either the Linux Console or the Browse Console action type is sufficient.
		zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys);
		// Access needs a scope entry for the system plus either the Linux Console or the Browse
		// Console action on this guest. Without the scope entry, neither action is consulted.
		if(loggedInUser.hasScopeEntryForSystem(sysName)){
		    if(loggedInUser.hasPermissionForAction(currGuest, "Linux Console") || loggedInUser.hasPermissionForAction(currGuest, "Browse Console")){
			return true;
		    }
		}
		return false;	
	}

}
