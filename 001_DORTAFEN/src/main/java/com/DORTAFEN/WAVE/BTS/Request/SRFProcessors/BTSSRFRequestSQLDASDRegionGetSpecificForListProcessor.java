/*
 * Handles a request for the specific properties of a list of DASD regions on one system. process()
 * reads sysName and decodes the regionNames parameter into a list. It throws if the system name is
 * null or zero-length, or if the list is null or empty. It then hands both to the
 * ConnectionToSQLDasdRegions singleton and stores the returned list of property maps under
 * BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdRegions;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 "
		+ "(c) Copyright Example Vendor 2015, 2016.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLDASDRegionGetSpecificForListProcessor 
	extends BTSSRFRequestProcessor {
	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String sysName = (String) this.getRequest().getParameterValue("sysName");
		List<String> regionNames = this.getRequest().decodeList((String) this.getRequest().getParameterValue("regionNames"));
		// Only null or zero length is rejected here. The value is not trimmed, so a name made only
		// of spaces passes this check.
		if (sysName == null || sysName.length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("Invalid system specified");
		}
		// An empty decoded list is rejected in the same way as a missing parameter.
		if (regionNames == null || regionNames.isEmpty()) {
			throw new BTSExceptionSRFRequestProcessor("No region names found");
		}
		
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = 
				ConnectionToSQLDasdRegions.getInstance().getAllSpecificPropertiesForDasdRegions(sysName, regionNames);
		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
				
		return;
	}
}
