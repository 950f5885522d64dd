/*
 * Looks up the created-by and modified-by details of one personalization. process reads the
 * personaliztionName and personaliztionCreateUser parameters and requires both to be non-blank. It
 * passes them to ConnectionToSQLPersonalization.getCreatedByModifiedByForPersonalization and puts
 * the returned object under BTSMessageToSend in the workunit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPersonalization;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**********************************************************************************************************************************
 * BTSSRFRequestSQLPersonalizationGetCreateAndModifyProcessor
 * 
 **********************************************************************************************************************************/
@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Ltd.")
public class BTSSRFRequestSQLPersonalizationGetCreateAndModifyProcessor extends BTSSRFRequestProcessor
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
		// Both parameters are read before either is checked, and the name check runs first, so a
		// request missing both reports "No name".
		String name = (String)getRequest().getParameterValue("personaliztionName");		
		String createUser = (String)getRequest().getParameterValue("personaliztionCreateUser");

		if ((name == null) || (name.trim().length() == 0))
			{
			throw new BTSExceptionSRFRequestProcessor("No name");
			}
		
		// The checks stop at the first failure. Nothing reaches the database unless both values
		// hold at least one non-space character.
		if ((createUser == null) || (createUser.trim().length() == 0))
			{
			throw new BTSExceptionSRFRequestProcessor("No create user");
			}
		
		
		// The values go on untrimmed; the trim above only decides whether they count as present.
		UnifiedExternalReturnObject<HashMap<String, String>> retObj = ConnectionToSQLPersonalization.getInstance().getCreatedByModifiedByForPersonalization(name, createUser);

		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
		}
	}
