package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
/**
 * <p>Class BTSSRFRequestSQLVNSGetAllforVNProcessor. This class looks up VNS connected to the given VN id/type in the SQL DB.</p>
 * 
 *
 */
public class BTSSRFRequestSQLVNSGetAllforVNProcessor extends
		BTSSRFRequestProcessor {

	/**
	 * This method looks up VNS connected to the given VN id/type in the SQL DB. It performs processing checks and returns appropriate return codes.
	 * 
	 * @throws BTSExceptionSRFRequestProcessor Exception is unrecoverable.
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		// Lower-camel names "vnType" and "vnID" here; the VN system lookup reads "VNType" and
		// "VNid" instead.
		String vnType = (String)this.getRequest().getParameterValue("vnType");
		String vnID = (String)this.getRequest().getParameterValue("vnID");
		
		// The type is validated before the ID. Blank values count as missing, but the untrimmed
		// strings are what go to the DB call.
		if(vnType == null || vnType.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No VN Type ID found");
		} else if (vnID == null || vnID.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No VN ID found");
		} else {
			
			//call to external world
			UnifiedExternalReturnObject<List<String>> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVNSConnectedToVN(vnType, vnID);
			
			// The DB layer builds the whole return object, codes included, and it is forwarded
			// unchanged.
			this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
			
		}
		
		
		
	}
}
