/*
 * Answers a request for every WAVE user profile. All profile rows are read from the SQL store, and
 * each row becomes a WaveUserProfile and then a descriptor. The list of descriptors is wrapped in
 * a return object with a return code and stored in the work unit's common request data under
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Gets the descriptors of all the wave user profiles.
 */
@Copyright(value="Licensed Materials - Property of Examplecorp 5648-AE1 (c) Copyright Examplecorp Corp. 2014.  "
+ "All Rights Reserved. US Government Users Restricted Rights - "
+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp Corp.")
public class BTSSRFRequestSQLWaveUserProfileGetAllDescProcessor extends BTSSRFRequestProcessor {

	public BTSSRFRequestSQLWaveUserProfileGetAllDescProcessor(){
	}

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor, BTSExceptionSRFRequestProcessor {
		UnifiedExternalReturnObject<List<WaveUserProfileDescriptor> > retObj = new UnifiedExternalReturnObject<List<WaveUserProfileDescriptor> >();
		UnifiedExternalReturnObject<List<HashMap<String, Object> > > dbUserProfileList;
		dbUserProfileList = ConnectionToSQLWAVEUser.getInstance().geAlltWAVEUserProfile();
		// Any result not flagged as an error counts as success here, so its rows are converted. A
		// flagged error gives a reply with null data and return code 8 instead of 0.
		if(!dbUserProfileList.isEndedError()){
			List<WaveUserProfileDescriptor> userProfileMap = new ArrayList<WaveUserProfileDescriptor>();

			// One descriptor is built per row, in the order the rows come back; no rows yields an
			// empty list with return code 0, not null.
			for(Iterator<HashMap<String, Object>> profI = dbUserProfileList.getReturnData().iterator();profI.hasNext();){
				WaveUserProfile tmpProf = new WaveUserProfile(profI.next(), true);
				userProfileMap.add(tmpProf.buildProfileDescriptor());
			}
			retObj.setReturnData(userProfileMap);
			retObj.setReturnCodeNoMessage(0, 0);
		}else{
			retObj.setReturnData(null);
			retObj.setReturnCodeNoMessage(8, 0);
		}
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
