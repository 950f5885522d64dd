/*
 * Fetches common properties for several guests of one directory with one call to the guest SQL
 * connection and stores the reply in the work unit. The directory ID arrives as the dirID
 * parameter, not directoryID as in the by-name lookup. The guest names arrive as one encoded
 * string that the request's decodeList turns into a list. Both values are checked before the
 * query, and the returned wrapper is put under BTSMessageToSend without inspecting its outcome.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;
import java.util.List;

@Copyright(value="Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLGuestGetCommonForListProcessor extends BTSSRFRequestProcessor  {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{
		String dirID = (String) this.getRequest().getParameterValue("dirID");
		if((dirID == null) || (dirID.trim().length() == 0))
			throw new BTSExceptionSRFRequestProcessor("No directory ID found");

		// A negative directory number stops the request before any database access.
		Integer directory = WAVEconv.str2int(dirID);
		if(directory < 0)
			throw new BTSExceptionSRFRequestProcessor("Invalid directory ID found");
			
		List<String> guestNames = this.getRequest().decodeList((String) this.getRequest().getParameterValue("guestNames"));
		// An empty decoded list is rejected just like a missing one, so the query always receives
		// at least one name.
		if((guestNames == null) || (guestNames.size() == 0))
			throw new BTSExceptionSRFRequestProcessor("No guest names found");
				
		UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObj;
		retObj = ConnectionToSQLGuests.getInstance().getAllCommonPropertiesForGuests(directory, guestNames);
				
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj); 
	}
	
}
