/*
 * Approves a directory update only when the DirectoryID, dirName and description parameters are
 * all present. The ID must also convert to a non-negative number that zVMDirectoryManager can
 * resolve, and the user must be an administrator. Each failed step returns false at once.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDirectoryUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

/**
 * class that verify that the user can perform this command
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDirectoryUpdateVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestDirectoryUpdateVerifier(BTSQueueableRequestDirectoryUpdate request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		String dirId = (String) refRequest.getParameterValue("DirectoryID");
		String dirNewName = (String) refRequest.getParameterValue("dirName");
		// The key "Desciption" must match, as written, the key under which the request stores the
		// description.
		String dirDescription = (String) refRequest.getParameterValue("Desciption");
		// Presence is checked before conversion, so str2int is never given a null ID here.
		if ((dirId == null) || (dirNewName == null) || (dirDescription == null))
			return false;

		int dirID = WAVEconv.str2int(dirId);
		if (dirID < 0)
			return false;
		// Unlike the delete verifier, this one requires the directory to already exist.
		if (zVMDirectoryManager.getInstance().getDirectoryByID(dirID) == null)
			return false;

		return loggedInUser.isAdministrator();

	}

}
