/*
 * Answers a request for the real device IDs tied to one unique device ID: the deviceUniqueID
 * parameter is checked and passed to the device database singleton. The resulting list of strings
 * is stored in the work unit's shared request data map under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSSRFRequestSQLRealDeviceGetAllForUniqueIDProcessor extends BTSSRFRequestProcessor {

	public BTSSRFRequestSQLRealDeviceGetAllForUniqueIDProcessor() {
		super();
	}

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String uniqueID = (String)getRequest().getParameterValue("deviceUniqueID");
		// Null, empty or whitespace-only IDs throw before any database call, so no
		// BTSMessageToSend entry is written in that case. A valid ID is passed on untrimmed.
		if (uniqueID == null || uniqueID.trim().length() == 0)
			throw(new BTSExceptionSRFRequestProcessor("No unqiue ID found"));
		UnifiedExternalReturnObject<List<String>> retObj = ConnectionToSQLDevices.getInstance().getAllRealDeviceIDsForUniqueID(uniqueID);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
