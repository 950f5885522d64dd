/*
 * Fetches common properties for several DASD groups in one directory at once. The request supplies
 * a directory ID and an encoded list of group names. The list is decoded through the request
 * first, then the directory ID must be present and non-negative, and then the list must hold at
 * least one name. The result holds a map of property maps and is stored under "BTSMessageToSend"
 * in the work unit's common data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Vendor 5648-AE1 (c) Copyright Acme Vendor 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.")
public class BTSSRFRequestSQLDASDgroupGetCommonForListProcessor extends BTSSRFRequestProcessor{



	
	public BTSSRFRequestSQLDASDgroupGetCommonForListProcessor() {

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor 
	{
	    String dirID = (String)getRequest().getParameterValue("directoryID");
	    // Decoding happens before any check, so the list is decoded even for requests later
	    // rejected for a bad directory ID.
	    List<String> objectNames = getRequest().decodeList((String)getRequest().getParameterValue("names"));
		
		if ( dirID == null || dirID.trim().length() == 0)
			throw (new BTSExceptionSRFRequestProcessor("No directory ID found"));
		
		Integer directory=WAVEconv.str2int(dirID);
		if (0 > directory.intValue()) throw (new BTSExceptionSRFRequestProcessor("Invalid directory ID found"));
		
		// Both a null list and an empty list are rejected, so the store is never asked about zero
		// groups.
		if (objectNames == null || objectNames.isEmpty())
            throw (new BTSExceptionSRFRequestProcessor("no dasd groups found"));
        
		UnifiedExternalReturnObject<   HashMap  <String, HashMap<String,Object>>  >  retObj   = 
		        ConnectionToSQLDasdGroups.getInstance().getAllCommonPropertiesForDASDGroupForList(directory, objectNames); 					

    	getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
