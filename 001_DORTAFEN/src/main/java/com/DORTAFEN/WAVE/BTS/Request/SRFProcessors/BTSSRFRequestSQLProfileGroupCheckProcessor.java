/*
 * Lists the names of currently connected users whose group map holds a given profile ID. The
 * ProfileID parameter must be non-blank and convert to a non-negative integer. Every handler in
 * the master service's client map is then scanned, and the name of each matching user is
 * collected. The list is wrapped in a return object with return code 0,0 and stored under
 * BTSMessageToSend. No database is read, so the answer reflects only the clients logged in at the
 * moment of the scan.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Threads.BTSClientRequestHandler;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLProfileGroupCheckProcessor extends BTSSRFRequestProcessor {
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		String profId = (String) this.getRequest().getParameterValue("ProfileID");
		if (profId == null || profId.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No Profile ID found");
		}
		Integer profileId = WAVEconv.str2int(profId);
		// A negative result from str2int is rejected as an invalid ID, while zero is accepted.
		if (profileId.intValue() < 0) {
			throw new BTSExceptionSRFRequestProcessor("Invalid profile ID found");
		}	
		
		UnifiedExternalReturnObject<List<String>> retObj = new UnifiedExternalReturnObject<List<String>>();
		List<String> retUsersList = new ArrayList<String>();
		
		Iterator<BTSClientRequestHandler> loggedInClients = BTSMasterService.getInstance().getClientMap().values().iterator();
		BTSClientRequestHandler tClient;
		while (loggedInClients.hasNext()) {
			tClient = loggedInClients.next();
			// The match is on the map's values, not its keys, compared as Integer objects. For
			// example, a user whose group map values are 3 and 7 matches ProfileID "7". A user who
			// is in several matching groups is still added only once per handler.
			if (tClient.getCurrWAVEUser().getGroupNameMap().values().contains(profileId)) {
				retUsersList.add(tClient.getCurrWAVEUser().getName());
			}
		}
		
		if (retUsersList != null) {
			retObj.setReturnCode(0, 0);
		} else {
			retObj.setReturnCode(8, 999);
		}
		retObj.setReturnData(retUsersList);
		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);		
	}
}
