/*
 * Resolves an LDAP group name to a WAVE user profile in two SQL lookups: first the profile ID
 * mapped to the group, then that profile's row. The profile's descriptor, wrapped in a return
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
 * Gets the descriptor of the wave user profile mapped to an LDAP group.
 */
@Copyright(value="Licensed Materials - Property of Examplecorp 5648-AE1 (c) Copyright Examplecorp Corp. 2014.  "
+ "All Rights Reserved. US Government Users Restricted Rights - "
+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp Corp.")
public class BTSSRFRequestSQLWaveUserProfileGetDescByLDAPProcessor extends BTSSRFRequestProcessor {

	public BTSSRFRequestSQLWaveUserProfileGetDescByLDAPProcessor(){
	}

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor, BTSExceptionSRFRequestProcessor {
		String ldapName = (String) getRequest().getParameterValue("LDAPname");

		// A missing or empty "LDAPname" parameter stops the request with an exception before any
		// database call.
		if(ldapName == null || ldapName.length() == 0){
			throw new BTSExceptionSRFRequestProcessor("Error parsing LDAP group name");			
		}
		UnifiedExternalReturnObject<Integer> retProf = ConnectionToSQLWAVEUser.getInstance().getWAVEUserProfileForLDAP(ldapName);
		
		// Failure of this first lookup throws, while failure of the second lookup is reported in
		// the reply instead, as null data with return code 8.
		if(!retProf.isEndedOK())
			throw new BTSExceptionSRFRequestProcessor("Error obtaining profile for LDAP");

		UnifiedExternalReturnObject<WaveUserProfileDescriptor> retObj = new UnifiedExternalReturnObject<WaveUserProfileDescriptor>();

		UnifiedExternalReturnObject<HashMap<String, Object> > profRet = 
				ConnectionToSQLWAVEUser.getInstance().getWAVEUserProfile(retProf.getReturnData());

		if(profRet.isEndedOK()){
			// On success the row is turned into a WaveUserProfile, and its descriptor is sent with
			// return code 0.
			WaveUserProfile profile = new WaveUserProfile(profRet.getReturnData());
			retObj.setReturnData(profile.buildProfileDescriptor());
			retObj.setReturnCode(0, 0);
		}else{
			retObj.setReturnData(null);
			retObj.setReturnCode(8, 0);
		}
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
