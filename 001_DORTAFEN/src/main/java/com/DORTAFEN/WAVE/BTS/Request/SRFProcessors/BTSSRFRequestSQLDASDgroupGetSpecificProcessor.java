/*
 * Returns the specific properties of one DASD group and adds the current user's allowed actions on
 * it. The groupID parameter is expected as "<system>.<group name>". It is passed whole to the
 * group store, then split at the first dot so the user's best-fitting permission scope entry can
 * be found for that system and group. When a client request handler, a current user and a matching
 * entry all exist, the allowed actions are added as "ObjectPermissions" to the returned data;
 * otherwise the result goes out without that key.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Threads.BTSClientRequestHandler;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Vendor 5648-AE1 (c) Copyright Acme Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.")
public class BTSSRFRequestSQLDASDgroupGetSpecificProcessor extends BTSSRFRequestProcessor{

	public BTSSRFRequestSQLDASDgroupGetSpecificProcessor() {
	}

	
	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor 
	{
		String groupID = (String)getRequest().getParameterValue("groupID");
		
		if ( groupID == null || groupID.trim().length() == 0)
			throw (new BTSExceptionSRFRequestProcessor("No DASD group name found"));
		
		UnifiedExternalReturnObject<   HashMap  <String, Object>  >  retObj  =  ConnectionToSQLDasdGroups.getInstance().getAllSpecificPropertiesForDASDGroup(groupID);
		//extend result with WAVE permission string; groupID has the form <system>.<group name>
        String systemName = groupID.substring(0, groupID.indexOf('.' ));
        // Because the split uses the first dot, "SYS1.GRP.A" gives system "SYS1" and object
        // "GRP.A".
        String objectName = groupID.substring(  groupID.indexOf('.' ) + 1);
        // The handler is found from the client that owns this work unit. Each null check below
        // skips the permission step quietly rather than failing the request.
        BTSClientRequestHandler handler = BTSMasterService.getInstance().getBTSRequestHandler(this.getRequest().getBTSWorkunit().getClient());
        if (handler != null) {
	        WaveUser tmpUser=handler.getCurrWAVEUser();
	        if (tmpUser != null) {
    	        WAVEUserPermission tmpPerm=tmpUser.getBestFitScopeEntryForObject(systemName, "DASDGroup", objectName);
    	        if (tmpPerm != null) {
    	            String permissionStr = tmpPerm.getAllowedActionsAsString();
    	            // This writes into the map held by retObj, so the permission string becomes
    	            // part of what is stored below.
    	            retObj.getReturnData().put("ObjectPermissions", permissionStr);
    	        }
	        }
        }
        
		
    	getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
