/*
 * Lists all guests of the system named by TVPname for the requesting user. The list of guest
 * property maps is published under BTSMessageToSend in the work unit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLGuestGetAllProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {

		String sysName = (String) getRequest().getParameterValue("TVPname");
		if(sysName==null||sysName.trim().length()==0) throw new BTSExceptionSRFRequestProcessor("No system name found");

		// A WaveUser is built from the requestor and has initPermissions called before getAllUsers
		// receives it with the system name. Unlike the scoped variant in this package, no shared
		// lock is held around these steps.
		WaveUser requestor = new WaveUser(this.getRequestor());
		requestor.initPermissions();
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = ConnectionToSQLGuests.getInstance().getAllUsers(sysName,requestor);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);

		

	}
	
}
