/*
 * Decides whether a queued SDG update request may run, using tvpName and SDGid from the request.
 * It requires a non-blank SDGid and a system the manager can resolve. It also requires a
 * successful database lookup of the group by that id. Only then is the logged-in user's scope
 * entry for the system checked.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSDGUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLUserGroup;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestSDGUpdateVerifier extends BTSRequestVerifier {
	public BTSQueueableRequestSDGUpdateVerifier(BTSQueueableRequestSDGUpdate request, WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		String sysName = (String)refRequest.getParameterValue("tvpName");
		String SDGid = (String)refRequest.getParameterValue("SDGid");
		
		if((SDGid == null) || (SDGid.trim().length()==0)) {
			return false;
		}
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			return false;
		}
		
		// Only isEndedOK on the result decides the outcome; the returned map itself is never read.
		// The query runs before the scope check, so a user without scope for the system still
		// causes a database lookup.
		UnifiedExternalReturnObject<HashMap<String, Object>> retSDG = ConnectionToSQLUserGroup.getInstance().getSiteDefineGroupByID(SDGid);
		if (!retSDG.isEndedOK()) {
			return false;
		}
			
		return loggedInUser.hasScopeEntryForSystem(sysName);
	}
}
