/*
 * Fetches a single profile by its ID. process reads profileID and throws when it is missing or
 * blank. It calls ConnectionToSQLProfiles.getProfileByID with the raw string and stores the
 * returned map under BTSMessageToSend in the workunit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProfiles;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**********************************************************************************************************************************
 * BTSSRFRequestSQLProfileGetByProfileIDProcessor
 * 
 **********************************************************************************************************************************/
@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Ltd.")
public class BTSSRFRequestSQLProfileGetByProfileIDProcessor extends BTSSRFRequestProcessor
{
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{
		// The ID stays a String and is not converted with WAVEconv.str2int as directory IDs are
		// elsewhere, so non-numeric text is passed on.
		String profileID = (String)getRequest().getParameterValue("profileID");
		
		// A missing parameter is reported as "No profile found" before any lookup, so that message
		// here never comes from the database.
		if ((profileID == null) || (profileID.trim().length() == 0))
		{
			throw new BTSExceptionSRFRequestProcessor("No profile found");
		}
		
		UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLProfiles.getInstance().getProfileByID(profileID);
		
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
