/*
 * Handles a request for the properties of several DASD volumes given by name. process() decodes
 * the volumeNames parameter into a list and throws if the list is null or empty. It then passes
 * the list to the ConnectionToSQLDasdVolumes singleton and stores the returned list of property
 * maps under BTSMessageToSend.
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
		+ "(c) Copyright Example Vendor 2015.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLDASDVolumeGetForListProcessor 
	extends BTSSRFRequestProcessor {

	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		// No system name is read, so the lookup gets only the volume names. They are passed on as
		// decoded, without trimming and without removing duplicates.
		List<String> idList = this.getRequest().decodeList((String) this.getRequest().getParameterValue("volumeNames"));
		if (idList == null || idList.size() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No DASD volume name found");
		}
		
		
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = 
				ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolumes(idList);
		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
				
		return;
	}

}
