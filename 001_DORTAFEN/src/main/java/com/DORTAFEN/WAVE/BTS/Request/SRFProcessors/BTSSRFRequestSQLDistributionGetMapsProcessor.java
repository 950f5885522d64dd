/*
 * Returns two distribution name maps in one reply, both read from the general SQL store: one from
 * short to full name and one from ID to short name. When both are present they go into an outer
 * map under the DistributionManager keys MAP_SHORT_FULL and MAP_ID_SHORT, with return code 0. If
 * either is null the reply carries code 8 and no data. The reply goes under BTSMessageToSend in
 * the work unit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGeneral;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("" +
        "Licensed Materials - Property of Examplesoft 5648-AE1 " +
        "(c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLDistributionGetMapsProcessor extends BTSSRFRequestProcessor {

	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		// Only the data of each store result is kept and their return codes are not read, so a
		// null data field is the only failure sign here.
		HashMap<String, String> distShortFullNameMap = ConnectionToSQLGeneral.getInstance().getDistributionShortFullMap().getReturnData();
		HashMap<String, String> distIDShortNameMap = ConnectionToSQLGeneral.getInstance().getDistributionIDShortMap().getReturnData();
		UnifiedExternalReturnObject<HashMap<String, HashMap<String, String>>> retObj= new UnifiedExternalReturnObject<HashMap<String, HashMap<String, String>>>();
		// If either map is missing, the whole reply fails; a reply with just one of the two maps
		// is never built.
		if (distShortFullNameMap == null || distIDShortNameMap == null) { //error case
			retObj.setReturnCodeNoMessage(8, 0);
			retObj.setReturnData(null);
		} else { //normal case
			HashMap<String, HashMap<String, String>> retData = new HashMap<String,  HashMap<String,String>>();
			retData.put(DistributionManager.MAP_SHORT_FULL, distShortFullNameMap);
			retData.put(DistributionManager.MAP_ID_SHORT, distIDShortNameMap);
			retObj.setReturnCodeNoMessage(0, 0);
			retObj.setReturnData(retData);
		}
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
