/*
 * Replies with the combined permissions of one WAVE user named by the userName parameter. After a
 * non-empty check on the name, a WaveUser is built with the flag true. An unknown user gets null
 * data with codes 8,0. For a known user, each entry of getCombinePermissionList is converted by
 * buildWAVEUserPermissionDescriptor into a new list, sent with codes 0,0. The result object goes
 * under BTSMessageToSend in the work unit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Copyright(value="Licensed Materials - Property of Northwind Software 5648-AE1 (c) Copyright Northwind Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.")
public class BTSSRFRequestSQLWaveUserGetPermissionProcessor  extends BTSSRFRequestProcessor
{

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor,
			BTSExceptionSRFRequestProcessor
	{
		//Pick the messages relevant data
		String userName = (String) this.getRequest().getParameterValue("userName");
		// The name is not trimmed, so a value such as "  " passes this check.
		if ((userName == null) || (userName.length() == 0))
			throw new BTSExceptionSRFRequestProcessor("Error parsing WAVE user name"); 		
		
		UnifiedExternalReturnObject<List<WAVEUserPermissionDescriptor>> retObj = 
				new UnifiedExternalReturnObject<List<WAVEUserPermissionDescriptor>>();
		
		WaveUser user = new WaveUser(userName,true);
		
		if (!user.exists())
		{
			retObj.setReturnData(null);			
			retObj.setReturnCodeNoMessage(8,0);
		}
		else
		{
			// The list keeps the order of getCombinePermissionList. A user with no permissions
			// gets an empty list, not null, so null data here means only that the user was not
			// found.
			List<WAVEUserPermissionDescriptor> retData = new ArrayList<WAVEUserPermissionDescriptor>();
			for (Iterator<WAVEUserPermission> permI = user.getCombinePermissionList().iterator(); permI.hasNext();)
			{
				WAVEUserPermission tmpPerm = permI.next();
				retData.add(tmpPerm.buildWAVEUserPermissionDescriptor());				
			}
			
			retObj.setReturnData(retData);
			retObj.setReturnCodeNoMessage(0,0);
			
		}
		
		
		//Send an object that contains the user's permission descriptors
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);		
		
	}

}
