/*
 * Asks ConnectionToSQLProfiles.getProfileSpecificForList for the entries of a list of profile
 * names under one system name. process reads sysName and decodes profileNames through the
 * request's decodeList. It refuses an empty system name or an empty list and stores the returned
 * list of maps under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProfiles;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**********************************************************************************************************************************
 * BTSSRFRequestSQLProfileGetSpecificForListProcessor
 * 
 **********************************************************************************************************************************/
@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Ltd. 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Ltd.")
public class BTSSRFRequestSQLProfileGetSpecificForListProcessor extends BTSSRFRequestProcessor
{
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{
		String sysName = (String)getRequest().getParameterValue("sysName");

		// The list is decoded before sysName is checked, so decoding runs even when the system
		// name is later refused.
		List<String> profileNames = getRequest()
				.decodeList((String) getRequest().getParameterValue("profileNames"));

		// There is no trim here, so a sysName of " " has length 1 and is accepted, unlike the
		// blank checks in the other processors.
		if ((sysName==null) || (sysName.length()==0))
		{
			throw new BTSExceptionSRFRequestProcessor("Invalid system specified ");
		}

		// Null and empty decoded lists are both rejected with the same message, so the query
		// always receives at least one entry.
		if ((profileNames==null) || (profileNames.isEmpty()))
		{
			throw new BTSExceptionSRFRequestProcessor("No profile names found");
		}

		// sysName is passed exactly as received, including any surrounding spaces.
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLProfiles.getInstance().getProfileSpecificForList(sysName, profileNames);

		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
