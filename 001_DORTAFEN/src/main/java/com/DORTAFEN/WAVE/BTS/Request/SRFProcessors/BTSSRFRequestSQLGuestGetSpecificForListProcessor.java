/*
 * Loads system-specific properties for a list of guests and enriches each entry before storing the
 * reply. After the sysName and guestNames parameters are checked, one call returns a list of
 * property maps. When that call ended OK, each map gets a project lookup, is marked when the
 * prototype list for the guest's short name contains that name, and receives the caller's
 * permission string for the project. The wrapper, enriched or not, is stored under
 * BTSMessageToSend.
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

@Copyright(value="Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLGuestGetSpecificForListProcessor extends BTSSRFRequestProcessor  {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{
		String sysName = (String) this.getRequest().getParameterValue("sysName");
		
		List<String> guestNames = this.getRequest().decodeList((String) this.getRequest().getParameterValue("guestNames"));
		// Only an empty string is rejected here; unlike the single-guest processors, a system name
		// made of spaces is not trimmed away and passes.
		if((sysName == null) || (sysName.length() == 0))
			throw new BTSExceptionSRFRequestProcessor("Invalid system specified");
		
		if((guestNames == null) || (guestNames.isEmpty()))
			throw new BTSExceptionSRFRequestProcessor("No guest names found");
				
		BTSClientRequestHandler handler = null;
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj;
		retObj = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForGuests(sysName, guestNames);
		
		// When the query failed, the maps are left untouched and the failed wrapper is still
		// stored.
		if(retObj.isEndedOK()) {
			for(HashMap<String, Object> guestProps : retObj.getReturnData()) {
				String guestID = (String) guestProps.get("VM_User_ID");
				// the part after the first '.' is the guest name without its system prefix
				String guestName = guestID.substring(guestID.indexOf(".") + 1);
				// The project is looked up by the full VM_User_ID such as SYS1.LINUX01, while
				// prototypes use the short LINUX01. A failed lookup for any guest throws and
				// abandons the whole request, so nothing is stored, not even for guests already
				// enriched.
				UnifiedExternalReturnObject<String> projRet = ConnectionToSQLGuests.getInstance().getProjectForGuestFullName(guestID);
				
				if(!projRet.isEndedOK())
					throw new BTSExceptionSRFRequestProcessor("Failed to retrieve project from knowledgebase for z/VM Guest");

				List<String> protoList = ConnectionToSQLPrototypes.getInstance().getAllPrototypesForGuestID(guestName).getReturnData();
				
				// Guest_Proto_Used is only ever set to true; guests without a matching prototype
				// get no such key.
				if((protoList != null) && (protoList.contains(guestName)))
					guestProps.put("Guest_Proto_Used", true);
				
				// The handler is fetched on each pass for the same client. With no handler, no
				// current user or no fitting scope entry, ObjectPermissions is simply absent for
				// that guest.
				handler = BTSMasterService.getInstance().getBTSRequestHandler(this.getRequest().getBTSWorkunit().getClient());
				if(handler != null)
				{
					WaveUser tmpUser = handler.getCurrWAVEUser();
					if(tmpUser != null)
					{
						WAVEUserPermission tmpPerm = tmpUser.getBestFitScopeEntryForObject(sysName, "Project", projRet.getReturnData());
						if(tmpPerm != null)
						{
							String permissionStr = tmpPerm.getAllowedActionsAsString();
							guestProps.put("ObjectPermissions", permissionStr);
						}
					}
				}
			}
		}
		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj); 
	}
	
}
