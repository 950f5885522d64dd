package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVirtualNetworkRecreate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Verifies a {@link BTSQueueableRequestVirtualNetworkRecreate}
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestVirtualNetworkRecreateVerifier extends
		BTSRequestVerifier {

	/**
	 * Creates a new verifier for the corresponding {@link BTSQueueableRequestVirtualNetworkRecreate} request and provided WAVE user
	 * @param request the request
	 * @param user the WAVE user
	 */
	public BTSQueueableRequestVirtualNetworkRecreateVerifier(
			BTSQueueableRequestVirtualNetworkRecreate request, WaveUser user) {
		super(request, user);
	}

	/**
	 * Only guest LANs can pass. A VSwitch or any other type is always refused, even for a Network
	 * Admin with scope.
	 */
	@Override
	public boolean verifyRequest() {
		String vnType = (String)refRequest.getParameterValue("vnType");
		String vnID = (String)refRequest.getParameterValue("vnID");
		String vnSystemName = (String)refRequest.getParameterValue("SystemName");//the associated system name
		
		//First verify that the logged-in user has the permission
		if(!loggedInUser.isNetworkAdmin())
			return false;
		//verify the system exists
		zVMsystem currSystem = zVMsystemManager.getInstance().getSystemByName(vnSystemName);
		if(currSystem == null){
			//no such system, strange
			return false;
		}
		// Calling equals on the literal means a null status is refused here the same way as any
		// other non-active status.
		if(!"Active".equals(currSystem.getStatus())){
			//chances are it won't work
			return false;
		}
		
		//check what kind of virtual network this is and what are its properties
		if("zVMLAN".equals(vnType)){
			UnifiedExternalReturnObject<HashMap<String, Object>> virtualNetworkDetailsRet = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(vnID);
			// The LAN's existence is checked by vnID alone. Its VN_System property is not compared
			// with SystemName.
			if(!virtualNetworkDetailsRet.isEndedOK()){
				//cannot recreate a virtual network that doesn't exist
				return false;
			}
			//verify the LAN's own system is one for which the user can do this operation
			if(loggedInUser.hasScopeEntryForSystem((String)virtualNetworkDetailsRet.getReturnData().get("VN_System"))){
				return true;
			}
			//chances are it won't work
			return false;
		}else if("zVMVSwitch".equals(vnType)){
			//Vswitches are not recreatable.
			return false;
		}else{
			//unknown vn type
			return false;
		}
	}

}
