/*
 * Accepts a request for a specific profile only when the TVPname parameter is present, names a
 * system known to zVMsystemManager, and the logged-in user holds a scope entry for that system.
 * The initiator is not compared. Each check returns false on failure, in that order.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProfileGetSpecific;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestSQLProfileGetSpecificVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLProfileGetSpecificVerifier(BTSSRFRequestSQLProfileGetSpecific request,WaveUser loggedInUser)
	{
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// A non-String parameter value would make this cast throw ClassCastException.
		final String sysName = (String) refRequest.getParameterValue("TVPname");

		if (sysName==null) return false; // internal error!

		// A name with no matching system is rejected here, before scope is checked, so the scope
		// lookup only sees systems that exist.
		if (zVMsystemManager.getInstance().getSystemByName(sysName)==null) return false;
		
		// make sure that the user is allowed the system specified in the request:
		return loggedInUser.hasScopeEntryForSystem(sysName);
	}
}
