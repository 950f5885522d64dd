/*
 * Looks up one WAVE user by the userName parameter and replies with that user's descriptor. A
 * WaveUser is built from the name with the flag true. If the user does not exist, the reply
 * carries null data and codes 8,0; otherwise it carries the descriptor and codes 0,0. In both
 * cases the result object is stored under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of Northwind Software 5648-AE1 (c) Copyright Northwind Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.")
public class BTSSRFRequestSQLWaveUserGetDescProcessor extends BTSSRFRequestProcessor
{
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor,	BTSExceptionSRFRequestProcessor
	{
		//Pick the messages relevant data
		String userName = (String) this.getRequest().getParameterValue("userName");
		// This check does not trim the name, so a name made only of spaces passes and goes on to
		// the WaveUser lookup.
		if ((userName == null) || (userName.length() == 0))
			throw new BTSExceptionSRFRequestProcessor("Error parsing WAVE user name"); 		
		
		UnifiedExternalReturnObject<WaveUserDescriptor> retObj = new UnifiedExternalReturnObject<WaveUserDescriptor>();
		
		WaveUser user = new WaveUser(userName,true);
		
		// A missing user does not cause an exception here; the caller tells the two cases apart by
		// the return code.
		if (!user.exists())
		{
			retObj.setReturnData(null);			
			retObj.setReturnCodeNoMessage(8,0);
		}
		else
		{
			retObj.setReturnData(user.buildDescriptorForUser());
			retObj.setReturnCodeNoMessage(0,0);
			
		}
		
		
		//Send an object that contains the user descriptor
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);		
		
	}

}
