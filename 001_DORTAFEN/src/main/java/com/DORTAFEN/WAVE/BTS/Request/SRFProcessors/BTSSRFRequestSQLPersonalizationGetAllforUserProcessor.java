/*
 * Answers a request for every personalization entry tied to one user. process reads the userName
 * parameter and rejects it when missing or blank. It then asks ConnectionToSQLPersonalization for
 * all of that user's entries and stores the returned object under BTSMessageToSend in the
 * workunit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPersonalization;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**********************************************************************************************************************************
 * BTSSRFRequestSQLPersonalizationGetAllforUserProcessor
 * 
 **********************************************************************************************************************************/
@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Ltd.")
public class BTSSRFRequestSQLPersonalizationGetAllforUserProcessor extends BTSSRFRequestProcessor
	{

	/*******************************************************************************************************************************
	 * process
	 * 
	 * @throws BTSExceptionSRFRequestProcessor
	 * 
	 ******************************************************************************************************************************/
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
		{
		// The parameter is cast to String, so a value of any other type fails here with a
		// ClassCastException before validation runs.
		String userName = (String)getRequest().getParameterValue("userName");

		// The trim is used only for this test. A value of "  " has length 0 after trimming and is
		// rejected, while " bob " passes and is sent on with its spaces intact.
		if ((userName == null) || (userName.trim().length() == 0))
			{
			throw new BTSExceptionSRFRequestProcessor("No user name");
			}
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = ConnectionToSQLPersonalization.getInstance().getAllPersonalazationEntriesForUser(userName);
		
		// Nothing here inspects retObj; it goes into the map as returned and replaces any earlier
		// value under the same key.
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
		}
	}
