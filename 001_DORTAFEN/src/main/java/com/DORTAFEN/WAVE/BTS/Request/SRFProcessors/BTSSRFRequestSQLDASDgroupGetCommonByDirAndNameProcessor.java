/*
 * Looks up a DASD group's common properties by numeric directory ID and group name. The directory
 * ID must be present, is converted to an integer and is rejected if negative. The group name is
 * checked only after that, so a request missing both reports the directory problem. The query
 * result goes unchanged into the work unit's common request data map under "BTSMessageToSend".
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Vendor 5648-AE1 (c) Copyright Acme Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.")
public class BTSSRFRequestSQLDASDgroupGetCommonByDirAndNameProcessor extends BTSSRFRequestProcessor{



	
	public BTSSRFRequestSQLDASDgroupGetCommonByDirAndNameProcessor() {

	}

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor 
	{
		String dirID = (String)getRequest().getParameterValue("dirId");
		
		if ( dirID == null || dirID.trim().length() == 0)
			throw (new BTSExceptionSRFRequestProcessor("No directory ID found"));
		
		// The conversion goes through WAVEconv.str2int. Zero passes the sign check on the next
		// line, so directory "0" is accepted while "-1" is rejected.
		Integer directory=WAVEconv.str2int(dirID);
		if (0 > directory.intValue()) throw (new BTSExceptionSRFRequestProcessor("Invalid directory ID found"));
		
		String groupName = (String)getRequest().getParameterValue("groupName");
		
		if (groupName == null || groupName.trim().length() == 0)
			throw (new BTSExceptionSRFRequestProcessor("No DASD Group name found"));
		
		UnifiedExternalReturnObject<   HashMap  <String, Object>  >  retObj  =   ConnectionToSQLDasdGroups.getInstance().getAllCommonPropertiesForDASDGroup(directory, groupName); 					

    	// As with the other lookups, the result object is stored as returned, whatever its status.
    	getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}



}
