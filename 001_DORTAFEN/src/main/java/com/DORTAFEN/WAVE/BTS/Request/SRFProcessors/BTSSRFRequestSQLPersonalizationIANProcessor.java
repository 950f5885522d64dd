/*
 * Forwards a personaliztionIAN value for one personalization to the database layer. process reads
 * the personalization name, its creating user and the IAN value, and requires the first two to be
 * non-blank. It calls ConnectionToSQLPersonalization.ianPersonalizationEntry and leaves the
 * Boolean return object under BTSMessageToSend in the workunit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPersonalization;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

/**********************************************************************************************************************************
 * BTSSRFRequestSQLPersonalizationIANProcessor
 * 
 **********************************************************************************************************************************/
@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Ltd.")
public class BTSSRFRequestSQLPersonalizationIANProcessor extends BTSSRFRequestProcessor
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
		String name = (String)getRequest().getParameterValue("personaliztionName");		
		String creator = (String)getRequest().getParameterValue("createdByUser");
		// IAN is read but never validated, so it may be null, empty or blank when passed on; only
		// name and creator are required.
		String IAN = (String)getRequest().getParameterValue("personaliztionIAN");


		if ((name == null) || (name.trim().length() == 0))
			{
			throw new BTSExceptionSRFRequestProcessor("No name");
			}

		// The creator comes from createdByUser, not from the personaliztionCreateUser key that the
		// create-and-modify and update processors read, so callers must supply it under this key.
		if ((creator == null) || (creator.trim().length() == 0))
			{
			throw new BTSExceptionSRFRequestProcessor("No create user");
			}


		// The argument order is name, creator, IAN. All three are Strings, so a swapped order
		// would still compile.
		UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLPersonalization.getInstance().ianPersonalizationEntry(name, creator, IAN);

		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
		}
	}
