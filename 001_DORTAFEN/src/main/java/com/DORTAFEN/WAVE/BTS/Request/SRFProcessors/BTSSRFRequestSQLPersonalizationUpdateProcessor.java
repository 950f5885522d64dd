/*
 * Writes a personalization entry from request parameters. process reads userName, name, content,
 * creating user and an optional global flag, and requires the first four to be non-blank. It turns
 * the flag into a boolean and calls ConnectionToSQLPersonalization.updatePersonalizationEntry. The
 * Boolean return object is stored under BTSMessageToSend in the workunit's common request data
 * map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPersonalization;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

/**********************************************************************************************************************************
 * BTSSRFRequestSQLPersonalizationUpdateProcessor
 * 
 **********************************************************************************************************************************/
@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Ltd.")
public class BTSSRFRequestSQLPersonalizationUpdateProcessor extends BTSSRFRequestProcessor
	{
	/*******************************************************************************************************************************
	 * process
	 * @throws BTSExceptionSRFRequestProcessor
	 * 
	 ******************************************************************************************************************************/
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
		{
		String userName = (String)getRequest().getParameterValue("userName");
		String name = (String)getRequest().getParameterValue("personaliztionName");		
		String content = (String)getRequest().getParameterValue("personaliztionContent");
		String createUser = (String)getRequest().getParameterValue("personaliztionCreateUser");
		String isGlobalStr = (String)getRequest().getParameterValue("personaliztionIsGlobal");
		
		
		// The checks run in the order user, name, content, creating user and stop at the first
		// failure, so only one missing value is ever reported.
		if ((userName == null) || (userName.trim().length() == 0))
			{
			throw new BTSExceptionSRFRequestProcessor("No user name");
			}
		if ((name == null) || (name.trim().length() == 0))
			{
			throw new BTSExceptionSRFRequestProcessor("No name");
			}
		// Content must contain a non-space character, so a body of only spaces or newlines is
		// rejected as "No content".
		if ((content == null) || (content.trim().length() == 0))
			{
			throw new BTSExceptionSRFRequestProcessor("No content");
			}
		if ((createUser == null) || (createUser.trim().length() == 0))
			{
			throw new BTSExceptionSRFRequestProcessor("No create user");
			}
		// The flag is optional: when it is missing or blank, isGlobal stays false.
		boolean isGlobal = false;
		if (isGlobalStr != null && isGlobalStr.trim().length() > 0)
			{
			// Boolean.parseBoolean accepts "true" in any letter case and yields false for every
			// other string. So "TRUE" gives true, while "yes", "1" or " true" give false, because
			// the untrimmed text is parsed.
			isGlobal = Boolean.parseBoolean(isGlobalStr);
			}
		
		
		// Five arguments, four of them Strings, are passed by position, so their order must match
		// updatePersonalizationEntry.
		UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLPersonalization.getInstance().updatePersonalizationEntry(userName, name, content, createUser, isGlobal);

		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
		}
	}
