/*
 * Handles a request for the properties of one DASD volume. process() reads volumeID and throws if
 * it is null or blank. It then asks the ConnectionToSQLDasdVolumes singleton for that volume's
 * property map and stores the result under BTSMessageToSend in the work unit's common data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 "
		+ "(c) Copyright Example Vendor 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLDASDVolumeGetProcessor 
	extends BTSSRFRequestProcessor {

	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String volumeID = (String) this.getRequest().getParameterValue("volumeID");
		if (volumeID == null || volumeID.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No DASD volume name found");
		}
		
		// A single map comes back here, where the list request gets a list. As with the
		// neighbouring processors, the object is stored without checking whether the lookup ended
		// well.
		UnifiedExternalReturnObject<HashMap<String, Object>> retObj = 
				ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(volumeID);
		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
				
		return;
	}

}
