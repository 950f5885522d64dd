/*
 * Handles a request for the common properties of several DASD regions in one directory. process()
 * decodes the names parameter into a list and validates the directory ID, rejecting a blank or
 * negative value. It also requires at least one name. It then passes the directory number and the
 * list to the ConnectionToSQLDasdRegions singleton and stores the returned map of property maps
 * under BTSMessageToSend in the work unit's common data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdRegions;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 "
		+ "(c) Copyright Example Vendor 2015.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLDASDRegionGetCommonForListProcessor 
	extends BTSSRFRequestProcessor {
	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String dirID = (String) this.getRequest().getParameterValue("directoryID");
		// The list is decoded before any check runs, so decodeList is called even for requests
		// that are then rejected. Its result may be null or empty, and both cases are handled
		// below.
		List<String> objectNames = this.getRequest().decodeList((String) this.getRequest().getParameterValue("names"));
		if (dirID == null || dirID.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No directory ID found");
		}
		Integer directory = WAVEconv.str2int(dirID);
		if (directory < 0) {
			throw new BTSExceptionSRFRequestProcessor("Invalid directory ID found");
		}
		
		// An empty name list is treated as an error, not as an empty result, so the region lookup
		// is never run without names.
		if (objectNames == null || objectNames.isEmpty()) {
			throw new BTSExceptionSRFRequestProcessor("no dasd groups found");
		}
		UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObj = 
				ConnectionToSQLDasdRegions.getInstance().getAllCommonPropertiesForDASDRegionList(directory, objectNames);
		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
				
		return;
	}
}
