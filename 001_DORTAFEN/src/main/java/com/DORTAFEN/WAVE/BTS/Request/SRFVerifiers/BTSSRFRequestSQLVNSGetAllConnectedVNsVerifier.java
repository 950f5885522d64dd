/*
 * Decides whether a BTSSRFRequestSQLVNSGetAllConnectedVNs request may run by requiring the
 * logged-in user's name to equal the initiator of the request's BTS workunit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNSGetAllConnectedVNs;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLVNSGetAllConnectedVNsVerifier extends BTSRequestVerifier {

	public BTSSRFRequestSQLVNSGetAllConnectedVNsVerifier(BTSSRFRequestSQLVNSGetAllConnectedVNs request,	WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// Only the initiator match counts. No request parameter is read and no system scope is
		// checked, so the same user is allowed whatever networks are asked for.
		return this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator());
	}
	
}
