/*
 * Regenerates the AES keys through the security context as a queued request. On success it queues
 * a parameters-changed message for the requesting client and logs completion. On failure it throws
 * BTSExceptionRequestProcessor carrying the return data. The audit hooks give fixed codes, a
 * placeholder system name, no success parameters, and the failure reason as the only error
 * parameter.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEParametersChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;

@Copyright (value="Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestAESRegenerateKeysProcessor extends BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		//--> Call for AES regeneration
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().toString(), "Running AES Regenerating Keys", WAVEDebug.DEBUG_LVL_INFORMATION);
		// isEndedOK on this return object picks the path, and on failure its return data is added
		// to the exception text.
		UnifiedExternalReturnObject<String> regenerateRc = SecurityContext.getInstance().waveAESRegenerateKeys();
		
		//--> In case regeneration went OK
		if (regenerateRc.isEndedOK()){

			// Addressed to the client of the request's work unit, with "OK" as the second
			// argument.
			BTSMessageWAVEParametersChanged chgMsg = new BTSMessageWAVEParametersChanged(this.getRequest().getBTSWorkunit().getClient(), "OK");
			// Queued on the master service, so the message is sent later and not inside this call.
			BTSMasterService.getInstance().queueMessage(chgMsg);

			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().toString(), "Ended AES Regenerating Keys successfully", WAVEDebug.DEBUG_LVL_INFORMATION);

		} else
			throw new BTSExceptionRequestProcessor("Error while Regenerating AES Keys. "+regenerateRc.getReturnData());
			

	}

	@Override
	protected String getSystemForAuditMessage() {
		// The audit system name is the fixed placeholder N/A.
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0270I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		// Returns a new empty list on each call, so the success audit has no parameters.
		return new LinkedList<String>();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5270E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The error audit gets a one-element list holding only the reason.
		return WAVEstr.convertStringsToLinkedList(new String[]{reason});
	}

}
