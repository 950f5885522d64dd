/*
 * Verifies a request to assign a WWPN to a managed entity. Both the "EntityName" and "WWPN"
 * parameters must be present, the managed-entity lookup for that entity must end successfully, and
 * the logged-in user must be a site-level admin.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestFCPAssignWWPNToSC;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLManagedEntity;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved."
		+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestFCPAssignWWPNToSCVerifier extends BTSRequestVerifier{

	public BTSQueueableRequestFCPAssignWWPNToSCVerifier(BTSQueueableRequestFCPAssignWWPNToSC request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		
		String newEntityID = (String) this.refRequest.getParameterValue("EntityName");
		String wwpn = (String) this.refRequest.getParameterValue("WWPN");
		// If either parameter is missing, the request is rejected before any database lookup; an
		// empty string is not null and so passes this test.
		if (newEntityID == null || wwpn == null)
			return false;
		UnifiedExternalReturnObject<HashMap<String, String>> entRet = ConnectionToSQLManagedEntity.getInstance().getAllPropertiesForManagedEntity(newEntityID);
		// Only the success flag of the lookup is tested here; the returned property map is not
		// read.
		if (!entRet.isEndedOK())
			return false;
		return this.loggedInUser.isSiteLevelAdmin();
	}

}
