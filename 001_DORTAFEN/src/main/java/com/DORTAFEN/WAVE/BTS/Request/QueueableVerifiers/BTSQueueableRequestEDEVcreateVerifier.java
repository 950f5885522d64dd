/*
 * Approves creating an EDEV only when the targetTVPname parameter names a system known to
 * zVMsystemManager and the user is a site level admin. Because the system check comes first, an
 * unknown system is rejected even for a site level admin.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestEDEVcreate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * class responsible to verify that the user can execute this action
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestEDEVcreateVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestEDEVcreateVerifier(BTSQueueableRequestEDEVcreate request, WaveUser loggedInUser)	{
		super(request,loggedInUser);
	}
	
	@Override
	public boolean verifyRequest() {
			//check that this is system administrator
			String sysName=(String) refRequest.getParameterValue("targetTVPname");
			//check that system exists
			zVMsystem currSys=zVMsystemManager.getInstance().getSystemByName(sysName);
			// A null result from the lookup rejects the request before any user check is made.
			if (currSys==null) 
				return false;
			
			// No per-system scope entry is checked, so once the system exists, site level admin
			// status alone decides.
			return loggedInUser.isSiteLevelAdmin();
	}

}
