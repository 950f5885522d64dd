/*
 * Lets a user change only their own show-what's-new setting. The waveUserName parameter must be
 * non-empty and match the logged-in name ignoring case. It must also name an existing WaveUser who
 * is not a BTS user.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestWAVEUserUpdateShowWhatsNew;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;

public class BTSSRFRequestWAVEUserUpdateShowWhatsNewVerifier extends BTSRequestVerifier {

	/************************************************************************************/
	/* CONSTRUCTORS */
	/************************************************************************************/

	public BTSSRFRequestWAVEUserUpdateShowWhatsNewVerifier(
			BTSSRFRequestWAVEUserUpdateShowWhatsNew request,
			WaveUser user) {
		super(request, user);

	}

	/************************************************************************************/
	/* METHODS */
	/************************************************************************************/

	@Override
	public boolean verifyRequest() {
		String waveUserName = (String) refRequest.getParameterValue("waveUserName");

		if (waveUserName == null || 
			waveUserName.length()==0) {
			return false;
		}
		
		// Case is ignored, so a request for alice made while logged in as Alice passes.
		if (!waveUserName.equalsIgnoreCase(loggedInUser.getName())) {
			return false;
		}
		
		// A new WaveUser is built from the requested name, so existence and BTS status are read
		// from that object rather than from loggedInUser.
		WaveUser tUsr = new WaveUser(waveUserName);
		if (!tUsr.exists() || 
			tUsr.isBTSUser()) {
			return false;
		}

		return true;
	}

}
