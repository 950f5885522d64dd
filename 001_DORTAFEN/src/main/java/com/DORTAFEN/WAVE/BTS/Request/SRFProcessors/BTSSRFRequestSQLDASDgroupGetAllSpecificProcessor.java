/*
 * Validates a system name and a DASD group name taken from the request parameters. It then asks
 * the DASD group store for that group's system-specific properties and leaves the result object in
 * the work unit's common request data map under "BTSMessageToSend". A missing or blank name stops
 * processing with a processor exception before any query runs.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Vendor 5648-AE1 (c) Copyright Acme Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.")
public class BTSSRFRequestSQLDASDgroupGetAllSpecificProcessor extends BTSSRFRequestProcessor{



	
	public BTSSRFRequestSQLDASDgroupGetAllSpecificProcessor() {

	}

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor 
	{
		String sysName = (String)getRequest().getParameterValue("TVPname");
		String groupName = (String)getRequest().getParameterValue("groupName");
		
		// trim() makes a value made only of spaces count as missing, so "  " is rejected just like
		// null.
		if ( sysName == null || sysName.trim().length() == 0)
			throw (new BTSExceptionSRFRequestProcessor("No z/VM system name found"));
		
		if (groupName == null || groupName.trim().length() == 0)
			throw (new BTSExceptionSRFRequestProcessor("group name not found"));
		
		UnifiedExternalReturnObject<   HashMap  <String, Object>  >  retObj  =   ConnectionToSQLDasdGroups.getInstance().getAllSpecificDASDGroupsPropertiesForSysAndName(sysName, groupName); 					

    	// The return object is stored without checking its status; process itself returns nothing,
    	// so this map entry is the only output.
    	getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}



}
