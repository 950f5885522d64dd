/*
 * Checks a queued guest-create request from its parameters alone, with no permission checks,
 * returning false at the first failure. It requires a target name, a known target system, a known
 * origin system when an origin guest name is given, and a same-dedicate flag of "True" or "False".
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestGuestCreateVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestGuestCreateVerifier(BTSQueueableRequestGuestCreate request, WaveUser user) {
		super(request, user);
	}

	/**
	 * Verify request
	 * 
	 */
	@Override
	public boolean verifyRequest() {
		String origSysName = (String) this.refRequest.getParameterValue("origSystem");
		String origName = (String) this.refRequest.getParameterValue("origName");
		String targetSysName = (String) this.refRequest.getParameterValue("targetSystem");
		String targetName = (String) this.refRequest.getParameterValue("tragetName");
		String targetUserSameDedciate = (String) this.refRequest.getParameterValue("tragetSameDedicate");
		
		if (targetName == null || targetName.length() == 0){
			return false;
		}
		
		zVMsystem targetSystem = zVMsystemManager.getInstance().getSystemByName(targetSysName);
		if (targetSystem == null){
			return false;
		}
		
		// The origin system is looked up only when an origin guest name is given, so a create
		// request without an origin skips this check.
		if (origName.length() > 0){
			zVMsystem origSystem = zVMsystemManager.getInstance().getSystemByName(origSysName);
			if (origSystem == null){
				return false;
			}
		}
		
		// The flag is compared ignoring case, so "TRUE" and "false" pass, while null or any other
		// text fails.
		if (!"True".equalsIgnoreCase(targetUserSameDedciate) && (!"False".equalsIgnoreCase(targetUserSameDedciate))){
			return false;
		}
		
		
		return true;
	}
}
