/*
 * Checks whether a device pool exists by passing the devPoolName parameter to the device store as
 * the pool ID. The store's answer is stored unchanged under "BTSMessageToSend" in the work unit's
 * common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Vendor 5648-AE1 (c) Copyright Acme Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.")
public class BTSSRFRequestSQLDevicePoolCheckIfExistProcessor extends BTSSRFRequestProcessor{



	
	public BTSSRFRequestSQLDevicePoolCheckIfExistProcessor() {

	}

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor 
	{
		String devPoolName = (String)getRequest().getParameterValue("devPoolName");
		
		if ( devPoolName == null || devPoolName.trim().length() == 0)
			throw (new BTSExceptionSRFRequestProcessor("Invalid Device Pool name provided: \"" + devPoolName + "\""));
		
		UnifiedExternalReturnObject<   HashMap  <String, Object>  >  retObj  =   ConnectionToSQLDevices.getInstance().doesDevicePoolExistByID(devPoolName); 					

    	getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}



}
