/*
 * Forwards a request to shut down a named WAVE user as a BTSMessageShutdownWaveUser through the
 * master service queue. The message carries the requesting client, the user name and the
 * originator.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageShutdownWaveUser;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Acme Widgets 5648-AE1 (c) Copyright Acme Widgets 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.")
public class BTSAdministrativeRequestShutdownWaveUserProcessor extends BTSAdministrativeRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String WAVEUserName;	/* WAVE user to shut down */
		String originator;
		BTSMessageShutdownWaveUser chgMsg;
		// Both values are cast to String without a check, so a null value reaches the message
		// unchanged and a non-String value throws ClassCastException.
		WAVEUserName = (String) getRequest().getParameterValue("WaveUserName");
		originator = (String) getRequest().getParameterValue("Originator");
		/* Construct the shutdown message */
		chgMsg = new BTSMessageShutdownWaveUser (getRequest().getBTSWorkunit().getClient(), WAVEUserName, originator);
		// Nothing is shut down in this method; it only builds and queues the message.
		BTSMasterService.getInstance().queueMessage(chgMsg);
	}
}
