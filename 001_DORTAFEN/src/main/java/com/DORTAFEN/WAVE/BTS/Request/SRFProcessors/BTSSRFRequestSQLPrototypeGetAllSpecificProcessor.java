package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Returns a list of all prototypes out of the given z/VM system in the SQL DB
 * 
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLPrototypeGetAllSpecificProcessor extends BTSSRFRequestProcessor {
	
	/**
	 * Parameter Key: TVPname = Name of the z/VM system to use
	 * <BR/>
	 * Returns BTSMessageToSend/UnifiedExternalReturnObject<List<HashMap<String, Object>>> List with the SQL DB props per prototype
	 * <BR/>
	 * PropertyNames are from the SQL layer
	 * 		
	 * @throws BTSExceptionSRFRequestProcessor if no z/VM system name was passed in
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String sysName = (String) this.getRequest().getParameterValue("TVPname");
		if (sysName == null || sysName.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No z/VM system name found");
		}

		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLPrototypes.getInstance().getAllSpecificPropertiesForPrototypes(sysName);
		
		
		// Filtering runs only when the query ended OK. On failure, retObj is sent unchanged.
		if (retObj.isEndedOK()) {
			//Check if the user should see this, or not:
			// - For everyone, except the Administrator, hide prototypes that have no prototype user
			// - For everyone, hide prototypes whose project grants no permission on this system
			
			WaveUser currUser = BTSMasterService.getInstance().getBTSRequestHandler((this.getRequest().getBTSWorkunit().getClient())).getCurrWAVEUser();
			
			HashMap<String, Object> protoProps;
			WAVEUserPermission tmpPerm;
			String permissionStr;
			// Rows are removed through the iterator, which filters the returned list in place
			// during the loop.
			Iterator<HashMap<String,Object>> protoPropsIt = retObj.getReturnData().iterator();
			while (protoPropsIt.hasNext()) {
				protoProps = protoPropsIt.next();
				// Each row is wrapped in a zVMPrototype only to read its prototype user and
				// project.
				zVMPrototype proto = new zVMPrototype(protoProps, zVMsystemManager.getInstance().getSystemByName(sysName));
				
				// Administrators also keep prototypes without a prototype user. Every caller,
				// administrators included, still needs a scope entry for the prototype's project
				// on this system.
				if (currUser.isAdministrator() || proto.getProtoUserAsString() != null) {
					//Check if we should display this prototype at all
					tmpPerm = currUser.getBestFitScopeEntryForObject(sysName, "Project", proto.getProject());
					if (tmpPerm != null) {
						permissionStr = tmpPerm.getAllowedActionsAsString();
						// Kept rows carry the caller's allowed actions under ObjectPermissions,
						// and removed rows are dropped from the reply.
						protoProps.put("ObjectPermissions", permissionStr);
					} else {
						protoPropsIt.remove();
					}
				} else {
					protoPropsIt.remove();
				}
			}			
		}
				
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);		
	}
}
