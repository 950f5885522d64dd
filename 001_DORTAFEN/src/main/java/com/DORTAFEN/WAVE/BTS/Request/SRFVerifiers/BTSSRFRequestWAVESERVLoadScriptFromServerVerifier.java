/*
 * Checks only that a WAVESERV load-script request carries a non-empty fileName parameter. No user,
 * scope or permission test is made, so the stored logged-in user is never consulted.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestWAVESERVLoadScriptFromServer;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/********************************************************************************/
/*                                     									    */
/*         Definition of class BTSSRFRequestWAVESERVLoadScriptFromServerVerifier				            */
/*                                                                              */
/********************************************************************************/
@Copyright("Licensed Materials - Property of Example Vendor. (c) Copyright Example Vendor 2014.  All Rights Reserved.")

public class BTSSRFRequestWAVESERVLoadScriptFromServerVerifier extends BTSRequestVerifier {

	/************************************************************************************/
	/* CONSTRUCTORS */
	/************************************************************************************/

	public BTSSRFRequestWAVESERVLoadScriptFromServerVerifier(
			BTSSRFRequestWAVESERVLoadScriptFromServer request,
			WaveUser loggedInUser) {
		super(request, loggedInUser);

	}

	/************************************************************************************/
	/* METHODS */
	/************************************************************************************/

	@Override
	public boolean verifyRequest() {
		// The value is cast to String, so a non-string parameter throws ClassCastException instead
		// of returning false.
		String fileName = (String) refRequest.getParameterValue("fileName");
		
		// A missing parameter and an empty string both fail. A name made only of spaces, such as "
		// ", passes because nothing is trimmed.
		if(fileName==null || 
		   fileName.equals("")){
			
			return false;
			
		}

		// Any non-empty name is accepted, and its form is not inspected further here.
		return true;
	}

}
