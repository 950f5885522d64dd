/*
 * Fetches data for one ENQ name. The enqName parameter must be non-null and not blank after
 * trimming. getWRSDataFor on the ConnectionToSQLWRS singleton then returns a String result object,
 * which is stored unchecked under BTSMessageToSend in the work unit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWRS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of Northwind Software 5648-AE1 (c) Copyright Northwind Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.")
public class BTSSRFRequestSQLWRSDataForProcessor extends BTSSRFRequestProcessor{

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{
		String ENQname = (String) this.getRequest().getParameterValue("enqName");
		
		// This processor reads enqName rather than a wrs-prefixed parameter. A value of " " and a
		// missing value both give "No ENQ name".
		if ((ENQname == null) || (ENQname.trim().length() == 0))
			throw new BTSExceptionSRFRequestProcessor("No ENQ name");
		
		UnifiedExternalReturnObject<String> retObj = ConnectionToSQLWRS.getInstance().getWRSDataFor(ENQname);
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
		
	}

}
