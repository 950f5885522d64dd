package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
/**
 * <p>Class BTSSRFRequestSQLVNVSWITCHGetAllProcessor. This class looks up vswitches in a system in the SQL DB.</p>
 * 
 *
 */
public class BTSSRFRequestSQLVNVSWITCHGetAllProcessor extends
		BTSSRFRequestProcessor {

	/**
	 * This method looks up the vswitches of a system in the SQL DB. It performs processing checks and returns appropriate return codes.
	 * 
	 * @throws BTSExceptionSRFRequestProcessor Exception is unrecoverable.
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		// Only "TVPname" is required.
		String sysName = (String)this.getRequest().getParameterValue("TVPname");
		
		// Whitespace-only counts as missing; the untrimmed name is passed on.
		if(sysName == null || sysName.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No system name found");
		} else {
			
			//call to external world
			UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLVN.getInstance().getAllVswitchesFromDB(sysName);
			
			// Rows here map String to Object, unlike the String-valued rows of the by-NIC and
			// by-owner lookups. The result is forwarded unchanged.
			this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
			
		}
		
		
		
	}

	
	
}
