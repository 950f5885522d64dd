package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")

public class BTSSRFRequestGetActiveBTSUserWorkersProcessor extends BTSSRFRequestProcessor {
	/**
	 * This method is used to retrieve the number of active BTS user workers.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor
	{
		// Initialize the return object
		UnifiedExternalReturnObject<Integer> retObj = new UnifiedExternalReturnObject<Integer>();

		// Load the data
		retObj.setReturnData(BTSMasterService.getInstance().getWorkerCount());
		
		// Initialize the return code
		retObj.setReturnCode(0, 0);
		
		// Load the object that will be transmitted to the client
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
