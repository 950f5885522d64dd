/*
 * Builds descriptors for all WAVE users. It loads every user's details as row maps from
 * ConnectionToSQLWAVEUser, turns each row into a WaveUser and then into a WaveUserDescriptor, and
 * stores the list in a new result object under BTSMessageToSend. A database error is raised as a
 * BTSExceptionSRFRequestProcessor instead of being stored as a result.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright(value="Licensed Materials - Property of Northwind Software 5648-AE1 (c) Copyright Northwind Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.")
public class BTSSRFRequestSQLWaveUserGetAllDescProcessor  extends BTSSRFRequestProcessor
{

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor,
			BTSExceptionSRFRequestProcessor
	{
		//Ask the DB for all the relevant user information
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> userListRet = 
														ConnectionToSQLWAVEUser.getInstance().getAllWAVEUserDetails();
		// The error flag is checked before getReturnData is used, so the loop below runs only on a
		// result that is not flagged as an error.
		if (userListRet.isEndedError())
		{
			throw new BTSExceptionSRFRequestProcessor("Error obtainig user list from DB");
		}
		
		// The list keeps the order of the returned rows. With no rows it stays empty and is still
		// sent with codes 0,0.
		List<WaveUserDescriptor> descList = new ArrayList<WaveUserDescriptor>();
		for (Iterator<HashMap<String, Object>> iUsers = userListRet.getReturnData().iterator(); iUsers.hasNext();)
		{
			//Now create a temp object for the user from the data
			WaveUser tmpUser = new WaveUser(iUsers.next(),true);
			WaveUserDescriptor currDesc = tmpUser.buildDescriptorForUser();
			descList.add(currDesc);
		}

		//Create the message to send to the component
		UnifiedExternalReturnObject<List<WaveUserDescriptor>>  retObj = new UnifiedExternalReturnObject<List<WaveUserDescriptor>>();
		retObj.setReturnCodeNoMessage(0, 0);
		retObj.setReturnData(descList);
		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);		
		
	}

}
