/*
 * Decides whether a BTSSRFRequestSQLVNGLANGetAllByOwnerAndName request may run by requiring a
 * non-blank TVPname parameter and a scope entry for that system on the logged-in user.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNGLANGetAllByOwnerAndName;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLVNGLANGetAllByOwnerAndNameVerifier extends BTSRequestVerifier{

	public BTSSRFRequestSQLVNGLANGetAllByOwnerAndNameVerifier(BTSSRFRequestSQLVNGLANGetAllByOwnerAndName request,
			WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String) this.refRequest.getParameterValue("TVPname");
		// Names made only of spaces, such as "  ", are refused because of trim(). The name is not
		// checked against zVMsystemManager, so an unknown name is left to hasScopeEntryForSystem.
		if(sysName == null || sysName.trim().length() == 0){
			return false;
		}
		return this.loggedInUser.hasScopeEntryForSystem(sysName);
	}
	
}
