package com.DORTAFEN.WAVE.BTS.Request.AdministrativeVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestNotifyObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSAdministrativeRequestNotifyObjectRemovedVerifier extends BTSRequestVerifier {

	public BTSAdministrativeRequestNotifyObjectRemovedVerifier(BTSAdministrativeRequestNotifyObjectRemoved request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	/**
	 * Verify that this Request can be processed by checking the issuer of the request.  This request must be submitted by the initiator of
	 * the Workunit submitting the request.
	 * @return	True, the requestor was the initiator. False, the requestor was not the initiator and the request should not be processed.
	 */
	@Override
	public boolean verifyRequest() {
		// The caller's name must equal the workunit's initiator, case included. Any other caller
		// is refused, site-level administrators too. A null initiator gives false, since
		// equals(null) is false.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
	}
}
