/*
 * Runs an administrative request on the caller's thread by getting the matching processor from the
 * factory and running it. Failures never leave processRequest: a missing processor or any other
 * exception becomes an error-level system COR entry, and the method returns normally.
 */
package com.DORTAFEN.WAVE.BTS.Request.Executors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionProcessorNotFound;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessorFactory;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright (value="Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSAdministrativeRequestExecutor extends BTSRequestExecutor {

	public BTSAdministrativeRequestExecutor(BTSAdministrativeRequest request) {
		super(request);		 		
	}

	@Override
	public void processRequest() {
		// The cast holds because the only constructor puts a BTSAdministrativeRequest into the
		// inherited field.
		BTSAdministrativeRequest request = (BTSAdministrativeRequest) this.request;
				
		//--> Call Factory to process the request
		try {
			// When no processor matches, the factory throws BTSExceptionProcessorNotFound, which
			// is handled below.
			BTSRequestProcessor processor = BTSRequestProcessorFactory.getBTSRequestProcessorForRequest(request);
			processor.runProcessor();
		
		//--> In case processor is not found
		} catch (BTSExceptionProcessorNotFound e) {
			// The not-found exception's own message is recorded as it is, with an empty second
			// argument.
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
		} catch (Exception e) {
			// Any other exception, including one raised inside runProcessor, is reduced to its
			// class name and message, and no stack trace is kept.
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Request Factory returned exception of type "+e.getClass().getName()+", msg: "+e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
		}
		
	}

	
	

}
