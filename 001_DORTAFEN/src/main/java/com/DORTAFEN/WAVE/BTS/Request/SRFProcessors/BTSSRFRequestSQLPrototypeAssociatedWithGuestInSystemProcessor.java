package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

/**
 * Checks which currently associated IDs are used by prototypes
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLPrototypeAssociatedWithGuestInSystemProcessor extends BTSSRFRequestProcessor {
	/**
	 * Parameter Key: TVPname = Name of the z/VM system to use
	 * <BR/>
	 * Returns BTSMessageToSend/UnifiedExternalReturnObject<List<String>>
	 * 
	 * @throws BTSExceptionSRFRequestProcessor if no z/VM system name was passed in
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String sysName = (String) this.getRequest().getParameterValue("TVPname");
		// A null or whitespace-only name throws before the database is queried. Otherwise the name
		// is passed on untrimmed.
		if (sysName == null || sysName.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No z/VM system name found");
		}
		UnifiedExternalReturnObject<List<String>> retObj = ConnectionToSQLPrototypes.getInstance().getAllGuestIDsUsedByPrototypesInSystem(sysName);
		
		// The result is stored as the reply regardless of its return code, so a failed query
		// reaches the client through the return object.
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);		
	}
}
