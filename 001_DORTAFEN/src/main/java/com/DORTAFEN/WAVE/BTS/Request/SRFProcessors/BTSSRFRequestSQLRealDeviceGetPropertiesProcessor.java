/*
 * Looks up the property rows for one real device: the realDeviceID parameter is validated and
 * handed to the device database singleton. The resulting list of column-to-value maps is placed in
 * the work unit's shared request data under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSSRFRequestSQLRealDeviceGetPropertiesProcessor extends BTSSRFRequestProcessor {

	public BTSSRFRequestSQLRealDeviceGetPropertiesProcessor() {
		super();
	}

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String realDeviceID = (String)getRequest().getParameterValue("realDeviceID");
		// A missing or blank ID throws before the query runs; otherwise the ID is used as given,
		// surrounding spaces included.
		if (realDeviceID == null || realDeviceID.trim().length() == 0)
			throw(new BTSExceptionSRFRequestProcessor("No real device found"));
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLDevices.getInstance().getAllPropertiesForRealDevice(realDeviceID);
		// process() returns nothing, so the result object, carrying its own success or failure
		// state, travels back only through this map entry.
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
