/*
 * Looks up, by region ID, the DASD group a region maps to. It uses the DASD region store rather
 * than the group store and stores the string result under "BTSMessageToSend" in the work unit's
 * common request data map. A missing or blank region ID is rejected before the query.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdRegions;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Vendor 5648-AE1 (c) Copyright Acme Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.")
public class BTSSRFRequestSQLDASDgroupGetNameForRegionProcessor extends BTSSRFRequestProcessor{
	
	public BTSSRFRequestSQLDASDgroupGetNameForRegionProcessor() {
	}

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor 
	{
		String regionID = (String)getRequest().getParameterValue("regionID");
		
		if ( regionID == null || regionID.trim().length() == 0)
			throw (new BTSExceptionSRFRequestProcessor("No region name found"));
		
		// The result carries a single String rather than a property map, unlike the group lookups.
		UnifiedExternalReturnObject<String>  retObj  =  ConnectionToSQLDasdRegions.getInstance().getDASDGroupForRegion(regionID);

    	getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
