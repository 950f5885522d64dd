/*
 * Looks up one WAVE user profile by its name in the SQL store. Its descriptor, wrapped in a return
 * object with a return code, is stored in the work unit's common request data under
 * "BTSMessageToSend".
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUserProfile;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Gets the descriptor of a wave user profile by its name.
 */
@Copyright(value="Licensed Materials - Property of Examplecorp 5648-AE1 (c) Copyright Examplecorp Corp. 2014.  "
+ "All Rights Reserved. US Government Users Restricted Rights - "
+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp Corp.")
public class BTSSRFRequestSQLWaveUserProfileGetDescByNameProcessor extends BTSSRFRequestProcessor {

	public BTSSRFRequestSQLWaveUserProfileGetDescByNameProcessor(){
	}

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor, BTSExceptionSRFRequestProcessor {
		// The profile name is taken from the request parameter called "profID"; a missing or empty
		// value throws before any database call.
		String profName = (String) getRequest().getParameterValue("profID");

		if(profName == null || profName.length() == 0){
			throw new BTSExceptionSRFRequestProcessor("Error parsing WAVE user profile name");			
		}

		UnifiedExternalReturnObject<WaveUserProfileDescriptor> retObj = new UnifiedExternalReturnObject<WaveUserProfileDescriptor>();

		UnifiedExternalReturnObject<HashMap<String, Object> > profRet = 
				ConnectionToSQLWAVEUser.getInstance().getWAVEUserProfileByName(profName);

		// A successful lookup sends the descriptor with return code 0; any other outcome sends
		// null data with return code 8 rather than throwing.
		if(profRet.isEndedOK()){
			WaveUserProfile profile = new WaveUserProfile(profRet.getReturnData());
			retObj.setReturnData(profile.buildProfileDescriptor());
			retObj.setReturnCode(0, 0);
		}else{
			retObj.setReturnData(null);
			retObj.setReturnCode(8, 0);
		}
		// Both branches end here, so a reply is stored whether or not the profile was found.
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}


}
