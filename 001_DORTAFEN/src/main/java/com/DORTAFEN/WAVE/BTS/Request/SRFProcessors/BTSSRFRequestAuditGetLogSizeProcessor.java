/*
 * Reports the overall size of the audit log, using no filters or request parameters, by asking the
 * audit SQL connection singleton and publishing its return object under the workunit's
 * "BTSMessageToSend" entry.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEAudit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestAuditGetLogSizeProcessor extends BTSSRFRequestProcessor
{

	@Override
	protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor
	{   
		UnifiedExternalReturnObject<Integer> retObj = ConnectionToSQLWAVEAudit.getInstance().getAuditSize();
		// The base-class helper is applied to the returned object before it is stored.
		setRetrunObjectRCRSGeneralOK(retObj);		
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
