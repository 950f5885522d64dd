/*
 * Returns the common properties of every profile in one directory. process reads directoryID,
 * rejects it when missing or blank, converts it with WAVEconv.str2int and rejects a negative
 * result. It passes the integer to ConnectionToSQLProfiles.getAllCommonPropertiesForProfiles and
 * stores the nested map result under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProfiles;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

/**********************************************************************************************************************************
 * BTSSRFRequestSQLProfileGetAllCommonDirectoryProcessor
 * 
 **********************************************************************************************************************************/
@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Ltd.")
public class BTSSRFRequestSQLProfileGetAllCommonDirectoryProcessor extends BTSSRFRequestProcessor
{
	/*******************************************************************************************************************************
	 * process
	 * @throws BTSExceptionSRFRequestProcessor
	 * 
	 ******************************************************************************************************************************/
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{
		String dirID = (String)getRequest().getParameterValue("directoryID");

		// The blank test runs on the raw text, so conversion only sees text with at least one
		// non-space character.
		if ((dirID == null) || (dirID.trim().length() == 0))
		{
			throw new BTSExceptionSRFRequestProcessor("No directory ID found");
		}
		Integer directory = WAVEconv.str2int(dirID);
		// Only values below zero are refused, so a converted 0 passes to the query.
		// BTSSRFRequestSQLProfileGetCommonForListProcessor refuses zero as well.
		if (directory < 0)
		{
			throw new BTSExceptionSRFRequestProcessor("Invalid directory ID found");			
		}
		// The directory goes to the query as the converted Integer, not as the original text.
		UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObj = ConnectionToSQLProfiles.getInstance().getAllCommonPropertiesForProfiles(directory);


		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
