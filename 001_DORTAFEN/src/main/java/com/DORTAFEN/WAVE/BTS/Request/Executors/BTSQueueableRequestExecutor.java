/*
 * Runs a queueable request as a Runnable, so it can be handed to a thread. run gets the processor
 * from the factory and runs it, and each failure is recorded as an error-level system COR entry
 * instead of being thrown out of the thread. processRequest is empty, so calling it instead of run
 * does nothing.
 */
package com.DORTAFEN.WAVE.BTS.Request.Executors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionProcessorNotFound;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessorFactory;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright (value="Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestExecutor extends BTSRequestExecutor implements Runnable {

	public BTSQueueableRequestExecutor(BTSQueueableRequest unit) {
		super(unit);	
	}

	@Override
	public void run() {
		
		//--> Call Factory to process the request
		try {
			// Passes the inherited field straight to the factory without a cast.
			BTSRequestProcessor processor = BTSRequestProcessorFactory.getBTSRequestProcessorForRequest(request);
			processor.runProcessor();
			
		//--> In case processor is not found
		} catch (BTSExceptionProcessorNotFound e) {
			// Records a fixed text naming the request's class rather than the exception's own
			// message.
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Request Factory returned null processor for request class: "+request.getClass().getName(), WAVEDebug.DEBUG_LVL_ERROR);
		} catch (Exception e) {
			// The stack trace goes to standard error before the COR entry is written.
			e.printStackTrace();
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Request Factory returned exception of type "+e.getClass().getName()+", msg: "+e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
		}

	}

	// Left empty; all of the work happens in run.
	@Override
	public void processRequest() {
	}

}
