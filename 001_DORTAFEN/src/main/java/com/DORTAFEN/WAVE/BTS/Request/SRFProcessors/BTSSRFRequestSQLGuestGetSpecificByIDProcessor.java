/*
 * Reads the system-specific properties of one guest identified by number. The system name comes
 * from the TVPname parameter and the guest number from guestID, and both must be non-blank. The
 * number is converted and checked, and the map wrapper returned by the guest SQL connection is
 * stored under BTSMessageToSend without checking whether the query succeeded.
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
public class BTSSRFRequestSQLGuestGetSpecificByIDProcessor extends BTSSRFRequestProcessor  {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{
		String sysName = (String) this.getRequest().getParameterValue("TVPname");
		if((sysName == null) || (sysName.trim().length() == 0))
			throw new BTSExceptionSRFRequestProcessor("No system name found");

		String guestIDstr = (String) this.getRequest().getParameterValue("guestID");
		if((guestIDstr == null) || (guestIDstr.trim().length() == 0))
			throw new BTSExceptionSRFRequestProcessor("No guest ID found");
		
		// Negative IDs are rejected here, so only zero and positive numbers reach the database.
		Integer guestID = WAVEconv.str2int(guestIDstr);
		if(guestID < 0)
			throw new BTSExceptionSRFRequestProcessor("Invalid guest ID found");
				
		UnifiedExternalReturnObject<HashMap<String, Object>> retObj;
		retObj = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForGuest(sysName, guestID);
		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj); 
	}

}
