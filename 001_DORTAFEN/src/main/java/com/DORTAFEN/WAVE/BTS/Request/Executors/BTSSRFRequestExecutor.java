/*
 * Executes an SRF request on the caller's thread: the processor factory picks the processor for
 * the request, and it runs at once. No failure leaves processRequest; a missing processor or any
 * other exception is written as an error-level system COR entry.
 */
package com.DORTAFEN.WAVE.BTS.Request.Executors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionProcessorNotFound;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessorFactory;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright (value="Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestExecutor extends BTSRequestExecutor {

	public BTSSRFRequestExecutor(BTSSRFRequest request) {
		super(request);
	}

	@Override
	public void processRequest() {
		// The cast holds because the only constructor stores a BTSSRFRequest in the inherited
		// field.
		BTSSRFRequest request = (BTSSRFRequest) this.request;
				
		//--> Call Factory to process the request
		try {
			// When no processor matches the request, the factory throws
			// BTSExceptionProcessorNotFound.
			BTSRequestProcessor processor = BTSRequestProcessorFactory.getBTSRequestProcessorForRequest(request);
			processor.runProcessor();
		
		//--> In case processor is not found
		} catch (BTSExceptionProcessorNotFound e) {
			// The not-found message is recorded unchanged, with an empty second argument.
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
		} catch (Exception e) {
			// Other exceptions, including runtime failures inside runProcessor, keep only their
			// class name and message.
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Request Factory returned exception of type "+e.getClass().getName()+", msg: "+e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
		}
		
	}



}
