package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSConnectToVN;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Verifies a {@link BTSQueueableRequestVNSConnectToVN} request
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestVNSConnectToVNVerifier extends BTSRequestVerifier{

	/**
	 * Creates a new verifier for the corresponding {@link BTSQueueableRequestVNSConnectToVN} request and provided WAVE user
	 * @param request the request
	 * @param user the WAVE user
	 */
	public BTSQueueableRequestVNSConnectToVNVerifier(BTSQueueableRequestVNSConnectToVN request,
			WaveUser user) {
		super(request, user);
	}

	/**
	 * Returns true only when all of these hold: the user is a Network Admin, the segment exists,
	 * the virtual network exists, and the user has a scope entry for that network's system.
	 */
	@Override
	public boolean verifyRequest() {
		String segmentID = (String)refRequest.getParameterValue("VNS_ID"); // the VNS ID
		String vnID = (String)refRequest.getParameterValue("VN_ID");
		// VN_Type picks the table that VN_ID is looked up in. Only "zVMLAN" and "zVMVSwitch" are
		// accepted.
		String vnType = (String)refRequest.getParameterValue("VN_Type");
		
		//Only Network Admins can connect to a virtual network
		if(!loggedInUser.isNetworkAdmin())
			return false;
		
		//Check that the segment exists
		UnifiedExternalReturnObject<HashMap<String,String>> vnsRet = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVNS(segmentID);
		// Only the success flag is used here. The segment's properties are not read.
		if(!vnsRet.isEndedOK()){
			//segment doesn't exist
			return false;
		}
		// This stays null when the type-specific lookup has no VN_System entry, and that case is
		// rejected below.
		String sysName = null;
		//The virtual network type determines how to access it
		if("zVMLAN".equals(vnType)){
			UnifiedExternalReturnObject<HashMap<String,Object>> guestLANDetailsRet = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(vnID);
			if(!guestLANDetailsRet.isEndedOK()){
				//vn doesn't exist
				return false;
			}
			//obtain the system name
			sysName = (String)guestLANDetailsRet.getReturnData().get("VN_System");
		}else if("zVMVSwitch".equals(vnType)){
			UnifiedExternalReturnObject<HashMap<String,Object>> switchDetailsRet = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(vnID);
			if(!switchDetailsRet.isEndedOK()){
				return false;
			}
			//obtain the system name
			sysName = (String)switchDetailsRet.getReturnData().get("VN_System");
		}else{
			//unknown virtual network type
			return false;
		}
		
		//verify that we could extract the system name
		if(sysName == null){
			return false;
		}
		
		//verify that the user has a scope on this system
		if(loggedInUser.hasScopeEntryForSystem(sysName)){
			// Scope is checked against the virtual network's own system, not a system named in the
			// request.
			return true;
		}
		return false;
	}
}
