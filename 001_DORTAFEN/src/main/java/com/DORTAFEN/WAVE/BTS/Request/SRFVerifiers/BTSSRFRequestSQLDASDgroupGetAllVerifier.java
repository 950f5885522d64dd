/*
 * Decides whether the logged-in user may list all DASD groups of one system, named by TVPname. A
 * blank or missing name is refused. Otherwise the user must be the workunit's initiator and hold
 * scope for that name.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDgroupGetAll;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 "
		+ "(c) Copyright Example Vendor 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with "
		+ "Example Vendor.")
public class BTSSRFRequestSQLDASDgroupGetAllVerifier extends BTSRequestVerifier {

	public BTSSRFRequestSQLDASDgroupGetAllVerifier(
			BTSSRFRequestSQLDASDgroupGetAll request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String) refRequest.getParameterValue("TVPname");
		// The name is never resolved through the system manager, so an unknown system is refused
		// only if the user has no scope entry for it.
		if (sysName == null || sysName.trim().length() == 0) {
			return false;
		}
		
		// The scope lookup runs only once the initiator matches.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator()) && loggedInUser.hasScopeEntryForSystem(sysName);
	}

}
