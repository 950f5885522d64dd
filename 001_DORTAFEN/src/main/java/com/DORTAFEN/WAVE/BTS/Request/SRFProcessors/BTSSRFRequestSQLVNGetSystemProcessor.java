package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
/**
 * <p>Class BTSSRFRequestSQLVNGetSystemProcessor. This class looks up a VN's system in the SQL DB.</p>
 * 
 *
 */
public class BTSSRFRequestSQLVNGetSystemProcessor extends BTSSRFRequestProcessor {

	/**
	 * This method looks up a VN's system in the SQL DB. It performs processing checks and returns appropriate return codes.
	 * 
	 * @throws BTSExceptionSRFRequestProcessor Exception is unrecoverable.
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		// The parameter names are case-sensitive: "VNType" and "VNid" here, while the VNS-for-VN
		// lookup reads "vnType" and "vnID".
		String vnType = (String)this.getRequest().getParameterValue("VNType");
		String vnID = (String)this.getRequest().getParameterValue("VNid");
		
		// Null, empty and whitespace-only values all count as missing. The type is checked before
		// the ID, so if both are missing only the type error is raised.
		if(vnType == null || vnType.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No VN type found");
		} else if (vnID == null || vnID.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No VN ID found");
		} else {
			
			//call to DB to get the system name
			UnifiedExternalReturnObject<String> retObj = ConnectionToSQLVN.getInstance().getSystemNameForVirtualNetwork(vnType, vnID);
			
			// The DB result object goes out unchanged, return codes included; no status is set
			// here.
			this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
			
		}
		
		
	}

}
