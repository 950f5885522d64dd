/*
 * Verifies a request for all profiles of a common directory in two steps: the directoryID
 * parameter must be present, and then the logged-in user must be the workunit initiator. Either
 * failure returns false.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProfileGetAllCommonDirectory;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestSQLProfileGetAllCommonDirectoryVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLProfileGetAllCommonDirectoryVerifier(BTSSRFRequestSQLProfileGetAllCommonDirectory request,WaveUser loggedInUser)
	{
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// The cast throws ClassCastException if the parameter holds a non-String value; null
		// passes the cast.
		final String dirID = (String) refRequest.getParameterValue("directoryID");

		// The ID is only tested for presence, not parsed or looked up, so an ID such as "abc"
		// passes this step.
		if (dirID==null) return false; // internal error!
		
		// Ownership is decided by exact, case-sensitive equality of user name and initiator.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
	}
}
