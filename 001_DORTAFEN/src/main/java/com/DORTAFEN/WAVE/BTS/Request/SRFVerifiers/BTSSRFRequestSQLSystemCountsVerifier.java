package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLSystemCounts;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestSQLSystemCountsVerifier extends BTSRequestVerifier
{
	/**
	 * Initialize the verifier.
	 * 
	 * @param request
	 *     The request to be verified.
	 * @param loggedInUser
	 *     The user that initated the request.
	 */
	public BTSSRFRequestSQLSystemCountsVerifier(BTSSRFRequestSQLSystemCounts request, WaveUser loggedInUser)
	{
		super(request, loggedInUser);
	}
	
	
	/**
	 * Perform the Request specific verification.
	 * 
	 * @return
	 *     True if the request is verified; otherwise, false.
	 */
	public boolean verifyRequest()
	{
		String sysName = (String)this.refRequest.getParameterValue("TVPname");
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null)
		{
			return false;
		}
		
		// Assuming system is valid, check if user has scope for it.
		return this.loggedInUser.hasScopeEntryForSystem(sysName);
	}
}
