/*
 * Validates a minidisk clone request within one system. After the system and required parameters
 * are checked, the prototype guest's properties are looked up. When that lookup succeeds, the user
 * needs Clone permission on the guest; when it fails, only a site-level administrator may
 * continue. The destination guest name must then have 1 to 8 characters.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCloneMDISK;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright ( value = "Licensed Materials - Property of IBM 5648-AE1 (c) " +
		"Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"IBM Corp.")
public class BTSQueueableRequestCloneMDISKVerifier extends
BTSRequestVerifier {

	public BTSQueueableRequestCloneMDISKVerifier(BTSQueueableRequestCloneMDISK request,
			WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() 
	{
		String sysName = (String)refRequest.getParameterValue(
				"SystemName");
		String protoName   = (String)refRequest.getParameterValue(
				"OrigUserName");
		String destUserName = (String)refRequest.getParameterValue(
				"DestUserName");
		String vdev = (String)refRequest.getParameterValue(
				"VDEV");
		String diskSize = (String)refRequest.getParameterValue(
				"DiskSizeCyls");
		
		zVMsystem currSystem = zVMsystemManager.getInstance().
				getSystemByName(sysName);
		
		if(currSystem==null)
			return false;
		
		if(protoName==null || destUserName==null ||
				vdev==null || diskSize==null)
			return false;
		
		/**
    	 * we need the protoName to get the parent user name in 
    	 * order to verify it
    	 */
    	UnifiedExternalReturnObject<HashMap<String, Object>> guestDetailsRet =
    			ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(
    					sysName, protoName);
    	// A successful lookup makes the decision rest on guest-level permission. A failed lookup
    	// falls back to the site-level administrator test, so such an administrator can still
    	// proceed when the prototype's properties could not be read.
    	if(guestDetailsRet.isEndedOK())
    	{
    		zVMuser origGuest = new zVMuser(guestDetailsRet.getReturnData(), currSystem);
    		if(!loggedInUser.hasPermissionForAction(origGuest, "Clone"))
    			return false;
    	}
    	else if(!loggedInUser.isSiteLevelAdmin())
    		return false;
		
		// Reached from both branches above; for example, "LINUX001" (8 characters) passes and
		// "LINUX0001" (9) fails.
		if(destUserName.length()==0 || destUserName.length()>8)
			return false;
		
		return true;
	}

}
