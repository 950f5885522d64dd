package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDevicePoolChange;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Iterator;
import java.util.List;

/**
 * class that verify that the user can perform this command
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDevicePoolChangeVerifier extends BTSRequestVerifier {

	public BTSQueueableRequestDevicePoolChangeVerifier(BTSQueueableRequestDevicePoolChange request, WaveUser user) {
		super(request, user);
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean verifyRequest() {

		String currDevPoolID = (String) refRequest.getParameterValue("CurrDevPoolID");

		if (!ConnectionToSQLDevices.getInstance().getAllPropertiesForDevicePool(currDevPoolID).isEndedOK())
			return false; // did not find the origianl DevicePool

		//find all VMs that are associated with the Device Pool
		//if the VM is not one that the user has update permsiison on we fail this verification step
		
		List<String> sysNames=ConnectionToSQLDevices.getInstance().getAllSystemNamesForDevicePool(currDevPoolID).getReturnData();
		
		if (sysNames.isEmpty())
		{
			//this is not a problem - just make sure the user have site level admin and return true
			return loggedInUser.isSiteLevelAdmin();
		}
			
		Iterator<String> it=sysNames.iterator();
		boolean foundAssociatedSys=false;
		while (it.hasNext())
		{
			String systemID=it.next();

			zVMsystem sys=zVMsystemManager.getInstance().getSystemByName(systemID);
			if (sys==null)
				return false;
			if (loggedInUser.hasScopeEntryForSystem(systemID))
			{
				if (loggedInUser.hasScopeEntry("DevicePool", systemID, "Update Details"))
				{
					foundAssociatedSys=true;
					break;
				}
			}
			
		}
	
		if (!foundAssociatedSys)
			return false;

		return true;
	}

}
