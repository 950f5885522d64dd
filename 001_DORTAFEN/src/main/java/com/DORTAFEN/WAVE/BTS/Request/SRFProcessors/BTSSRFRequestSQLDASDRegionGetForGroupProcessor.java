/*
 * Handles a request that lists the DASD regions belonging to one DASD group on a named system.
 * process() reads the group name and the system name and throws if either is null or blank. It
 * then asks the ConnectionToSQLDasdRegions singleton for the regions of that group and places the
 * returned list of property maps under BTSMessageToSend in the work unit's common data map.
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
public class BTSSRFRequestSQLDASDRegionGetForGroupProcessor 
	extends BTSSRFRequestProcessor {

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor#process()
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String groupName = (String) this.getRequest().getParameterValue("groupName");
		// The value of the sysName parameter is held in dirID and passed as the first lookup
		// argument. It stays a string, with no numeric conversion as in the directory-based
		// requests.
		String dirID = (String) this.getRequest().getParameterValue("sysName");
		// The system name is checked before the group, so a request missing both reports the
		// missing system name.
		if (dirID == null || dirID.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No system name found");
		}
		
		if (groupName == null || groupName.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No DASD group found");
		}
		
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = 
				ConnectionToSQLDasdRegions.getInstance().getAllDASDRegionsByGroup(dirID, groupName);
		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
				
		return;
	}

}
