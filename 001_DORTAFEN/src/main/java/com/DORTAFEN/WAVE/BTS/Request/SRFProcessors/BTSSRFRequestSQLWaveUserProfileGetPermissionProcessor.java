/*
 * Returns the permission list of one stored user profile. The "profID" request parameter is
 * converted to a number, and the matching profile row is read through the SQL user connection. The
 * row is turned into a WaveUserProfile, and each of its permissions is converted into a
 * descriptor. The descriptor list is then published as the request's reply.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUserProfile;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLWaveUserProfileGetPermissionProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor,
			BTSExceptionSRFRequestProcessor {

		// The profile ID arrives as text and must be converted before it can be used as a database
		// key.
		String profIDStr = (String) getRequest().getParameterValue("profID");
		int profID = WAVEconv.str2int(profIDStr);
		// A negative ID stops the request with an exception before any database access.
		if (profID < 0) {
			throw new BTSExceptionSRFRequestProcessor("Error parsing WAVE user profile name");
		}
		UnifiedExternalReturnObject<HashMap<String, Object>> retProf = 
				ConnectionToSQLWAVEUser.getInstance().getWAVEUserProfile(profID);
		// A failed lookup is reported as an exception, so the code below always has profile data
		// to work from.
		if(retProf.isEndedError()){
			throw new BTSExceptionSRFRequestProcessor("Error obtaining WAVE user profile name");
		}
		List<WAVEUserPermissionDescriptor> permDescList = new ArrayList<WAVEUserPermissionDescriptor>();
		// Each permission becomes one descriptor, and the iteration keeps the profile's list order
		// in the reply.
		WaveUserProfile currProf = new WaveUserProfile(retProf.getReturnData(), true);
		List<WAVEUserPermission> permList = currProf.getPermissionList();
		Iterator<WAVEUserPermission> iPerm = permList.iterator();
		while(iPerm.hasNext()){
			permDescList.add(iPerm.next().buildWAVEUserPermissionDescriptor());
		}
		UnifiedExternalReturnObject<List<WAVEUserPermissionDescriptor>> retObj = new UnifiedExternalReturnObject<List<WAVEUserPermissionDescriptor>>();
		retObj.setReturnData(permDescList);
		// Return code 0 with reason 0 marks success. The reply is stored under "BTSMessageToSend"
		// in the work unit's common request data map, where every processor here leaves its
		// result.
		retObj.setReturnCode(0,0);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj );
	}



}
