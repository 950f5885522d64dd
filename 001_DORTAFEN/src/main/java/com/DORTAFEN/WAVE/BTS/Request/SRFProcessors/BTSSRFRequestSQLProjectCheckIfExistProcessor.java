package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProject;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Checks if a given Project Name already exists in the SQL DB.
 * 
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLProjectCheckIfExistProcessor extends BTSSRFRequestProcessor {
	/**
	 * Parameter Key: projectName = Name of the project to verify
	 * <BR/>
	 * Returns BTSMessageToSend/UnifiedExternalReturnObject<Boolean>
	 * 
	 * @throws BTSExceptionSRFRequestProcessor if no project name was passed in
	 */
	@Override
	protected void process()  throws BTSExceptionSRFRequestProcessor {
		String projName = (String) this.getRequest().getParameterValue("projectName");
		// A whitespace-only name counts as missing. A non-empty name is passed to the lookup
		// untrimmed.
		if (projName == null || projName.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No project name found");
		}
		UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLProject.getInstance().checkIfProjectExists(projName);
		
		// The Boolean result is stored as the reply even when the lookup failed, so callers must
		// check its return code before reading the data.
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);		
	}
}
