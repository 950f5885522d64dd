/*
 * Marked deprecated, this verifier reads the "targetSystem" and "tragetName" parameters of a
 * queued set-password request. It rejects the request when the name is null or empty, or when the
 * system manager knows no system by the given name.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestSetPassword;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Deprecated
@Copyright ( "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSQueueableRequestGuestSetPasswordVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestGuestSetPasswordVerifier(BTSQueueableRequestGuestSetPassword request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String targetSysName = (String)refRequest.getParameterValue("targetSystem");
		String targetName = (String)refRequest.getParameterValue("tragetName");
		
		if (targetName == null || targetName.length()==0) {
			return false;
		}
		
		// The system name gets no null or empty check of its own; only a null result from the
		// lookup is treated as failure.
		zVMsystem targetSystem = zVMsystemManager.getInstance().getSystemByName(targetSysName);
		if (targetSystem==null)
			return false;
		

		return false;
	}

}
