/*
 * Looks up the common properties of one guest within one directory and stores the database reply
 * in the work unit. The process method reads and checks the directoryID and guestName request
 * parameters, converts the directory ID to an integer, and queries the shared guest SQL
 * connection. It then puts the returned wrapper into the work unit's common request data map under
 * BTSMessageToSend, without first checking whether the wrapper reports success or failure.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

@Copyright(value="Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLGuestGetCommonByDirAndNameProcessor extends BTSSRFRequestProcessor  {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{
		String dirID = (String) this.getRequest().getParameterValue("directoryID");
		if((dirID == null) || (dirID.trim().length() == 0))
			throw new BTSExceptionSRFRequestProcessor("No directory ID found");

		// Negative results are refused, so zero is the lowest directory ID that reaches the query.
		Integer directory = WAVEconv.str2int(dirID);
		if(directory < 0)
			throw new BTSExceptionSRFRequestProcessor("Invalid directory ID found");
			
		String guestName = (String) this.getRequest().getParameterValue("guestName");
		if((guestName == null) || (guestName.trim().length() == 0))
			throw new BTSExceptionSRFRequestProcessor("No guest name found");
		
		UnifiedExternalReturnObject<HashMap<String, Object>> retObj;
		retObj = ConnectionToSQLGuests.getInstance().getAllCommonPropertiesForUser(directory, guestName);
				
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj); 
	}

}
