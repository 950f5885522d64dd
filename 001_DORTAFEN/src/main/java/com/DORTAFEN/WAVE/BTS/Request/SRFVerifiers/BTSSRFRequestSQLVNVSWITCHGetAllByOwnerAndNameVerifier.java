/*
 * Accepts the request when "TVPname", "VNname" and "VNowner" all hold non-blank text and the
 * logged-in user has a scope entry for the system given by "TVPname".
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNVSWITCHGetAllByOwnerAndName;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = {
		"Licensed Materials - Property of " +
		"Examplesoft 5648-AE1 (c) Copyright Examplesoft Co. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Co."
		})
public class BTSSRFRequestSQLVNVSWITCHGetAllByOwnerAndNameVerifier extends BTSRequestVerifier 
{
	public BTSSRFRequestSQLVNVSWITCHGetAllByOwnerAndNameVerifier(BTSSRFRequestSQLVNVSWITCHGetAllByOwnerAndName request, WaveUser loggedInUser) {
		super(request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() 
	{
		String sysName = (String)this.refRequest.getParameterValue("TVPname");
		String vnName = (String)this.refRequest.getParameterValue("VNname");
		String vnOwner = (String)this.refRequest.getParameterValue("VNowner");
		// The presence checks run before the scope check, so a request missing any parameter is
		// refused without consulting the user's scope. A value of "  " counts as missing.
		if (sysName == null || sysName.trim().length() == 0) return false;
		if (vnName == null || vnName.trim().length() == 0) return false;
		if (vnOwner == null || vnOwner.trim().length() == 0) return false;
		
		// Name and owner must be present, but only the system name decides scope.
		return this.loggedInUser.hasScopeEntryForSystem(sysName);
	}

}
