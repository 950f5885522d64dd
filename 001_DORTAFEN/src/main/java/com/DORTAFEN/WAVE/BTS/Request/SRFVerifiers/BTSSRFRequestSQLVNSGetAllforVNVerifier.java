/*
 * Decides whether the logged-in user may read a virtual network by looking the network up and
 * checking the user's scope for the system that holds it. The request must carry a non-blank
 * "vnType" and "vnID". The type picks which lookup runs on the shared ConnectionToSQLVN instance,
 * and the system name is read from the "VN_System" entry of the returned map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNSGetAllforVN;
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
public class BTSSRFRequestSQLVNSGetAllforVNVerifier extends BTSRequestVerifier 
{
	public BTSSRFRequestSQLVNSGetAllforVNVerifier(BTSSRFRequestSQLVNSGetAllforVN request, WaveUser loggedInUser) {
		super(request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() 
	{
		String vnType = (String)this.refRequest.getParameterValue("vnType");
		String vnID = (String)this.refRequest.getParameterValue("vnID");
		UnifiedExternalReturnObject<HashMap<String,Object>> retObj = null;
		
		// A value of only spaces counts as missing, because trim() leaves an empty string.
		if (vnType == null || vnType.trim().length() == 0) return false;
		if (vnID == null || vnID.trim().length() == 0) return false;
		
		// Type matching is exact and case-sensitive, so a type such as "zvmlan" falls to the final
		// else and is refused without any lookup.
		if ("zVMVSwitch".equals(vnType))
			{
				retObj = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(vnID);
				if (retObj.isEndedOK() == false) return false;
				
			}
		else if ("zVMLAN".equals(vnType))
			{
				retObj = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(vnID);
				if (retObj.isEndedOK() == false) return false;
			}
		else
			{
				return false;
			}
		
		// Both branches fill retObj the same way, so the system lookup is shared after the branch.
		String sysName = (String)retObj.getReturnData().get("VN_System");
		return this.loggedInUser.hasScopeEntryForSystem(sysName);
	}

}
