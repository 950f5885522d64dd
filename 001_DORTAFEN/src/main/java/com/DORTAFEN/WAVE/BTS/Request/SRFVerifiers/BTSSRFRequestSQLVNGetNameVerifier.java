/*
 * Decides whether a BTSSRFRequestSQLVNGetName request may run. VNType selects whether VNid is
 * looked up as a VSwitch or as a guest LAN through ConnectionToSQLVN. The logged-in user must then
 * hold a scope entry for the system recorded with that network.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNGetName;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLVNGetNameVerifier extends BTSRequestVerifier{

	public BTSSRFRequestSQLVNGetNameVerifier(BTSSRFRequestSQLVNGetName request,
			WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String vnType = (String)this.refRequest.getParameterValue("VNType");
		String vnID = (String)this.refRequest.getParameterValue("VNid");
		// Both parameters must be non-blank before any database call is made.
		if(vnType == null || vnType.trim().length() == 0){
			return false;
		}
		if(vnID == null || vnID.trim().length() == 0){
			return false;
		}
		String sysName = null;
		UnifiedExternalReturnObject<HashMap<String, Object>> retObj = null;
		// Only the exact values "zVMVSwitch" and "zVMLAN" are accepted. Any other VNType,
		// including a different case such as "zvmlan", falls to the else branch and is refused.
		if("zVMVSwitch".equals(vnType)){
			retObj = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(vnID);
			if(!retObj.isEndedOK()){
				return false;
			}
		}else if("zVMLAN".equals(vnType)){
			retObj = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(vnID);
			if(!retObj.isEndedOK()){
				return false;
			}
		}else{
			return false;
		}
		// Both branches leave a property map in retObj, so the owning system is read from the same
		// VN_System key whichever type was chosen.
		sysName = (String) retObj.getReturnData().get("VN_System");
		return this.loggedInUser.hasScopeEntryForSystem(sysName);
	}
	
}
