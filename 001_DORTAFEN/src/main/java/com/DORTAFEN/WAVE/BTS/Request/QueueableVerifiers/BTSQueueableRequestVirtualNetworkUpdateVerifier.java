/*
 * Decides whether a queued virtual network update may run. The caller must be a network admin. The
 * network named by vnType and vnID must be found through the ConnectionToSQLVN singleton. The
 * caller must also have a scope entry for the system that owns that network. Every failed check
 * returns false rather than throwing.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVirtualNetworkUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		  + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestVirtualNetworkUpdateVerifier extends BTSRequestVerifier {
	

	public BTSQueueableRequestVirtualNetworkUpdateVerifier (BTSQueueableRequestVirtualNetworkUpdate request, WaveUser user) {
		super(request, user);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean verifyRequest() {
		String vnType = (String) refRequest.getParameterValue("vnType");
		String vnID = (String) refRequest.getParameterValue("vnID");
		
		// This role check runs before any database lookup, so callers who are not network admins
		// are refused without a query.
		if (!loggedInUser.isNetworkAdmin()) {
			return false;
		}
		
		String sysName = null;
		
		// vnType must equal one of the two literals exactly, case included; any other value, or
		// null, reaches the final else and is refused.
		if ("zVMLAN".equals(vnType)) {
			// Virtual LAN
			UnifiedExternalReturnObject<HashMap<String, Object>> guestLANDetailsRet = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(vnID);
			if (!guestLANDetailsRet.isEndedOK()) {
				return false;
			}
			// VN_System holds the owning system's name. If it is absent from the returned map,
			// sysName stays null and the request is refused below.
			sysName = (String) guestLANDetailsRet.getReturnData().get("VN_System");
		} else if ("zVMVSwitch".equals(vnType)) {
			// Virtual Switch
			UnifiedExternalReturnObject<HashMap<String, Object>> switchDetailsRet = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(vnID);
			if (!switchDetailsRet.isEndedOK()) {
				return false;
			}
			sysName = (String) switchDetailsRet.getReturnData().get("VN_System");
		} else {
			return false;
		}
		
		if (sysName == null) {
			return false;
		}
		
		if (loggedInUser.hasScopeEntryForSystem(sysName)) {
			return true;
		}
		
		return false;
	}

}
