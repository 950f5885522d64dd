/*
 * Lists all profiles for one system. process reads the TVPname parameter and refuses it when
 * missing or blank. It calls ConnectionToSQLProfiles.getAllProfiles with it and places the
 * returned list of property maps under BTSMessageToSend in the workunit's common request data map.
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
 * BTSSRFRequestSQLProfileGetAllProcessor
 * 
 **********************************************************************************************************************************/
@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Ltd.")
public class BTSSRFRequestSQLProfileGetAllProcessor extends BTSSRFRequestProcessor
{
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{
		// The system name comes from TVPname, whereas
		// BTSSRFRequestSQLProfileGetSpecificForListProcessor reads a system name from sysName.
		String sysName = (String)getRequest().getParameterValue("TVPname");

		if ((sysName == null) || (sysName.trim().length() == 0))
		{
			throw new BTSExceptionSRFRequestProcessor("No system name found");
		}

		// The name goes on untrimmed; the trim above only decides whether it is present.
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLProfiles.getInstance().getAllProfiles(sysName);


		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
