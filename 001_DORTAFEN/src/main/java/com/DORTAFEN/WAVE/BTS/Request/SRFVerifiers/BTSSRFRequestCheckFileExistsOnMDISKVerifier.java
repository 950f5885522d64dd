package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestCheckFileExistsOnMDISK;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * A Service Request Verifier used to verify a {@link BTSSRFRequestCheckFileExistsOnMDISK}.<br>
 * It uses the basic request verification set in {@link BTSRequestVerifier}, with extra verifications such as scope entry verification.
 * @see BTSRequestVerifier
 * @see BTSSRFRequestCheckFileExistsOnMDISK
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestCheckFileExistsOnMDISKVerifier extends BTSRequestVerifier {
	
	/* Constructors */
	
	/**
	 * Constructs a new {@link BTSSRFRequestCheckFileExistsOnMDISKVerifier}, for the specified request and logged in user.<br>
	 * Simply acts as passthrough to the super constructor in {@link BTSRequestVerifier}.
	 * @param	theRequest		<code>BTSSRFRequestCheckFileExistsOnMDISK</code>	The request to verify.
	 * @param	theUser			<code>WaveUser</code>								The logged in user.
	 * @see BTSRequestVerifier#BTSRequestVerifier(BTSRequest, WaveUser)
	 */
	public BTSSRFRequestCheckFileExistsOnMDISKVerifier(BTSSRFRequestCheckFileExistsOnMDISK theRequest, WaveUser theUser) {
		super(theRequest, theUser);
	}
	
	/* Methods */
	
	/**
	 * Verifies that a guest name is specified, that the system specified in the parameters exists and the logged in user has entry scope for that system.
	 * @return	(<code>boolean</code>) <code>TRUE</code> if the system exists and the logged in user has scope entry for the system, <code>FALSE</code> if not.
	 * @see BTSRequestVerifier#verifyRequest()
	 */
	@Override
	public boolean verifyRequest() {
		String sysName = (String)this.refRequest.getParameterValue("sysName");
		// The guest name is read from the "macName" parameter. Only its presence is checked; the
		// guest itself is never looked up.
		String guestName = (String)this.refRequest.getParameterValue("macName");
		// A missing or empty guest name rejects the request before any system lookup is made.
		if(guestName == null || guestName.length() == 0) {
			return false;
		}
		// A missing or empty system name skips this block and falls through to the final
		// rejection.
		if(sysName != null && sysName.length() != 0) {
			//Get current system
			zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
			// The system must be known to the system manager before the scope entry is consulted.
			// An unknown name rejects the request even if the user holds a scope entry for it.
			if(currSys == null) {
				return false;
			}
			//Verify user has scope entry for the requested system
			return this.loggedInUser.hasScopeEntryForSystem(sysName);
		}
		// Reached only when no system name was given.
		return false;
	}
	
}
