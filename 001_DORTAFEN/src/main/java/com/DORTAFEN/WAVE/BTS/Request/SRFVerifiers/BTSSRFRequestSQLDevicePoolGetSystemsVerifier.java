package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDevicePoolGetSystems;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright( "Licensed Materials - Property of IBM " //$NON-NLS-1$
		+ "5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " //$NON-NLS-1$
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp." ) //$NON-NLS-1$
public class BTSSRFRequestSQLDevicePoolGetSystemsVerifier extends BTSRequestVerifier
{
	/**
	 * Constructor
	 * @param request -- the request being verified
	 * @param loggedInUser -- the user logged in for this request
	 */
	public BTSSRFRequestSQLDevicePoolGetSystemsVerifier( BTSSRFRequestSQLDevicePoolGetSystems request, WaveUser loggedInUser )
	{
		super( ( BTSRequest ) ( Object ) request, loggedInUser );
	}

	/**
	 * Only the workunit initiator is accepted
	 * @return -- true if the logged in user started the workunit.
	 */
	public boolean verifyRequest( )
	{
		return ( loggedInUser.getName( ).equals( refRequest.getBTSWorkunit( ).getInitiator( ) ) );
	}
}
