package com.DORTAFEN.WAVE.BTS.Request.AdministrativeVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestGetVersions;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSAdministrativeRequestGetVersionsVerifier extends BTSRequestVerifier {

	public BTSAdministrativeRequestGetVersionsVerifier(BTSAdministrativeRequestGetVersions request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	/**
	 * This request is privileged. Only site-level administrators can submit this request.
	 * @return	True, the requestor is a site-level administrator. False, the requestor is not and the request should not be processed.
	 */
	@Override
	public boolean verifyRequest() {
		// Only the admin flag decides. Request parameters and scope entries are not consulted, so
		// a user with full scope on every system but without site-level admin is still refused.
		return loggedInUser.isSiteLevelAdmin();
	}
}
