/*
 * Checks a request for a common profile by directory and name: directoryID must be present, must
 * convert through WAVEconv.str2int to an ID that zVMDirectoryManager resolves to a directory, and
 * the logged-in user must be the workunit initiator. Each failed step returns false immediately.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProfileGetCommonByDirAndName;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestSQLProfileGetCommonByDirAndNameVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLProfileGetCommonByDirAndNameVerifier(BTSSRFRequestSQLProfileGetCommonByDirAndName request,WaveUser loggedInUser)
	{
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		final String dirID = (String) refRequest.getParameterValue("directoryID");

		// Absence is tested before conversion, so str2int never receives null here.
		if (dirID==null) return false; // internal error!
		
		// Existence is checked before identity, so a request naming an unknown directory fails
		// whoever sent it.
		if (zVMDirectoryManager.getInstance().getDirectoryByID(WAVEconv.str2int(dirID))==null) return false;

		// Exact, case-sensitive match of user name and initiator; a null initiator yields false.
		return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
				
	}
}
