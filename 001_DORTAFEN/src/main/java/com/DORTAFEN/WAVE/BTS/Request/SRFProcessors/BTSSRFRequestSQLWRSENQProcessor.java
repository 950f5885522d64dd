/*
 * Runs WRSENQ for a resource on behalf of a user. It reads four request parameters but validates
 * only three: resource, user name and user type must be non-blank, while wrsData is passed through
 * as given. The Boolean result object from the ConnectionToSQLWRS singleton is stored under
 * BTSMessageToSend in the work unit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWRS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of Northwind Software 5648-AE1 (c) Copyright Northwind Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.")
public class BTSSRFRequestSQLWRSENQProcessor extends BTSSRFRequestProcessor{

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{
		String resource = (String) this.getRequest().getParameterValue("wrsResource");
		// wrsData has no check below, so it can reach WRSENQ as null or as an empty string.
		String data = (String) this.getRequest().getParameterValue("wrsData");		
		String userName = (String) this.getRequest().getParameterValue("wrsUserName");
		String userType = (String) this.getRequest().getParameterValue("wrsUserType");
		
		
		if ((resource == null) || (resource.trim().length() == 0))
			throw new BTSExceptionSRFRequestProcessor("No resource");
		
		if ((userName == null) || (userName.trim().length() == 0))
			throw new BTSExceptionSRFRequestProcessor("No user name");		

		if ((userType == null) || (userType.trim().length() == 0))
			throw new BTSExceptionSRFRequestProcessor("No user type");		
				
		
		// The argument order differs from the order the values were read: data goes third, after
		// userName, and userType goes last.
		UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLWRS.getInstance().WRSENQ(resource,userName,data,userType);
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
		
	}

}
