/*
 * Defines a parameterless administrative request with a fixed heartbeat label. It registers no
 * object IDs and keeps the encoding and decoding inherited from BTSAdministrativeRequest.
 */
package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright ("Licensed Materials - Property of Sample Vendor Ltd. 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSAdministrativeRequestSendHeartBeat extends BTSAdministrativeRequest{
	// Only the class name and the work unit reach the superclass, so the request holds no
	// parameters.
	public BTSAdministrativeRequestSendHeartBeat (BTSWorkunit workunit){
        super (BTSAdministrativeRequestSendHeartBeat.class.getName(),workunit);
 
    }
	
	// Rebuilds the request from a data line. No further state is set here.
	public BTSAdministrativeRequestSendHeartBeat
    (HashMap<String, Object> in_dataLine, BTSWorkunit in_thisWorkUnit, String interfaceName)
    {
		super (in_dataLine, in_thisWorkUnit,interfaceName);
       
    }

	@Override
	public String getSimpleName() {
		return "Send Heartbeat";
	}

	@Override
	public void setObjectIDtoTypeMap() {
		// do nothing
	}
}
