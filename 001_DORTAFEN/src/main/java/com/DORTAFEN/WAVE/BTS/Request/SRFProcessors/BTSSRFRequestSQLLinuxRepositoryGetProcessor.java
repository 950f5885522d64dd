/*
 * Reads all properties of one Linux repository selected by number. The linuxRepID parameter must
 * be present and non-blank. It is converted to an integer and refused when negative, and the
 * property map from the repository SQL connection is stored under BTSMessageToSend without
 * checking its outcome.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLLinuxRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

@Copyright(value="Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLLinuxRepositoryGetProcessor extends BTSSRFRequestProcessor  {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{
		String repIDstr = (String) this.getRequest().getParameterValue("linuxRepID");
		if((repIDstr == null) ||  (repIDstr.trim().length() == 0))
			throw new BTSExceptionSRFRequestProcessor("No Linux Repository ID found");
		
		// Zero passes the check, so it is the lowest repository ID sent to the database.
		Integer repID = WAVEconv.str2int(repIDstr);
		if(repID < 0)
			throw new BTSExceptionSRFRequestProcessor("Invalid Linux Repository ID found");
		
		UnifiedExternalReturnObject<HashMap<String, Object>> retObj;
		retObj = ConnectionToSQLLinuxRepository.getInstance().getAllPropertiesForLinuxRepository(repID);

		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj); 
	}

}
