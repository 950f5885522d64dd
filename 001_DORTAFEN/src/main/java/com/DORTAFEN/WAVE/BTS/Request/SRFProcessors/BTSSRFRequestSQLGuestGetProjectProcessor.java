/*
 * Finds the project of a guest from its full name. The guestName parameter is taken as that full
 * name and checked for presence. It is then handed to the guest SQL connection, and the
 * single-string result wrapper is stored under BTSMessageToSend in the work unit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLGuestGetProjectProcessor extends BTSSRFRequestProcessor  {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{				
		String guestFullName = (String) this.getRequest().getParameterValue("guestName");
		if((guestFullName == null) || (guestFullName.trim().length() == 0))
			throw new BTSExceptionSRFRequestProcessor("No guest full name found");
		
		UnifiedExternalReturnObject<String> retObj;
		// The guest-specific processors here build this full name as system name, a dot, then
		// guest name; for example, SYS1 and LINUX01 give SYS1.LINUX01.
		retObj = ConnectionToSQLGuests.getInstance().getProjectForGuestFullName(guestFullName);
		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj); 
	}

}
