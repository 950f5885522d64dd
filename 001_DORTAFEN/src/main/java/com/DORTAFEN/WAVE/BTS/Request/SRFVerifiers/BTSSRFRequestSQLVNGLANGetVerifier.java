/*
 * Decides whether a BTSSRFRequestSQLVNGLANGet request may run. It looks up the guest LAN named in
 * glanName through ConnectionToSQLVN and checks the user's scope against the system stored in that
 * record, not against a request parameter.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNGLANGet;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLVNGLANGetVerifier extends BTSRequestVerifier {
	
	public BTSSRFRequestSQLVNGLANGetVerifier(BTSSRFRequestSQLVNGLANGet request,
			WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String glanID = (String)this.refRequest.getParameterValue("glanName");
		// A blank glanName is refused before any database lookup is made.
		if(glanID == null || glanID.trim().length() == 0){
			return false;
		}
		UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(glanID);
		// When the lookup does not end OK, the request is refused, so scope is never checked
		// against a missing record.
		if(!retObj.isEndedOK()){
			return false;
		}
		// VN_System is the key under which the returned property map carries the name of the
		// owning system.
		String sysName = (String) retObj.getReturnData().get("VN_System");
		return this.loggedInUser.hasScopeEntryForSystem(sysName);
	}

	
	
}
