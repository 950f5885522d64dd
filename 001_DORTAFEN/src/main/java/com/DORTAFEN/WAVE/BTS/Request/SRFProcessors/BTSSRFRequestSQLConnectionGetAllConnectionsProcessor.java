/*
 * Returns all connections held by the virtual network segment manager's SQL interface. Unlike the
 * other processors here, it receives a plain map from string keys to lists of column maps. It
 * wraps that map itself in a new return object before storing it under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFvnsSQLBTS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLConnectionGetAllConnectionsProcessor extends BTSSRFRequestProcessor{

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		// The cast requires the manager's SQL interface to be an SRFvnsSQLBTS; any other
		// implementation throws ClassCastException here.
		SRFvnsSQLBTS sqlInterface = (SRFvnsSQLBTS) WAVEVirtualNetworkSegmentManager.getInstance().getVNSsql();
		HashMap<String,List<HashMap<String,Object>>> retMap = sqlInterface.getAllConnections();
		
		UnifiedExternalReturnObject<HashMap<String,List<HashMap<String,Object>>>> retObj = new UnifiedExternalReturnObject<HashMap<String,List<HashMap<String,Object>>>>();
		// There is no error path, so whatever getAllConnections returns is sent with the code set
		// by setRetrunObjectRCRSGeneralOK.
		setRetrunObjectRCRSGeneralOK(retObj);
		retObj.setReturnData(retMap);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
