/*
 * Exception for a request class that has no matching processor. The class name is stored and the
 * message is produced by the getMessage override rather than passed to the superclass.
 */
package com.DORTAFEN.WAVE.BTS.Exceptions;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs")
public class BTSExceptionProcessorNotFound extends  Exception
{
	private static final long serialVersionUID = 1L;
	String requestClassName;
	
	public BTSExceptionProcessorNotFound(String requestClassName)
	{
		this.requestClassName = requestClassName;
	}
	
	/**
	 * The text is rebuilt on each call from the stored name; a null name gives "Processor not
	 * found for request class: null".
	 */
	public String getMessage()
	{
		return "Processor not found for request class: " + requestClassName;
	}
}
