/*
 * Allows a resource-utilization page query only for the user who started its work unit.
 * verifyRequest requires a non-blank sysName, then compares the logged-in user's name with the
 * initiator stored on the request's BTS work unit. No system lookup or permission check takes
 * part.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetResourceUtilizationPageQuery;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestGetResourceUtilizationPageQueryVerifier extends BTSRequestVerifier {

	public BTSSRFRequestGetResourceUtilizationPageQueryVerifier(BTSSRFRequestGetResourceUtilizationPageQuery request, WaveUser loggedInUser) {
		super(request,loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// sysName is trimmed before the emptiness test, so a value of only spaces is refused. The
		// final equals gives false when the work unit has no initiator.
		String sysName = (String)refRequest.getParameterValue("sysName");
		
		//Basic request verification
		if (sysName == null || sysName.trim().length() == 0)
			return false;
		
		//Make sure that the logged in user is the one who initiated the request
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
	}

}
