/*
 * Decides whether a BTSSRFRequestSQLVNGLANGetAll request may run by requiring a non-blank TVPname
 * parameter and a scope entry for that system on the logged-in user.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNGLANGetAll;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLVNGLANGetAllVerifier extends BTSRequestVerifier{
	
	public BTSSRFRequestSQLVNGLANGetAllVerifier(BTSSRFRequestSQLVNGLANGetAll request,
			WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String)this.refRequest.getParameterValue("TVPname");
		// A null, empty or blank TVPname ends the check with false before hasScopeEntryForSystem
		// is reached.
		if(sysName == null || sysName.trim().length()==0){
			return false;
		}
		return this.loggedInUser.hasScopeEntryForSystem(sysName);
	}

}
