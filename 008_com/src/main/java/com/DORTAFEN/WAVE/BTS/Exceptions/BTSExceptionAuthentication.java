/*
 * Checked exception raised when a login fails. Its message joins the product short name with the
 * user name read from the given client, so the client must not be null when the exception is
 * built.
 */
package com.DORTAFEN.WAVE.BTS.Exceptions;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs")
public class BTSExceptionAuthentication extends  Exception
{
	private static final long serialVersionUID = 1L;

	public BTSExceptionAuthentication(BTSClient client)
	{
		// The text is fixed here, so later changes to the client's user name do not change the
		// message.
		super("Authentication failed for " + GlobalProductName.productShortName + " user " + client.getWAVEUserName());		
	}
}
