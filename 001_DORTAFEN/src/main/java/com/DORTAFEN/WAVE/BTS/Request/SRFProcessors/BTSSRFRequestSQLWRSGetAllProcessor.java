/*
 * Returns every WRS entry. There are no parameters to read or validate, so it asks the
 * ConnectionToSQLWRS singleton for all entries, each a String-to-String map. It stores the result
 * object under BTSMessageToSend in the work unit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWRS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright(value="Licensed Materials - Property of Northwind Software 5648-AE1 (c) Copyright Northwind Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.")
public class BTSSRFRequestSQLWRSGetAllProcessor extends BTSSRFRequestProcessor
{

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{
		
		// The result is not checked here, so an error reported by getAllWRSEntries reaches the
		// caller inside the stored object.
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = 
														ConnectionToSQLWRS.getInstance().getAllWRSEntries();
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);		

	}

}
