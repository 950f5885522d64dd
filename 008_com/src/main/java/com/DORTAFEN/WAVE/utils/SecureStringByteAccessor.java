package com.DORTAFEN.WAVE.utils;

@Copyright("Licensed Materials - Property of Acme Software Ltd. 5648-AE1 (c) Copyright Acme Software Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Acme Software Ltd.")
public interface SecureStringByteAccessor {

	/**
	 * Interface method for accessing the secret string
	 * 
	 * @param clearTextString
	 *            the clear text string
	 */
	public void accessString(final byte[] clearTextString, final Object parm) throws SecureStringAccessException;
}
