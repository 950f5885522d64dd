/*
 * Handles a request for the specific properties of the DASD regions tied to one volume on a named
 * system. process() reads volumeID and sysName and throws if either is null or only whitespace. It
 * then queries the ConnectionToSQLDasdRegions singleton with the system name first and the volume
 * ID second, and stores the resulting list of property maps under BTSMessageToSend.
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
		+ "(c) Copyright Example Vendor 2016.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLDASDRegionGetForVolumeProcessor 
extends BTSSRFRequestProcessor {
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor#process()
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String volumeID = (String) this.getRequest().getParameterValue("volumeID");
		String sysName = (String) this.getRequest().getParameterValue("sysName");
		// The system name is validated first, so when both values are missing the error names the
		// system. Because of trim(), a value of only spaces counts as missing.
		if (sysName == null || sysName.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No system name found");
		}
		
		if (volumeID == null || volumeID.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No DASD volume ID found");
		}
	
		// The result object is stored without inspecting its status, so a failed lookup reaches
		// the work unit in the same way as a successful one.
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = 
				ConnectionToSQLDasdRegions.getInstance().getAllSpecificDASDRegionsPropertiesForVolumeID(sysName, volumeID);
		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
				
		return;

	}

}
