/*
 * Accepts a request for a virtual switch when the switch can be found and the logged-in user has a
 * scope entry for its system. The "vswitchName" parameter is the lookup key passed to
 * getAllPropertiesForVSwitch on the shared ConnectionToSQLVN instance. The system name then comes
 * from the "VN_System" entry of the result map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNVSWITCHGet;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = {
		"Licensed Materials - Property of " +
		"Examplesoft 5648-AE1 (c) Copyright Examplesoft Co. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Co."
		})
public class BTSSRFRequestSQLVNVSWITCHGetVerifier extends BTSRequestVerifier 
{
	public BTSSRFRequestSQLVNVSWITCHGetVerifier(BTSSRFRequestSQLVNVSWITCHGet request, WaveUser loggedInUser) {
		super(request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() 
	{
		String vswitchID = (String)this.refRequest.getParameterValue("vswitchName");
		if (vswitchID == null || vswitchID.trim().length() == 0) return false;
		
		UnifiedExternalReturnObject<HashMap<String,Object>> retObj = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(vswitchID);
		// A failed lookup refuses the request before any result data is read.
		if (retObj.isEndedOK() == false) return false;
		
		String sysName = (String)retObj.getReturnData().get("VN_System");
		return this.loggedInUser.hasScopeEntryForSystem(sysName);
	}

}
