package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSDisconnectFromVN;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Verifies a {@link BTSQueueableRequestVNSDisconnectFromVN} request
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestVNSDisconnectFromVNVerifier extends BTSRequestVerifier{

	/**
	 * Creates a new verifier for the corresponding {@link BTSQueueableRequestVNSDisconnectFromVN} request and provided WAVE user
	 * @param request the request
	 * @param user the WAVE user
	 */
	public BTSQueueableRequestVNSDisconnectFromVNVerifier(
			BTSQueueableRequestVNSDisconnectFromVN request, WaveUser user) {
		super(request, user);
	}

	/**
	 * Returns true only for a Network Admin whose scope covers the system that owns the virtual
	 * network identified by VN_Type and VN_ID.
	 */
	@Override
	public boolean verifyRequest() {
		String vnType = (String)refRequest.getParameterValue("VN_Type");
		String vnID = (String)refRequest.getParameterValue("VN_ID");
		
		//verify the user's permission and VN existence
		if(!loggedInUser.isNetworkAdmin()){
			//Only Network Admins can disconnect VNS from virtual networks
			return false;
		}
		
		//try to access the virtual network
		UnifiedExternalReturnObject<String> vnNameRet = ConnectionToSQLVN.getInstance().getVirtualNetworkNameForID(vnType, vnID);
		// This name lookup works only as an existence check by type and ID. The returned name is
		// not used.
		if(!vnNameRet.isEndedOK()){
			return false;
		}
		
		// This is set from the VN_System property of the type-specific lookup and stays null when
		// that property is missing.
		String sysName = null;
		//virtual network accessed based on the type
		if("zVMLAN".equals(vnType)){
			UnifiedExternalReturnObject<HashMap<String,Object>> guestLANDetailsRet = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(vnID);
			if(!guestLANDetailsRet.isEndedOK()){
				//vn doesn't exist
				return false;
			}
			sysName = (String)guestLANDetailsRet.getReturnData().get("VN_System");
		}else if("zVMVSwitch".equals(vnType)){
			UnifiedExternalReturnObject<HashMap<String,Object>> switchDetailsRet = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(vnID);
			if(!switchDetailsRet.isEndedOK()){
				return false;
			}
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
			// Scope is tied to the network's own system, since the request carries no system name.
			return true;
		}
		return false;
	}
}
