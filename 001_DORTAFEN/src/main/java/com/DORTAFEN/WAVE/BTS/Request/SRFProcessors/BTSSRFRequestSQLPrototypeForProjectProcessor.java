package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Returns the number of prototypes in SQL that use the given project
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLPrototypeForProjectProcessor extends BTSSRFRequestProcessor {
	/**
	 * Parameter Key: projectID = ProjectID, as an String
	 * <BR/>
	 * Returns BTSMessageToSend/UnifiedExternalReturnObject<Integer>
	 * 
	 * @throws BTSExceptionSRFRequestProcessor if no project was passed in
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor  {
		// Although the key is projectID, the value is passed on as a string with no numeric
		// conversion or range check, unlike the directory ID processors.
		String projName = (String) this.getRequest().getParameterValue("projectID");
		if (projName == null || projName.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No Project found");
		}
		UnifiedExternalReturnObject<Integer> retObj = ConnectionToSQLPrototypes.getInstance().getNumPrototypesForProject(projName);
		
		// The count is stored as the reply even when the query failed, so callers check the return
		// code.
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);		
	}
}
