package com.DORTAFEN.WAVE.BTS.Request.AdministrativeVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestAttentionRequiredChanged;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSAdministrativeRequestAttentionRequiredChangedVerifier extends BTSRequestVerifier {

	public BTSAdministrativeRequestAttentionRequiredChangedVerifier(BTSAdministrativeRequestAttentionRequiredChanged request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}


	/**
	 * Verify that this Request can be processed by checking the issuer of the request.  If the issuer was WAVEBTSAttReq, process the request.
	 * @return	True, the requestor was WAVEBTSAttReq. False, the requestor was not WAVEBTSAttReq and the request should not be processed.
	 */
	@Override
	public boolean verifyRequest() {
		// The caller's name must exactly match this one account name, case included. Every other
		// caller is refused, site-level administrators too.
		return loggedInUser.getName().equals("WAVEBTSAttReq");
	}
}
