/*
 * Decides whether a BTSSRFRequestSQLUserGroupGetForList request may run by requiring a TVPname
 * parameter and a scope entry for that system on the logged-in user.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLUserGroupGetForList;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLUserGroupGetForListVerifier extends BTSRequestVerifier{


	public BTSSRFRequestSQLUserGroupGetForListVerifier(BTSSRFRequestSQLUserGroupGetForList request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String) this.refRequest.getParameterValue("TVPname");
		// Unlike the GetAll verifier, this one refuses only a missing name. The name is not looked
		// up in zVMsystemManager, and an empty or blank string still reaches the scope check.
		if(sysName == null){
			return false;
		}
		return this.loggedInUser.hasScopeEntryForSystem(sysName);
	}
}
