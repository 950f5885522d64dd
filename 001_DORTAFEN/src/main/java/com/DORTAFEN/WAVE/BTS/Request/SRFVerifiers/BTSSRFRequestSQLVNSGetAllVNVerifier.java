/*
 * Decides whether a BTSSRFRequestSQLVNSGetAllVN request may run. A non-blank vnsID parameter must
 * be present, and the logged-in user's name must equal the initiator of the request's BTS
 * workunit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNSGetAllVN;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLVNSGetAllVNVerifier extends BTSRequestVerifier {

	public BTSSRFRequestSQLVNSGetAllVNVerifier(BTSSRFRequestSQLVNSGetAllVN request,	WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String vnsID = (String)this.refRequest.getParameterValue("vnsID");
		if(vnsID == null || vnsID.trim().length() == 0){
			return false;
		}
		// The vnsID value is only tested for presence and is not looked up, so the decision rests
		// solely on the exact, case-sensitive name match.
		return this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator());
	}
	
}
