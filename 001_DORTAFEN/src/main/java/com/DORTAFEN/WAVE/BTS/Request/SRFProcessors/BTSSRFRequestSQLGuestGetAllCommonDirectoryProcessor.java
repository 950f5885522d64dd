/*
 * Fetches the common properties of all guests in one directory, chosen by the numeric directoryID
 * parameter. The map from string keys to property maps is published under BTSMessageToSend in the
 * work unit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLGuestGetAllCommonDirectoryProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {

		String dirID = (String) getRequest().getParameterValue("directoryID");
		if(dirID==null||dirID.trim().length()==0) throw new BTSExceptionSRFRequestProcessor("No directory ID found");

		// The ID text is converted to an integer. A result below zero, for example from "-1", is
		// rejected, while "0" or "3" passes on to the query.
		Integer directory = WAVEconv.str2int(dirID);
		if(directory<0) throw new BTSExceptionSRFRequestProcessor("Invalid directory ID found");

		UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> retObj = ConnectionToSQLGuests.getInstance().getAllCommonPropertiesForUsers(directory);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);

		

	}
	
}
