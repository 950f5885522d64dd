package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDevicePoolRemove;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * class that verify that the user can perform this command
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDevicePoolRemoveVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestDevicePoolRemoveVerifier(BTSQueueableRequestDevicePoolRemove request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {

		String devPoolId = (String) this.refRequest.getParameterValue("DevPoolID");
		if (devPoolId == null) {
			return false;
		}

		// check that this user is "site level admin"
		if(!loggedInUser.isSiteLevelAdmin()){
			return false;
		}

		WAVEUserPermission tmpPerm = loggedInUser.getBestFitScopeEntryForObject("DevicePool", devPoolId);
		if (tmpPerm == null)
			return false;

		// Check that the user have update permission right for the DevicePool
		// deatils
		String controlValue = tmpPerm.getEntryControl().queryPermissionValue("Update Details");
		if ("yes".equals(controlValue))
			return true;

		return false;
	}

}
