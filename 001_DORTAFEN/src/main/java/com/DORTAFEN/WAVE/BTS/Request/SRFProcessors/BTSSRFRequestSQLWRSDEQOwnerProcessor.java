/*
 * Runs WRSDEQowner for one user: it reads the wrsUserName and wrsUserType parameters and rejects
 * either one when it is null or blank. It then calls WRSDEQowner on the ConnectionToSQLWRS
 * singleton and stores the Boolean result object under BTSMessageToSend in the work unit's common
 * request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWRS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of Northwind Software 5648-AE1 (c) Copyright Northwind Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.")
public class BTSSRFRequestSQLWRSDEQOwnerProcessor extends BTSSRFRequestProcessor
{

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{
		String userName = (String) this.getRequest().getParameterValue("wrsUserName");
		String userType = (String) this.getRequest().getParameterValue("wrsUserType");
		
		// The checks run in this order, so a request missing both values fails with "No user
		// name". Because the value is trimmed first, a value of only spaces counts as missing.
		if ((userName == null) || (userName.trim().length() == 0))
			throw new BTSExceptionSRFRequestProcessor("No user name");		

		if ((userType == null) || (userType.trim().length() == 0))
			throw new BTSExceptionSRFRequestProcessor("No user type");		
		
		UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLWRS.getInstance().WRSDEQowner(userName,userType);
		// retObj is not inspected here, so any error it reports is passed on inside the stored
		// object rather than raised as an exception.
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);		
	}

}
