/*
 * Handles a request for the specific properties of one DASD region. process() reads regionID and
 * throws if it is null or blank. It then asks the ConnectionToSQLDasdRegions singleton for that
 * region's property map and stores the result under BTSMessageToSend in the work unit's common
 * data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdRegions;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 "
		+ "(c) Copyright Example Vendor 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLDASDRegionGetSpecificProcessor 
	extends BTSSRFRequestProcessor {

	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String regionID = (String) this.getRequest().getParameterValue("regionID");
		if (regionID == null || regionID.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No DASD region name found");
		}
		
		
		// No system name or directory is read here. The region ID is the only lookup argument, and
		// the returned object is stored whatever its status.
		UnifiedExternalReturnObject<HashMap<String, Object>> retObj = 
				ConnectionToSQLDasdRegions.getInstance().getAllSpecificDASDRegionProperties(regionID);
		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
				
		return;
	}

}
