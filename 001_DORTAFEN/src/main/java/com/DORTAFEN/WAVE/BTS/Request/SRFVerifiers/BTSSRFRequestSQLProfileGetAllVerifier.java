/*
 * Accepts a request for all profiles of a system only when the TVPname parameter is present, names
 * a system that zVMsystemManager knows, and the logged-in user has a scope entry for it. The
 * workunit initiator is not compared here. Each failed step returns false at once.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProfileGetAll;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestSQLProfileGetAllVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLProfileGetAllVerifier(BTSSRFRequestSQLProfileGetAll request,WaveUser loggedInUser)
	{
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// The cast throws ClassCastException for a non-String value; null passes the cast.
		final String sysName = (String) refRequest.getParameterValue("TVPname");

		if (sysName==null) return false; // internal error!

		// Unknown systems are rejected before the scope check, so scope is only consulted for a
		// system that exists.
		if (zVMsystemManager.getInstance().getSystemByName(sysName)==null) return false;
		
		// make sure that the user is allowed the system specified in the request:
		return loggedInUser.hasScopeEntryForSystem(sysName);
	}
}
