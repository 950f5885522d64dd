package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestCheckOSVersion;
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
 * A Service Request Verifier used to verify a {@link BTSSRFRequestCheckOSVersion}.<br>
 * It uses the basic request verification set in {@link BTSRequestVerifier}, with extra verifications such as scope entry and permissions verifications.
 * @see BTSRequestVerifier
 * @see BTSSRFRequestCheckOSVersion
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestCheckOSVersionVerifier extends BTSRequestVerifier {
	
	/* Constructors */
	
	/**
	 * Constructs a new {@link BTSSRFRequestCheckOSVersionVerifier}, for the specified request and logged in user.<br>
	 * Simply acts as passthrough to the super constructor in {@link BTSRequestVerifier}.
	 * @param	theRequest		<code>BTSSRFRequestCheckOSVersion</code>	The request to verify.
	 * @param	theUser			<code>WaveUser</code>						The logged in user.
	 * @see BTSRequestVerifier#BTSRequestVerifier(BTSRequest, WaveUser)
	 */
	public BTSSRFRequestCheckOSVersionVerifier(BTSSRFRequestCheckOSVersion theRequest, WaveUser theUser) {
		super(theRequest, theUser);
	}
	
	/* Methods */
	
	/**
	 * Verifies that the system and guest specified in the parameters exist and the user has permission to Display the guest.
	 * @return	(<code>boolean</code>) <code>TRUE</code> if the system and guest exist and the user has permission to Display the guest, <code>FALSE</code> if not.
	 * @see BTSRequestVerifier#verifyRequest()
	 */
	@Override
	public boolean verifyRequest() {
		// Both names are read as String parameters. The guest name is checked first, so a request
		// lacking it is rejected without touching the system manager or the database.
		String sysName = (String)this.refRequest.getParameterValue("sysName");
		String guestName = (String)this.refRequest.getParameterValue("guestName");
		if(guestName == null || guestName.length() == 0) {
			return false;
		}
		// A missing or empty system name skips the lookups and falls through to the final
		// rejection.
		if(sysName != null && sysName.length() != 0) {
			//Get current system
			zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
			// An unknown system rejects the request; the guest object built below needs this
			// system.
			if(currSys == null) {
				return false;
			}
			//Get guest details
			UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
			// If the guest lookup does not end OK, for example because the guest does not exist on
			// that system, the request is rejected. Without this check, the guest object would be
			// built from data that did not come from a successful lookup.
			if(!guestDetRet.isEndedOK()) {
				return false;
			}
			//Create a "fresh" guest object
			zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys);
			//Verify user has DISPLAY permission for guest
			return this.loggedInUser.hasPermissionForAction(currGuest, "Display");
		}
		// Reached only when no system name was given.
		return false;
	}
	
}
