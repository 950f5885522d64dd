/*
 * Validates a DDR clone request within a single system. The system must be known, and the
 * prototype and destination guest names, both device numbers, the disk size and the dedicate flag
 * must all be present. The user then needs Clone permission on the prototype guest, whose
 * properties are fetched from the guests database, and the destination name length is checked
 * last.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCloneDDR;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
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
public class BTSQueueableRequestCloneDDRVerifier extends
BTSRequestVerifier {

	public BTSQueueableRequestCloneDDRVerifier(BTSQueueableRequestCloneDDR request,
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
		String sourceVdev = (String)refRequest.getParameterValue(
				"SVDEV");
		String destVdev = (String)refRequest.getParameterValue(
				"DVDEV");
		String diskSize = (String)refRequest.getParameterValue(
				"DiskSizeCyls");
		// The dedicate flag only has to be present; its value is not examined here.
		String isDedicateCloneStr = (String) refRequest.getParameterValue(
				"isDEDClone");
		
		zVMsystem currSystem = zVMsystemManager.getInstance().
				getSystemByName(sysName);
		
		if(currSystem==null)
			return false;
		
		if(protoName==null || destUserName==null ||
				sourceVdev==null || destVdev == null || 
			diskSize==null || isDedicateCloneStr==null)
			return false;
		
		/**
    	 * we need the protoName to get the parent user name in 
    	 * order to verify it
    	 */
    	zVMuser origGuest = new zVMuser(
    			(HashMap) ConnectionToSQLGuests.getInstance().
    			getAllSpecificPropertiesForUser(
    					sysName, protoName).getReturnData(),
    			currSystem);
		// The prototype's properties are fetched from the guests database by system name and
		// prototype name, and the Clone permission is tested against the zVMuser built from them
		// together with the current system.
		if(!loggedInUser.hasPermissionForAction(origGuest, "Clone"))
			return false;
		
		// Names must be 1 to 8 characters long; an empty destination name passes the null check
		// above but fails here.
		if(destUserName.length()==0 || destUserName.length()>8)
			return false;
		
		return true;
	}

}
