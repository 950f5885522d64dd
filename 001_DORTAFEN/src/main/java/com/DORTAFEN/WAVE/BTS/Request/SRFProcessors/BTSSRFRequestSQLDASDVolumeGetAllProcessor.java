/*
 * Handles a request that lists the DASD volumes of one system. process() reads the system name
 * from the TVPname parameter and throws if it is null or blank. It then asks the
 * ConnectionToSQLDasdVolumes singleton for that system's volumes and stores the returned list of
 * property maps under BTSMessageToSend in the work unit's common data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 "
		+ "(c) Copyright Example Vendor 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLDASDVolumeGetAllProcessor 
	extends BTSSRFRequestProcessor {

	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		// The system name is read from the key TVPname, not sysName as in the region requests. A
		// request that supplies only sysName gets the missing-name error.
		String sysName = (String) this.getRequest().getParameterValue("TVPname");
		if (sysName == null || sysName.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No z/VM system name found");
		}
		
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = 
				ConnectionToSQLDasdVolumes.getInstance().getAllDASDVolumes(sysName);
		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
				
		return;
	}

}
