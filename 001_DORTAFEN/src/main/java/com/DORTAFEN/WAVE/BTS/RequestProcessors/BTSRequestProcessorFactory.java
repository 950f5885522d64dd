package com.DORTAFEN.WAVE.BTS.RequestProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionProcessorNotFound;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class is a factory of request processors. It returns the proper
 * processor per type of request.
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSRequestProcessorFactory {

	/**
	 * this request returns the proper BTS request processor for request sent.
	 * 
	 * @param request
	 *            the request to process
	 * @return the processor for the request
	 * @throws BTSExceptionProcessorNotFound
	 */
	public static BTSRequestProcessor getBTSRequestProcessorForRequest(
			BTSRequest request) throws BTSExceptionProcessorNotFound {
		// The processor class name is built from the request's runtime class, not from the
		// declared type.
		String requestPackage = request.getClass().getPackage().getName();
		String requestClass = request.getClass().getSimpleName();

		BTSRequestProcessor processor = null;
		// For example, request class com.DORTAFEN.WAVE.BTS.Request.FooRequest loads
		// com.DORTAFEN.WAVE.BTS.RequestProcessors.FooRequestProcessor. The class needs an accessible
		// no-argument constructor. A class that is not a BTSRequestProcessor fails with a
		// ClassCastException, which is not caught here.
		try {
			// processor class lives in "<request package>Processors" and is
			// named "<request class>Processor"
			processor = (BTSRequestProcessor) Class
					.forName(
							requestPackage + "Processors" + "." + requestClass
									+ "Processor").newInstance();
			// The request is attached before the processor is returned, so callers always get a
			// processor that is bound to its request.
			processor.setRequest(request);
		} catch (ClassNotFoundException e) {

			// Each failure writes a COR entry with level 3 and then throws
			// BTSExceptionProcessorNotFound, so callers see one exception type for all three
			// causes.
			WAVECORManager.getInstance().updateSystemCOREntry(
					BTSRequestProcessorFactory.class.getName(), "",
					"Cannot find processor for request class: " + requestClass,
					WAVEDebug.DEBUG_LVL_ERROR);
			throw new BTSExceptionProcessorNotFound(requestClass);
		} catch (IllegalAccessException e) {
			WAVECORManager.getInstance().updateSystemCOREntry(
					BTSRequestProcessorFactory.class.getName(), "",
					"Illegal access error for request class: " + requestClass,
					WAVEDebug.DEBUG_LVL_ERROR);
			throw new BTSExceptionProcessorNotFound(requestClass);
		} catch (InstantiationException e) {
			WAVECORManager.getInstance().updateSystemCOREntry(
					BTSRequestProcessorFactory.class.getName(), "",
					"Cannot instantiate request class: " + requestClass,
					WAVEDebug.DEBUG_LVL_ERROR);
			throw new BTSExceptionProcessorNotFound(requestClass);
		}

		return processor;

	}

}
