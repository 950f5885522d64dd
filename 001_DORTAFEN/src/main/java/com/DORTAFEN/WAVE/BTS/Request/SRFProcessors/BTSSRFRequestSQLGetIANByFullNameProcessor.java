/*
 * Looks up a single string value for a guest, identified by system name and guest name. The value
 * is published under BTSMessageToSend in the work unit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLGetIANByFullNameProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {

		String sysName = (String) getRequest().getParameterValue("sysName");
		// Both sysName and guestName must be non-blank. The system name is checked first, so a
		// request that lacks both reports only the missing system name.
		if(sysName==null||sysName.trim().length()==0) throw new BTSExceptionSRFRequestProcessor("No system name specified");

		String guestName = (String) getRequest().getParameterValue("guestName");
		if(guestName==null||guestName.trim().length()==0) throw new BTSExceptionSRFRequestProcessor("No guest name specified");


		UnifiedExternalReturnObject<String> retObjFromSQL = ConnectionToSQLGuests.getInstance().getIANByFullName(sysName,guestName);
		// The return code is overwritten with 0, 0 before the object is published. This replaces
		// whatever code the lookup set, so the stored object always carries that code while
		// keeping its data.
		retObjFromSQL.setReturnCode(0, 0);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObjFromSQL);

		

	}
	
}
