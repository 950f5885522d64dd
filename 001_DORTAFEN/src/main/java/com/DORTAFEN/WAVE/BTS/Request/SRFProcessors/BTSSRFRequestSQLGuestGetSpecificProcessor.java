/*
 * Reads the system-specific properties of one guest and adds project-based details before storing
 * the reply. The TVPname and guestName parameters select the guest. The properties query and then
 * a project lookup on the system-qualified name must both succeed, or the request ends with an
 * exception and nothing is stored. The result map is then marked when a prototype matches the
 * guest name, given the caller's permissions for the project, and stored under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Threads.BTSClientRequestHandler;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright(value="Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLGuestGetSpecificProcessor extends BTSSRFRequestProcessor  {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{
		String sysName = (String) this.getRequest().getParameterValue("TVPname");
		if((sysName == null) || (sysName.trim().length() == 0))
			throw new BTSExceptionSRFRequestProcessor("No system name found");

		String guestName = (String) this.getRequest().getParameterValue("guestName");
		if((guestName == null) || (guestName.trim().length() == 0))
			throw new BTSExceptionSRFRequestProcessor("No guest ID found");
				
		UnifiedExternalReturnObject<HashMap<String, Object>> retObj;
		retObj = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		
		// The steps below write into the returned map, so a failed query stops here instead of
		// being passed on.
		if(!retObj.isEndedOK())
			throw new BTSExceptionSRFRequestProcessor("Failed to retrieve details from knowledgebase for z/VM Guest");
	
		// The project key joins system and guest with a dot; for example, TVPname SYS1 and
		// guestName LINUX01 give SYS1.LINUX01.
		UnifiedExternalReturnObject<String> projRet = ConnectionToSQLGuests.getInstance().getProjectForGuestFullName(sysName + "." + guestName);
		
		if(!projRet.isEndedOK())
			throw new BTSExceptionSRFRequestProcessor("Failed to retrieve project from knowledgebase for z/VM Guest");

		List<String> protoList = ConnectionToSQLPrototypes.getInstance().getAllPrototypesForGuestID(guestName).getReturnData();
		
		// A null prototype list means no marking; a match adds Guest_Proto_Used with the value
		// true.
		if((protoList != null) && (protoList.contains(guestName)))
			retObj.getReturnData().put("Guest_Proto_Used", true);
		
		BTSClientRequestHandler handler = BTSMasterService.getInstance().getBTSRequestHandler(this.getRequest().getBTSWorkunit().getClient());
		if(handler != null)
		{
			WaveUser tmpUser = handler.getCurrWAVEUser();
			if(tmpUser != null)
			{
				// Permissions come from the user's entry that best fits this system and project;
				// if none fits, ObjectPermissions is left out of the map.
				WAVEUserPermission tmpPerm = tmpUser.getBestFitScopeEntryForObject(sysName, "Project", projRet.getReturnData());
				if(tmpPerm != null)
				{
					String permissionStr = tmpPerm.getAllowedActionsAsString();
					retObj.getReturnData().put("ObjectPermissions", permissionStr);
				}
			}
		}
		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj); 
	}

}
