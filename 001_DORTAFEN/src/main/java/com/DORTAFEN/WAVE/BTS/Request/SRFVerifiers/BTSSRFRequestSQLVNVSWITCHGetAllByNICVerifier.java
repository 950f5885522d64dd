/*
 * Accepts the request when both "TVPname" and "VNname" are non-blank and the logged-in user has a
 * scope entry for the system named by "TVPname". Only the system name reaches the scope check;
 * "VNname" must be present but is not otherwise used.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNVSWITCHGetAllByNIC;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = {
		"Licensed Materials - Property of " +
		"Examplesoft 5648-AE1 (c) Copyright Examplesoft Co. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Co."
		})
public class BTSSRFRequestSQLVNVSWITCHGetAllByNICVerifier extends BTSRequestVerifier 
{
	public BTSSRFRequestSQLVNVSWITCHGetAllByNICVerifier(BTSSRFRequestSQLVNVSWITCHGetAllByNIC request, WaveUser loggedInUser) {
		super(request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() 
	{
		String sysName = (String)this.refRequest.getParameterValue("TVPname");
		String nic = (String)this.refRequest.getParameterValue("VNname");
		// Each test returns false at the first blank value, so a missing system name and a missing
		// NIC name give the same result.
		if (sysName == null || sysName.trim().length() == 0) return false;
		if (nic == null || nic.trim().length() == 0) return false;
		
		return this.loggedInUser.hasScopeEntryForSystem(sysName);
	}

}
