/*
 * Signals that a pool had no free address; getMessage is overridden to return one fixed text
 * whatever the construction.
 */
package com.DORTAFEN.WAVE.Exceptions;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved.")
public class WAVEAddressPoolExhaustedException extends Exception {

	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMessage() {
		return "No available addresses could be located in the pool";
	}
}
