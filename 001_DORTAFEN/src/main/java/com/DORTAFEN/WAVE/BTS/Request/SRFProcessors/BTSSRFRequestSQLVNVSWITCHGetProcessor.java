package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
/**
 * <p>Class BTSSRFRequestSQLVNVSWITCHGetProcessor. This class looks up a VSWITCH in the SQL DB.</p>
 * 
 *
 */
public class BTSSRFRequestSQLVNVSWITCHGetProcessor extends
		BTSSRFRequestProcessor {

	/**
	 * This method looks up a vswitch in the SQL DB. It performs processing checks and returns appropriate return codes.
	 * 
	 * @throws BTSExceptionSRFRequestProcessor Exception is unrecoverable.
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		// The value of "vswitchName" is the key for the property lookup.
		String vswitchID = (String)this.getRequest().getParameterValue("vswitchName");
		
		// Null, empty or whitespace-only input is rejected before the DB call.
		if(vswitchID == null || vswitchID.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No vswitch found");
		} else {
			
			//call to external world
			UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(vswitchID);
			
			// Property values are Objects, not Strings. Codes come from the DB layer and the
			// result is forwarded unchanged.
			this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
			
		}
		
		
		
	}

}
