/*
 * Handles a guest request for one system. The SystemName request parameter is read separately by
 * the start message, the end message and process. process passes it to the inherited
 * printMatchedGuests, then calls writeToCORIfNoGuestFound.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class BTSQueueableRequestGetGuestsProcessor extends
		BTSQueueableRequestAbstractGetGuestsProcessor {

	@Override
	protected String getStartingMessage() {
		String sysName = (String) getRequest().getRequestParameters().get(
				"SystemName");
		// A missing SystemName makes this read "Started getting guests for null", since string
		// concatenation turns null into that text.
		return "Started getting guests for " + sysName;
	}

	@Override
	protected String getEndingMessage() {
		String sysName = (String) getRequest().getRequestParameters().get(
				"SystemName");
		return "Done getting guests for " + sysName;
	}

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String sysName = (String) getRequest().getRequestParameters().get(
				"SystemName");
		printMatchedGuests(sysName);

		writeToCORIfNoGuestFound();
	}
}
