/*
 * Looks up the specific properties of one profile on one system. It reads the TVPname and
 * profileName request parameters and rejects either one if it is blank. It then asks the SQL
 * profile connection for the property map and stores the result in the work unit's common request
 * data under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProfiles;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLProfileGetSpecificProcessor extends BTSSRFRequestProcessor {
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		String sysName = (String) this.getRequest().getParameterValue("TVPname");
		String profileName = (String) this.getRequest().getParameterValue("profileName");
		// A value of only whitespace counts as missing, because it is trimmed before the length
		// test.
		if (sysName == null || sysName.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No system name found");
		}
		if (profileName == null || profileName.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No profile name found");
		}
		// Nothing here checks isEndedOK, so the return object from the lookup is passed on as it
		// is, whether the lookup succeeded or failed.
		UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLProfiles.getInstance().getAllSpecificPropertiesForProfile(sysName, profileName);
		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);	
	}
}
