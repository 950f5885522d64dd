/*
 * Checked exception for a communication failure, carrying only the caller's message text.
 */
package com.DORTAFEN.WAVE.BTS.Exceptions;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs")
public class WAVECommunicationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public WAVECommunicationException(String message)
	{
		super(message);
	}
}
