/*
 * Returns the properties of several managed entities whose names arrive as one comma-separated
 * managedEntityName value, and stores the database result as the message to send.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLManagedEntity;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class BTSSRFRequestSQLManagedEntityGetAllPropertiesForListProcessor extends BTSSRFRequestProcessor {
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		// The value is split at commas by WAVEstr.stringToListString, not by the request's
		// decodeList used by the other list processor.
		List<String> entityIDs = WAVEstr.stringToListString((String) this.getRequest().getParameterValue("managedEntityName"), ",");
		// A null or empty list is rejected with an exception before the database is queried, so
		// the query never runs for zero names.
		if (entityIDs == null || entityIDs.size() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No managed entities found");
		}
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = ConnectionToSQLManagedEntity.getInstance().getManagedEntitiesList(entityIDs);		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
