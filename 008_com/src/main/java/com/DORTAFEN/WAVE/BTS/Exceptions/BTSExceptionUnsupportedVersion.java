/*
 * Checked exception for a client whose version is not supported. Its message includes the version
 * read from the client, and it keeps a reference to that client.
 */
package com.DORTAFEN.WAVE.BTS.Exceptions;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs")
public class BTSExceptionUnsupportedVersion extends  Exception
{
	private static final long serialVersionUID = 1L;
	/**
	 * Package-private, so code in this package can reach the rejected client.
	 */
	BTSClient client;
	
	public BTSExceptionUnsupportedVersion(BTSClient client)
	{
		super("Unsupported BTS Client version " + client.getVersion());
		this.client = client;
	}
}
