/*
 * Checked exception for a missing element. It can carry a reason or no message at all.
 */
package com.DORTAFEN.WAVE.BTS.Exceptions;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs")
public class BTSNoSuchElementException extends  Exception
{
	private static final long serialVersionUID = 1L;
	
	public BTSNoSuchElementException(String reason)
	{
		super(reason);
	}
	
	/**
	 * Calls the implicit no-argument Exception constructor, so getMessage returns null.
	 */
	public BTSNoSuchElementException()
	{
		
	}

}
