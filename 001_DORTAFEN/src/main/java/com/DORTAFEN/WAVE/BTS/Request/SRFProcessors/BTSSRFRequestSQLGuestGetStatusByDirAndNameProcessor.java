/*
 * Reads the status entries for a guest name within one directory. The directoryID and guestName
 * parameters are required and must be non-blank, and the directory ID is converted to an integer
 * and refused when negative. The string list wrapper returned by the guest SQL connection is
 * stored under BTSMessageToSend whatever its outcome.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.List;

@Copyright(value="Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLGuestGetStatusByDirAndNameProcessor extends BTSSRFRequestProcessor  {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{
		String dirID = (String) this.getRequest().getParameterValue("directoryID");
		if((dirID == null) || (dirID.trim().length() == 0))
			throw new BTSExceptionSRFRequestProcessor("No directory ID found");

		Integer directory = WAVEconv.str2int(dirID);
		if(directory < 0)
			throw new BTSExceptionSRFRequestProcessor("Invalid directory ID found");
			
		// The guest name is checked after the directory, so a request missing both reports the
		// directory first.
		String guestName = (String) this.getRequest().getParameterValue("guestName");
		if((guestName == null) || (guestName.trim().length() == 0))
			throw new BTSExceptionSRFRequestProcessor("No guest name found");
		
		UnifiedExternalReturnObject<List<String>> retObj;
		retObj = ConnectionToSQLGuests.getInstance().getGuestsStatusForDirectory(directory, guestName);
				
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj); 
	}

}
