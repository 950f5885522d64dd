package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.LinkedList;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 "+
        "(c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights "+
        "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")


/*
 * Simplified processor for cloning a guest's dedicated device.
 * The work is delegated to an internal BTSQueueableRequestGuestDedicateDeviceProcessor
 * which runs on the current request.
 */
public class BTSQueueableRequestGuestCloneDedicateDeviceProcessor extends BTSRequestProcessor
{
	/**
	 * One delegate exists per processor instance, and it is reused for the audit calls below.
	 */
	private BTSQueueableRequestGuestDedicateDeviceProcessor dedReq = new BTSQueueableRequestGuestDedicateDeviceProcessor();
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor
	{
		// Call the base processor with the current request
		dedReq.setRequest(getRequest());
		// The delegate works on this same request, so parameters it sets stay on it.
		dedReq.runInternalProcessor();
		
		// Clear the startAt and endAt parameters left on the request by the processor above
		getRequest().putParameter("startAt", null);
		getRequest().putParameter("endAt", null);
		
		// This is reached only if the delegate returned without throwing.
		updateProgress(100);
	}
	
	
	/*
	 * This requires routing everything to the internal processor class
	 */
	@Override
	protected String getSystemForAuditMessage() {
		// The audit codes and parameters come from the dedicate-device processor. That relies on
		// process having already attached the request to it.
		return dedReq.getSystemForAuditMessage();
	}
	
	@Override
	protected String getAuditSuccessCode() {
		return dedReq.getAuditSuccessCode();
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return dedReq.getAuditSuccessParms();
	}

	@Override
	protected String getAuditErrorCode() {
		return dedReq.getAuditErrorCode();
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		return dedReq.getAuditErrorParms(reason);
	}
}
