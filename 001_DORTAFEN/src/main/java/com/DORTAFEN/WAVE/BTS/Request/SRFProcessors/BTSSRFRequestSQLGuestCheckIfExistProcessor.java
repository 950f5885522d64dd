/*
 * Checks whether a guest exists on a system, using the TVPname and guestName parameters. The
 * Boolean result object is published under BTSMessageToSend in the work unit's common request data
 * map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLGuestCheckIfExistProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {

		String sysName = (String) getRequest().getParameterValue("TVPname");
		// The checks run in order, system name first, so a request lacking both names reports only
		// the missing system name.
		if(sysName==null||sysName.trim().length()==0) throw new BTSExceptionSRFRequestProcessor("No system name found");
		
		String guestName = (String) getRequest().getParameterValue("guestName");
		if(guestName==null||guestName.trim().length()==0) throw new BTSExceptionSRFRequestProcessor("No guest name found");
				
		// The Boolean stays wrapped in the return object together with its return code rather than
		// being unwrapped.
		UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLGuests.getInstance().checkIfUserExists(sysName,guestName);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);

		
	}
	
}
