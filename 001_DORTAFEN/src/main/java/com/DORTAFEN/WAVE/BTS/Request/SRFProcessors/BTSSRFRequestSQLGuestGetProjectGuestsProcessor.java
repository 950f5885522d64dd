/*
 * Asks the guest SQL connection for the string list it holds for one project. The projectName
 * parameter must be present and not blank. Its value is passed as is, and the resulting list
 * wrapper is stored in the work unit's common request data map under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright(value="Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLGuestGetProjectGuestsProcessor extends BTSSRFRequestProcessor  {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{				
		String projectName = (String) this.getRequest().getParameterValue("projectName");
		// A name made only of spaces counts as missing, but a name with outer spaces is queried
		// untrimmed.
		if((projectName == null) || (projectName.trim().length() == 0))
			throw new BTSExceptionSRFRequestProcessor("No project name found");
		
		UnifiedExternalReturnObject<List<String>> retObj;
		retObj = ConnectionToSQLGuests.getInstance().getzVMusersForProject(projectName);
		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj); 
	}

}
