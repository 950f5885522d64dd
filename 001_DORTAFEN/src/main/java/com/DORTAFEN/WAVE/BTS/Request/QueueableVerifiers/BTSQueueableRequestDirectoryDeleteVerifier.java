/*
 * Lets a directory delete request through only when three conditions hold. The DirectoryID
 * parameter must convert to a non-negative integer, DirectoryName must be present, and the user
 * must be an administrator.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDirectoryDelete;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

/**
 * class that verify that the user can perform this command
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDirectoryDeleteVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestDirectoryDeleteVerifier(BTSQueueableRequestDirectoryDelete request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		String strDirId = (String) refRequest.getParameterValue("DirectoryID");
		String dirName = (String) refRequest.getParameterValue("DirectoryName");
		int dirID = WAVEconv.str2int(strDirId);
		// Any negative converted ID rejects the request, so a value such as -1 fails here.
		if ((dirID < 0) || (dirName == null))
			return false;

		// Uses isAdministrator rather than the site level admin check, and the directory itself is
		// never looked up.
		return loggedInUser.isAdministrator();

	}

}
