/*
 * Decides whether the logged-in user may delete a guest on the system named in "tvpName". It does
 * not load the guest from the database. It checks the guest name and the user's scope for the
 * system, resolves the system, and then asks for the "Delete" permission by guest name. Any failed
 * step returns false.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestDelete;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = 
		"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " + 
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestGuestDeleteVerifier extends BTSRequestVerifier
{

	public BTSQueueableRequestGuestDeleteVerifier(
			BTSQueueableRequestGuestDelete request, WaveUser loggedInUser) {
		
		super(request, loggedInUser);
	
	}

	@Override
	public boolean verifyRequest() {
	
		String sysName = (String) this.refRequest.getParameterValue("tvpName");
		String guestName = (String) this.refRequest.getParameterValue("guestName");

		if (guestName == null || guestName.length() == 0){
			return false;
		}
		// Scope is checked before the system is resolved, so a user with no entry for the system
		// name is rejected without a lookup.
		if(!this.loggedInUser.hasScopeEntryForSystem(sysName)){
			return false;
		}
		
		zVMsystem currSystem=zVMsystemManager.getInstance().getSystemByName(sysName);
		
		if(currSystem==null){
			return false;
		}
		
		// Permission is asked for by the guest's name string rather than a loaded guest object.
		if (this.loggedInUser.hasScopeEntryForSystem(sysName) && this.loggedInUser.hasPermissionForAction(guestName, currSystem, "Delete"))
			return true; 
		else 
			return false;
		
	}
	

}
