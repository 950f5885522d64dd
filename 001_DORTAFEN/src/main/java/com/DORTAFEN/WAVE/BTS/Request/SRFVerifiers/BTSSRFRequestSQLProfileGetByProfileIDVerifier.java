package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProfileGetByProfileID;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifier for the GetByProfileID request. Access is decided by the system name at the front of
 * the profile ID.
 */
@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2016.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestSQLProfileGetByProfileIDVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLProfileGetByProfileIDVerifier(BTSSRFRequestSQLProfileGetByProfileID request,WaveUser loggedInUser)
	{
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		final String profileID = (String) refRequest.getParameterValue("profileID");

		// Without a profileID there is no system name to check, so the request is rejected.
		if (profileID==null) return false; // internal error!

		// the system name is the part of the profile ID before the first dot
		final String sysName = profileID.split("\\.")[0];
		
		if (sysName==null) return false; // internal error!
		
		// Example: the profile ID "SYS1.PROF" gives the system "SYS1". That system must be known
		// here and then be in the user's scope. An ID with no dot is used whole as the system
		// name.
		if (zVMsystemManager.getInstance().getSystemByName(sysName)==null) return false;
		
		// make sure that the user is allowed the system specified in the request:
		return loggedInUser.hasScopeEntryForSystem(sysName);
	}
}
