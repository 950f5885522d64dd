package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
/**
 * <p>Class BTSSRFRequestSQLVNSGetProcessor. This class looks up a VNS in the SQL DB.</p>
 * 
 *
 */
public class BTSSRFRequestSQLVNSGetProcessor extends BTSSRFRequestProcessor {

	/**
	 * This method looks up a VNS in the SQL DB. It performs processing checks and returns appropriate return codes.
	 * 
	 * @throws BTSExceptionSRFRequestProcessor Exception is unrecoverable.
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		// The VNS ID is read from the "agcID" parameter, not from "vnsID" as in the connected-VN
		// lookup.
		String vnsID = (String)this.getRequest().getParameterValue("agcID");
		
		// Whitespace-only input counts as missing; otherwise the untrimmed value is passed on.
		if(vnsID == null || vnsID.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No VNS ID found");
		} else {
			
			//call to external world
			UnifiedExternalReturnObject<HashMap<String, String>> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVNS(""+vnsID);
			
			// The DB result, codes included, is forwarded unchanged.
			this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
			
		}
		
		
		
	}

}
