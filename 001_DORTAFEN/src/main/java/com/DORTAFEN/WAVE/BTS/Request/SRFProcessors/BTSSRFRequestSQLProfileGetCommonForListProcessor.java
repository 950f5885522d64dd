/*
 * Gathers common profile properties for a list of names in one directory. process converts the
 * DirID parameter with WAVEconv.str2int and decodes profileNames into a list through the request's
 * decodeList. It refuses a null or non-positive directory and a null or empty list, then calls
 * getProfileCommonForList and stores the result under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProfiles;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;
import java.util.List;

/**********************************************************************************************************************************
 * BTSSRFRequestSQLProfileGetCommonForListProcessor.java
 * For a given list of profiles return them in a map with their profile name in the key and a set of the common properties in the value.
 * 
 **********************************************************************************************************************************/
@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Ltd. 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Ltd.")
public class BTSSRFRequestSQLProfileGetCommonForListProcessor extends BTSSRFRequestProcessor {
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		// Conversion and decoding both happen before any check, so decodeList runs even when the
		// directory is later rejected.
		Integer directory = WAVEconv
				.str2int((String) getRequest().getParameterValue("DirID"));

		List<String> profileNames = getRequest()
				.decodeList((String) getRequest().getParameterValue("profileNames"));

		// The null test comes first, so a null directory never reaches the <= comparison. Zero is
		// refused here, unlike the other directory processors, which reject only negatives.
		if (directory == null || directory <= 0) {
			throw new BTSExceptionSRFRequestProcessor("No directory found");
		}

		// An empty decoded list is refused as well as a null one, so the query always receives at
		// least one entry.
		if (profileNames == null || profileNames.isEmpty()) {
			throw new BTSExceptionSRFRequestProcessor("No profile names found");
		}

		UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObj = ConnectionToSQLProfiles.getInstance()
				.getProfileCommonForList(directory, profileNames);

		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
