package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDgroupGetCommonByDirAndName;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 "
		+ "(c) Copyright Example Vendor 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with "
		+ "Example Vendor.")
public class BTSSRFRequestSQLDASDgroupGetCommonByDirAndNameVerifier extends
		BTSRequestVerifier {

	public BTSSRFRequestSQLDASDgroupGetCommonByDirAndNameVerifier(
			BTSSRFRequestSQLDASDgroupGetCommonByDirAndName request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String dirID = (String) refRequest.getParameterValue("dirId");
		String groupName = (String) refRequest.getParameterValue("groupName");
				
		if (dirID == null || dirID.trim().length() == 0) {
			return false;
		}
		
		//get integer directory index
		Integer directory = WAVEconv.str2int(dirID);
		
		if (directory < 0) {
			return false;
		}
		
		//if null or blank name passed in then we resolve to false
		if (groupName == null || groupName.trim().length() == 0) {
			return false;
		}
		
		//Get all the systems on this directory index
		List<zVMsystem> sysLst = zVMsystemManager.getInstance().getAllSystemsForDirectory(directory);
		//If the sysLst is empty then this directory index does not exist within WAVE
		if (sysLst.isEmpty()) {
			//check whether the user is a sysadmin and have access to all the system within the wave datasources
			return loggedInUser.isAdministrator();
		}
		
		Iterator<zVMsystem> sysIt = sysLst.iterator();
		while (sysIt.hasNext()) {
			zVMsystem sys = sysIt.next();
			
			//the logged in user needs to have scope entry to access this TVP and access to the group in question			
			if (loggedInUser.hasScopeEntryForSystem(sys.getName()) && loggedInUser.getBestFitScopeEntryForObject(sys.getName(), "DASDGroup", groupName) != null)
				return true;
			else
				continue;
		}
		
		return false;
	}
	
}
