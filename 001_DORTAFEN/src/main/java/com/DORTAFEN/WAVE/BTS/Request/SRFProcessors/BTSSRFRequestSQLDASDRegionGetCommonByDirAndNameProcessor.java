/*
 * Handles a request for the common properties of one DASD region, given by a directory number and
 * a region name. process() reads both values from the request parameters and throws if the
 * directory is missing, blank or negative, or if the name is missing or blank. It then asks the
 * ConnectionToSQLDasdRegions singleton for that region's common properties. The returned object
 * goes into the work unit's common data map under BTSMessageToSend, unchecked, whether or not the
 * lookup succeeded.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdRegions;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 "
		+ "(c) Copyright Example Vendor 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLDASDRegionGetCommonByDirAndNameProcessor 
	extends BTSSRFRequestProcessor {
	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String dirID = (String) this.getRequest().getParameterValue("directoryID");
		if (dirID == null || dirID.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No directory ID found");
		}
		// The conversion runs only after the blank check, so str2int never gets a null or
		// whitespace-only string. Any negative result is refused and zero is accepted.
		Integer directory = WAVEconv.str2int(dirID);
		if (directory < 0) {
			throw new BTSExceptionSRFRequestProcessor("Invalid directory ID found");
		}
		String regionName = (String) this.getRequest().getParameterValue("regionName");
		if (regionName == null || regionName.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No region name found");
		}
		
		UnifiedExternalReturnObject<HashMap<String, Object>> retObj = 
				ConnectionToSQLDasdRegions.getInstance().getAllCommonPropertiesForRegion(directory, regionName);
		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
				
		return;
	}
}
