/*
 * Checked exception that an accessor throws out of workWithString to wrap the exception it caught.
 * Callers read it back with getOriginalException, and no message or cause is passed to Exception.
 */
package com.DORTAFEN.WAVE.utils;

@Copyright("Licensed Materials - Property of Acme Software Ltd. 5648-AE1 (c) Copyright Acme Software Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Acme Software Ltd.")
public class SecureStringAccessException extends Exception {
	private static final long serialVersionUID = 1L;

	private final Exception originalException;

	public SecureStringAccessException(final Exception originalException) {
		this.originalException = originalException;
	}

	public Exception getOriginalException() {
		return originalException;

	}

}
