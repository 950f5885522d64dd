package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWRS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
/**
 * <p>Class BTSSRFRequestSQLWRSCheckProcessor. This class checks a resource's ENQ in the SQL DB.</p>
 * 
 *
 */
public class BTSSRFRequestSQLWRSCheckProcessor extends BTSSRFRequestProcessor {

	/**
	 * This method checks a resource's ENQ in the SQL DB. It performs processing checks and returns appropriate return codes.
	 * 
	 * @throws BTSExceptionSRFRequestProcessor Exception is unrecoverable.
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		// The resource name comes from "wrsResource", the same parameter the forced DEQ reads.
		String resource = (String)this.getRequest().getParameterValue("wrsResource");
		
		// Blank input is rejected; the untrimmed value is passed to WRSCheck.
		if(resource == null || resource.trim().length() == 0)
			throw new BTSExceptionSRFRequestProcessor("No resource");
		else {
			
			//call to external world
			UnifiedExternalReturnObject<String> retObj = ConnectionToSQLWRS.getInstance().WRSCheck(resource);
			
			// The result string and codes from WRSCheck are forwarded as is.
			this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
			
		}
		
		
		
	}

}
