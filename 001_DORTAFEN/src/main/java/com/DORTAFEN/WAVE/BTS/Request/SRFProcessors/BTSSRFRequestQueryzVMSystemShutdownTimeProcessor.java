/*
 * Reports a z/VM system's shutdown time value as one string. It gets the raw lines from the API
 * connection, extracts the value with the shutdown time parser, and builds a new string-typed
 * return object instead of passing the API result on. That object, carrying code 0 with the value
 * or code 8 with null data, is stored under "BTSMessageToSend" in the common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.CommonUtils.ShutdownTimeParser;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014,2016  All Rights Reserved. US Government Users Restricted Rights "
		+ "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems")

public class BTSSRFRequestQueryzVMSystemShutdownTimeProcessor extends BTSSRFRequestProcessor {

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor#process()
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {

		String sysName = (String)getRequest().getParameterValue("systemName");
		// Null or empty system names are rejected before the lookup. Unlike some other processors,
		// this one validates the system name itself.
		if (sysName == null || sysName.length() == 0)
			throw new  BTSExceptionSRFRequestProcessor("Error receiving the system name parameter in the request.");
		
		// Get system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");
		}
		
		// Get connection to the system
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		
		// A new return object is built because the reply carries one parsed string, not the raw
		// list of lines the API returns.
		UnifiedExternalReturnObject<String> ret = new UnifiedExternalReturnObject<String>();

		UnifiedExternalReturnObject<List<String>> retObj = apiConn.getShutdownTimeValue(this.getAuditToken(), this.getRequestor(), sysName);
		// Three outcomes give code 8 with null data: the API call did not end well, it ended well
		// with no lines, or the parser found no value. Only a non-null first parsed element gives
		// code 0.
		if(retObj.isEndedOK()){
			// now need to scrape out the shutdown time
			List<String> ls = retObj.getReturnData();
			// A null list and an empty list are treated the same, and the parser is never given an
			// empty input.
			if(ls == null || ls.isEmpty()){
				ret.setReturnCode(8, 0);
				ret.setReturnData(null);
			}
			else {
				// parse!
				ShutdownTimeParser stp = new ShutdownTimeParser();
				ArrayList<String> result = stp.parseShutdownTime(ls);
				// Only the first element of the parser's result is used. For example, if the API
				// returns lines from which the parser extracts a value in position 0, the reply is
				// code 0 with that string.
				if(result.get(0)!=null){
					ret.setReturnCode(0, 0);
					ret.setReturnData(result.get(0));
				}
				else{
					ret.setReturnCode(8, 0);
					ret.setReturnData(null);
				}
			}

		}	
		else{
			// The API's own error codes are not copied over. Any failed call is reported as code 8
			// with second code 0.
			ret.setReturnCode(8, 0);
			ret.setReturnData(null);
		}
		
		// Give the resume status to send
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", ret);
	}
}
