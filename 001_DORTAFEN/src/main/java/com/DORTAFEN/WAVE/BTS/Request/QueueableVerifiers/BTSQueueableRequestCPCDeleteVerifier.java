/*
 * Decides whether a CPC may be deleted by looking the named CPC up in the CPC manager. It refuses
 * when the CPC is locked or is still linked to one or more systems through the system manager;
 * otherwise the answer is whether the user is an administrator.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCPCDelete;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright ( value = "Licensed Materials - Property of IBM 5648-AE1 (c) " +
		"Copyright IBM Corp. 2014, 2015.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"IBM Corp.")
public class BTSQueueableRequestCPCDeleteVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestCPCDeleteVerifier(BTSQueueableRequestCPCDelete request,
			WaveUser user) {
		super(request, user);
	}
	
	@Override
	public boolean verifyRequest() {
		String cpcName = (String)refRequest.getParameterValue(
				"cpcName");
		
		if(cpcName==null || cpcName.length()==0)
			return false;
		
		zVMCPC currCPC = CPCManager.getInstance().
				getCPCByName(cpcName);
		
		// A name the CPC manager does not know is accepted at once, before the administrator
		// check, so this path passes for any user.
		if(currCPC==null)
			return true;
		
		if(currCPC.isLocked())
			return false;
		
		/**
		 *  can't delete cpc if linked to 1 or more systems
		 *  
		 */
		
		if(zVMsystemManager.getInstance().
				getSystemForCPC(currCPC).size()!=0)
		{
			return false;
		}
		
		// Reached only for an existing, unlocked CPC with no linked systems.
		return loggedInUser.isAdministrator();
	}

}
