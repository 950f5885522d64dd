/*
 * Deletes a personalization entry identified by its name together with the user who created it,
 * and stores the database's Boolean result as the message to send.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPersonalization;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class BTSSRFRequestSQLPersonalizationDelProcessor extends BTSSRFRequestProcessor {
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String name = (String) this.getRequest().getParameterValue("personaliztionName");
		String createUser = (String) this.getRequest().getParameterValue("personaliztionCreateUser");
		// Both values are required. The name is checked first, so a request missing both reports
		// the missing name.
		if (name == null || name.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No name");
		}
		if (createUser == null || createUser.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No create user");
		}
		// The name and creating user are passed untrimmed, in that order, and the result is stored
		// whatever its outcome.
		UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLPersonalization.getInstance().deletePersonalizationEntry(name, createUser);		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
